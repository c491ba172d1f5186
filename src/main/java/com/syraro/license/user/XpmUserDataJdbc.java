/*
 * Counts licensed resources straight from the database for LicenseInfo.verify. Both methods get
 * the "dataSource" bean, run a fixed count query, and parse the first value of the result as an
 * int. Any exception is printed and returns null, which verify treats as a failed check.
 */
package com.syraro.license.user;

import com.mellelin.platform.BeanFactoryUtil;
import com.mellelin.platform.jdbc.sql.JdbcSqlConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpmUserDataJdbc {
	private final static Logger log = LoggerFactory.getLogger(XpmUserDataJdbc.class);

	public static Integer getUserCount() {
	    StringBuilder sb = new StringBuilder(
	        "SELECT count(1) FROM xpm_human where human_enabled='0' and del_flag='0' ");
    try {
      DataSource dataSource =
          (DataSource)BeanFactoryUtil.getBean("dataSource");
      Connection conn = dataSource.getConnection();
      Statement stmt = conn.createStatement();
      ResultSet rst = stmt.executeQuery(sb.toString());
      List<String> list = JdbcSqlConnection.resultSetToListString(rst);
      rst.close();
      stmt.close();
      conn.close();
      // count(1) returns one row, so the first list element holds the count.
      return Integer.parseInt(list.get(0));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
	
	public static Integer getProjectCount() {
	  StringBuilder sb = new StringBuilder(
	      "SELECT count(1) FROM xpm_project where 1=1 ");
	  try {
	    DataSource dataSource =(DataSource)BeanFactoryUtil.getBean("dataSource");
	    Connection conn = dataSource.getConnection();
	    Statement stmt = conn.createStatement();
	    ResultSet rst = stmt.executeQuery(sb.toString());
	    List<String> list = JdbcSqlConnection.resultSetToListString(rst);
	    rst.close();
	    stmt.close();
	    conn.close();
	    return Integer.parseInt(list.get(0));
	  } catch (Exception e) {
	    e.printStackTrace();
	    return null;
	  }
	}

}
