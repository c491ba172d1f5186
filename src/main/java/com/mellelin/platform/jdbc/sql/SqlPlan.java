/*
 * The constructor rewrites SQL with named parameters once, turning each :name into ? and recording
 * the names in order. getParameterList then lines a value map up with that order for JDBC binding.
 */
package com.mellelin.platform.jdbc.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 命名参数sql的执行计划: 每个 :name 换成 ?, 并记下参数名的顺序.
 * 单引号中的文本(如 '10:30')不当作参数.
 */
public class SqlPlan {

	/**
	 * The quoted-literal alternative consumes colons inside strings. The lookbehind keeps x::int
	 * from being read as a parameter.
	 */
	private static final Pattern PARAMETER = Pattern.compile("'[^']*'|(?<!:):(\\w+)");

	private final String planSql;

	private final List<String> parameterNames = new ArrayList<String>();

	public SqlPlan(String nameSql) {
		StringBuffer sb = new StringBuffer();
		Matcher matcher = PARAMETER.matcher(nameSql);
		while (matcher.find()) {
			// A quoted literal matches with group 1 null; it stays in the output because the next
			// append copies it.
			if (matcher.group(1) != null) {
				parameterNames.add(matcher.group(1));
				matcher.appendReplacement(sb, "?");
			}
		}
		matcher.appendTail(sb);
		this.planSql = sb.toString();
	}

	public String getPlanSql() {
		return planSql;
	}

	/**
	 * 按参数名在sql中出现的顺序取出参数值
	 */
	public Object[] getParameterList(Map<?, ?> args) {
		Object[] values = new Object[parameterNames.size()];
		for (int i = 0; i < values.length; i++) {
			// A repeated name fills one slot per occurrence; "a=:x or b=:x" gives [x, x]. A name
			// missing from args binds null.
			values[i] = args.get(parameterNames.get(i));
		}
		return values;
	}
}
