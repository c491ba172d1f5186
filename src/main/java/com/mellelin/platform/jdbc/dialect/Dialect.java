package com.mellelin.platform.jdbc.dialect;

/**
 * 数据库方言: 分页sql的写法. JdbcTemplateUtil按配置 jdbc.dialect 的类名创建.
 */
public interface Dialect {

	boolean supportsLimitOffset();

	String getLimitString(String sql, int offset, int limit);
}
