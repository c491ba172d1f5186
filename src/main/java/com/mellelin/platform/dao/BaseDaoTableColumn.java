/*
 * Mapping of one database column name to the entity property name, built by BaseDaoTableParm for
 * each annotated property.
 */
package com.mellelin.platform.dao;

public class BaseDaoTableColumn {
	// sql表的字段
	private String sqlField;
	// 实体的字段
	private String entryField;

	public BaseDaoTableColumn() {

	}

	/**
	 * Both names are stored as given, with no null or empty check.
	 */
	public BaseDaoTableColumn(String sqlField, String entryField) {
		this.sqlField = sqlField;
		this.entryField = entryField;
	}

	public String getSqlField() {
		return sqlField;
	}

	public void setSqlField(String sqlField) {
		this.sqlField = sqlField;
	}

	public String getEntryField() {
		return entryField;
	}

	public void setEntryField(String entryField) {
		this.entryField = entryField;
	}

	@Override
	public String toString() {
		return "BaseDaoTableColumn [sqlField=" + sqlField + ", entryField=" + entryField + "]";
	}
}
