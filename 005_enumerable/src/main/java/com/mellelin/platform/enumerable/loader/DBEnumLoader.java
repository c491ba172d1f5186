package com.mellelin.platform.enumerable.loader;

import com.mellelin.platform.enumerable.EnumItem;
import com.mellelin.platform.enumerable.PlainEnumItem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBEnumLoader implements EnumLoader{
	private static Log log = LogFactory.getLog(DBEnumLoader.class);
	private DataSource dataSource;
	private String tableName;
	private String typeColumnName;
	private String codeColumnName;
	private String nameColumnName;
	private String nameI18NColumnName;
	private String indexColumnName;

	
	/**
	 * Column order here must match the positional getString and getInt reads in load. Sorting by
	 * type then index keeps each type's list in index order.
	 */
	public String getQuerySql(){
		return new StringBuffer("select ")
		.append(typeColumnName).append(",")
		.append(codeColumnName).append(",")
		.append(nameColumnName).append(",")
		.append(nameI18NColumnName).append(",")
		.append(indexColumnName).append(" from ")
		.append(tableName).append(" order by ")
		.append(typeColumnName).append(",")
		.append(indexColumnName).toString();
	}
	
	public Map<String, List<EnumItem>> load() {
		Map<String, List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
		Connection conn=null;
		Statement stmt =null;
		ResultSet rs = null;
		try {
			conn = dataSource.getConnection();
			stmt = conn.createStatement();
			rs= stmt.executeQuery(getQuerySql());
			log.debug("loaded "+rs.getMetaData().getColumnCount()+" enum items from db with sql:"+getQuerySql());
			while(rs.next()){
				// Columns are read by position: type, code, name, nameI18N, index.
				EnumItem item = new PlainEnumItem(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getInt(5));
				// The first item of a type creates its list; later ones append, keeping query
				// order.
				if(!result.containsKey(item.getType())){
					List<EnumItem> ets = new ArrayList<EnumItem>();
					ets.add(item);
					result.put(item.getType(), ets);
				}else{
					List<EnumItem> ets = result.get(item.getType());
					ets.add(item);
				}
			}
		} catch (SQLException e) {
			// A query failure is only printed; the items read so far are still returned, possibly
			// an empty map.
			e.printStackTrace();
		}finally{
			// Closed in reverse order of opening: result set, statement, connection.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public void setTypeColumnName(String typeColumnName) {
		this.typeColumnName = typeColumnName;
	}
	public void setCodeColumnName(String codeColumnName) {
		this.codeColumnName = codeColumnName;
	}
	public void setNameColumnName(String nameColumnName) {
		this.nameColumnName = nameColumnName;
	}
	public void setNameI18NColumnName(String nameI18NColumnName) {
		this.nameI18NColumnName = nameI18NColumnName;
	}
	public void setIndexColumnName(String indexColumnName) {
		this.indexColumnName = indexColumnName;
	}
}
