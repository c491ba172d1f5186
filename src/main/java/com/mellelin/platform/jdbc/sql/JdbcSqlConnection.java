/*
 * Reads the first column of every remaining row as text, in row order. A SQL NULL becomes a null
 * element, and the result set is left open for the caller to close.
 */
package com.mellelin.platform.jdbc.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * jdbc结果集工具
 */
public class JdbcSqlConnection {

	/**
	 * 每行第一列的文本
	 */
	public static List<String> resultSetToListString(ResultSet rs) throws SQLException {
		List<String> list = new ArrayList<String>();
		while (rs.next()) {
			list.add(rs.getString(1));
		}
		return list;
	}
}
