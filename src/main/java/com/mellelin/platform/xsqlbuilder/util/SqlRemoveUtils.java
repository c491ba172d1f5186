package com.mellelin.platform.xsqlbuilder.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 为生成count语句而裁剪sql的工具
 */
public class SqlRemoveUtils {

	private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

	private static final Pattern FETCH = Pattern.compile("\\bjoin\\s+fetch\\b", Pattern.CASE_INSENSITIVE);

	private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b[^)]*", Pattern.CASE_INSENSITIVE);

	/**
	 * 去掉第一个from之前的部分, 例如 "select a from A a" 变为 "from A a"
	 */
	public static String removeSelect(String sql) {
		Matcher from = FROM.matcher(sql);
		return from.find() ? sql.substring(from.start()) : sql;
	}

	/**
	 * 去掉 "join fetch" 中的 fetch
	 */
	public static String removeFetchKeyword(String sql) {
		return FETCH.matcher(sql).replaceAll("join");
	}

	/**
	 * 去掉order by子句(到语句或所在括号结束为止)
	 */
	public static String removeOrders(String sql) {
		return ORDER_BY.matcher(sql).replaceAll("");
	}
}
