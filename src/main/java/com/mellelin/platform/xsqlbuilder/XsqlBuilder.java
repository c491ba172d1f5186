/*
 * Expands an SQL template in two passes. The first pass keeps each /~ ... ~/ body without its
 * markers, or drops it, depending on its key values. The second pass rewrites every remaining key.
 * Values come from a Map by key or from a bean's readable property. A null filters object counts
 * as having no values.
 */
package com.mellelin.platform.xsqlbuilder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 动态sql模板: "/~ ... ~/" 之间的片段只有在其中每个 {key} 和 [key] 都有非空值时才保留.
 * {key} 变为命名参数 :key, [key] 变为值的文本.
 * 例如 "select * from t where 1=1 /~ and name = {name} ~/" 在 name 为空时变为 "select * from t where 1=1 ".
 */
public class XsqlBuilder {

	/**
	 * The reluctant .*? ends each segment at the nearest ~/, so segments cannot nest. DOTALL lets
	 * a segment span lines.
	 */
	private static final Pattern SEGMENT = Pattern.compile("/~(.*?)~/", Pattern.DOTALL);

	private static final Pattern KEY = Pattern.compile("\\{(\\w+)\\}|\\[(\\w+)\\]");

	/**
	 * @param xsql 模板
	 * @param filters Map 或 bean(取其属性)
	 */
	public XsqlFilterResult generateHql(String xsql, Object filters) {
		StringBuffer sb = new StringBuffer();
		Matcher segment = SEGMENT.matcher(xsql);
		while (segment.find()) {
			String body = segment.group(1);
			// quoteReplacement stops a $ or backslash in the kept body from being read as a group
			// reference.
			segment.appendReplacement(sb, Matcher.quoteReplacement(allKeysHaveValue(body, filters) ? body : ""));
		}
		segment.appendTail(sb);
		// Keys outside any segment are replaced unconditionally, so a [key] with a null value
		// becomes empty text.
		return new XsqlFilterResult(replaceKeys(sb.toString(), filters));
	}

	private boolean allKeysHaveValue(String body, Object filters) {
		Matcher key = KEY.matcher(body);
		while (key.find()) {
			Object value = getValue(filters, key.group(1) != null ? key.group(1) : key.group(2));
			// Only null or "" counts as missing; a value of " " or 0 keeps the segment.
			if (value == null || value.toString().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private String replaceKeys(String sql, Object filters) {
		StringBuffer sb = new StringBuffer();
		Matcher key = KEY.matcher(sql);
		while (key.find()) {
			String replacement;
			if (key.group(1) != null) {
				replacement = ":" + key.group(1);
			} else {
				Object value = getValue(filters, key.group(2));
				// The value's toString goes into the SQL as raw text without quoting, whereas
				// {key} stays a bind parameter.
				replacement = value == null ? "" : value.toString();
			}
			key.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		key.appendTail(sb);
		return sb.toString();
	}

	private Object getValue(Object filters, String name) {
		if (filters == null) {
			return null;
		}
		if (filters instanceof Map) {
			return ((Map<?, ?>) filters).get(name);
		}
		BeanWrapperImpl bean = new BeanWrapperImpl(filters);
		// An unknown property gives null rather than an exception, so its segment is dropped.
		return bean.isReadableProperty(name) ? bean.getPropertyValue(name) : null;
	}

	/**
	 * 模板处理结果
	 */
	public static class XsqlFilterResult {
		private final String xsql;

		public XsqlFilterResult(String xsql) {
			this.xsql = xsql;
		}

		public String getXsql() {
			return xsql;
		}
	}
}
