package com.mellelin.platform.jdbc.dialect;

/**
 * "limit ... offset ..." 分页, 适用于 MySQL, MariaDB, PostgreSQL, H2
 */
public class MySQLDialect implements Dialect {

	@Override
	public boolean supportsLimitOffset() {
		return true;
	}

	@Override
	public String getLimitString(String sql, int offset, int limit) {
		return sql + " limit " + limit + " offset " + offset;
	}
}
