/*
 * Reflects over an entity class's JPA annotations to gather its table name, id column, columns and
 * whether the key uses a "uuid" GenericGenerator. The constructor does all the work: each declared
 * field's annotations are read, or those of its matching public getter when the field has no
 * Column annotation. Each mapped property goes into three structures in step: the columns map
 * keyed by property name, and two lists aligned by index. getSqlEntry and getEntrySql rebuild
 * lookup maps from the columns map on each call.
 */
package com.mellelin.platform.dao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

public class BaseDaoTableParm {
	/**
	 * Set by the constructor, where the no-argument constructor leaves it and every other field
	 * empty.
	 */
	private Class<?> clazz;
	// sql中表的ID
	private String sqlIdField = null;
	// 实体中的ID
	private String entryIdField = null;
	// 表的名字
	private String tableName = null;
	// sql 主键是否为uuid
	private boolean generatorUuid = false;
	// 字段
	private Map<String, BaseDaoTableColumn> columns = new HashMap<>(0);

	/**
	 * Aligned by index with entrycolumns, in the order getDeclaredFields returned the mapped
	 * fields.
	 */
	private List<String> sqlColumns = new ArrayList<>(0);

	private List<String> entrycolumns = new ArrayList<>(0);

	public BaseDaoTableParm() {

	}

	/**
	 * Keyed by column name, so two properties mapped to the same column leave only one entry,
	 * whichever the HashMap iteration reaches last.
	 */
	public Map<String, String> getSqlEntry() {
		Map<String, String> map = new HashMap<>();
		Set<Map.Entry<String, BaseDaoTableColumn>> entries = columns.entrySet();
		for (Map.Entry<String, BaseDaoTableColumn> entry : entries) {
			BaseDaoTableColumn value = entry.getValue();
			map.put(value.getSqlField(), value.getEntryField());
		}
		return map;
	}

	/**
	 * Inverse of getSqlEntry, keyed by property name; the map is rebuilt on each call, so edits to
	 * it do not reach this object.
	 */
	public Map<String, String> getEntrySql() {
		Map<String, String> map = new HashMap<>();
		Set<Map.Entry<String, BaseDaoTableColumn>> entries = columns.entrySet();
		for (Map.Entry<String, BaseDaoTableColumn> entry : entries) {
			BaseDaoTableColumn value = entry.getValue();
			map.put(value.getEntryField(), value.getSqlField());
		}
		return map;
	}

	public BaseDaoTableParm(Class<?> clazz) {
		this.clazz = clazz;
		Table annotation = clazz.getAnnotation(Table.class);
		this.tableName = annotation == null ? null : annotation.name();
		Field[] fields = clazz.getDeclaredFields();
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			Column column = field.getAnnotation(Column.class);
			Id idCol = field.getAnnotation(Id.class);
			GenericGenerator generator = field.getAnnotation(GenericGenerator.class);
			// Any uuid generator sets the flag, even on a field that ends up unmapped.
			if (null != generator && "uuid".equals(generator.strategy())) {
				this.generatorUuid = true;
			}
			if (column == null) {
				// 字段上没有Column注解时, 查找对应的getter方法
				for (int j = 0; j < methods.length; j++) {
					Method method = methods[j];
					// Matches case-insensitively on "get" plus the field name, e.g. field userName
					// matches getUserName or getusername; "is" getters never match.
					if (("get" + (field.getName())).toLowerCase().equals(method.getName().toLowerCase())) {
						// The getter's Id replaces the field's, so an Id on a field without Column
						// is ignored.
						idCol = method.getAnnotation(Id.class);
						column = method.getAnnotation(Column.class);
						if (column != null) {
							generator = method.getAnnotation(GenericGenerator.class);
							if (null != generator && "uuid".equals(generator.strategy())) {
								this.generatorUuid = true;
							}
							if (idCol != null) {
								this.sqlIdField = column.name();
								this.entryIdField = field.getName();
							}
							sqlColumns.add(column.name());
							entrycolumns.add(field.getName());
							columns.put(field.getName(), new BaseDaoTableColumn(column.name(), field.getName()));
						}
						// Stops at the first matching getter; if it lacks Column the field is
						// skipped entirely.
						break;
					}
				}

			} else {
				// If several properties carry Id, the last one processed wins.
				if (idCol != null) {
					this.sqlIdField = column.name();
					this.entryIdField = field.getName();
				}
				sqlColumns.add(column.name());
				entrycolumns.add(field.getName());
				columns.put(field.getName(), new BaseDaoTableColumn(column.name(), field.getName()));
			}
		}

		// Checks run only after every field is scanned; all three failures throw
		// NullPointerException rather than a checked exception.
		if (this.tableName == null)
			throw new NullPointerException("未找到Table注解列");

		if (this.sqlIdField == null || this.entryIdField == null)
			throw new NullPointerException("未找到Id注解列");

		// Both lists grow together, so either both are empty or neither is.
		if (this.sqlColumns.size() == 0 || this.entrycolumns.size() == 0)
			throw new NullPointerException("未找到属性Column注解列");
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public String getSqlIdField() {
		return sqlIdField;
	}

	public String getEntryIdField() {
		return entryIdField;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isGeneratorUuid() {
		return generatorUuid;
	}

	/**
	 * Returns the live map, so callers can change this object's state through it.
	 */
	public Map<String, BaseDaoTableColumn> getColumns() {
		return columns;
	}

	public List<String> getSqlColumns() {
		return sqlColumns;
	}

	public List<String> getEntrycolumns() {
		return entrycolumns;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void setSqlIdField(String sqlIdField) {
		this.sqlIdField = sqlIdField;
	}

	public void setEntryIdField(String entryIdField) {
		this.entryIdField = entryIdField;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setGeneratorUuid(boolean generatorUuid) {
		this.generatorUuid = generatorUuid;
	}

	public void setColumns(Map<String, BaseDaoTableColumn> columns) {
		this.columns = columns;
	}

	public void setSqlColumns(List<String> sqlColumns) {
		this.sqlColumns = sqlColumns;
	}

	public void setEntrycolumns(List<String> entrycolumns) {
		this.entrycolumns = entrycolumns;
	}

	@Override
	public String toString() {
		return "BaseDaoTableParm(clazz=" + this.getClazz() + ", sqlIdField=" + this.getSqlIdField()
			+ ", entryIdField=" + this.getEntryIdField() + ", tableName=" + this.getTableName() + ", generatorUuid="
			+ this.isGeneratorUuid() + ", columns=" + this.getColumns() + ", sqlColumns=" + this.getSqlColumns()
			+ ", entrycolumns=" + this.getEntrycolumns() + ")";
	}
}
