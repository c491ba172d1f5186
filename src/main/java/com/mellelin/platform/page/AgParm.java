/*
 * Holds the parts of a dynamically built query condition: two condition strings, the bound
 * parameter values, the condition count and a placeholder marking where a table alias goes. The
 * getters that take an alias swap that placeholder for the caller's alias, and the no-argument
 * getters remove it.
 */
package com.mellelin.platform.page;

import com.syraro.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态查询参数信息
 * 
 */

public class AgParm{
	// 表名别名
	private String aliasName = "&alias&";
	// 占位参数列表,map的key对应的value为日期型时value为对应的绑定名,Long型,String型为对应的处理后数据
	private Map<String, Object> valueParmsKeys = new HashMap<String, Object>();

	private String conditionSql;
	/**
	 * sql的各个动态条件下where关键字后的语句,调用getConditionSql才能获得sql
	 *            sql的各个动态条件下where关键字后的语句,如ordername like :aaa0 or
	 *            orderdate >=:aaa1 and orderdate<=:aaa2 去掉where关键字
	 */
	private String conditionSqlRel;
	/**
	 *  动态条件的个数
	 */
	private int count;

	/**
	 * replaceAll treats the placeholder as a regular expression and the alias as a replacement
	 * string, so $ or \ in either one changes the result. For example, &alias&name like :aaa0 with
	 * newAliasName t. gives t.name like :aaa0.
	 */
	public String getConditionSql(String newAliasName) {
		if (StrUtil.isNull(newAliasName))
			newAliasName = "";
		return this.conditionSql.replaceAll(this.aliasName, newAliasName);
	}

	public String getConditionSqlRel(String newAliasName) {
		if (StrUtil.isNull(newAliasName))
			newAliasName = "";
		return this.conditionSqlRel.replaceAll(this.aliasName, newAliasName);
	}

	/**
	 * Passing the empty string removes the placeholder, so &alias&name like :aaa0 becomes name
	 * like :aaa0.
	 */
	public String getConditionSql() {
		return getConditionSql("");
	}

	public String getConditionSqlRel() {
		return getConditionSqlRel("");
	}

	public String getAliasName() {
		return this.aliasName;
	}

	/**
	 * Returns the stored map itself, so entries a caller adds through it change this object.
	 */
	public Map<String, Object> getValueParmsKeys() {
		return this.valueParmsKeys;
	}

	public int getCount() {
		return this.count;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setValueParmsKeys(Map<String, Object> valueParmsKeys) {
		this.valueParmsKeys = valueParmsKeys;
	}

	public void setConditionSql(String conditionSql) {
		this.conditionSql = conditionSql;
	}

	public void setConditionSqlRel(String conditionSqlRel) {
		this.conditionSqlRel = conditionSqlRel;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String toString() {
		return "AgParm(aliasName=" + getAliasName() + ", valueParmsKeys="
				+ getValueParmsKeys() + ", conditionSql=" + getConditionSql()
				+ ", conditionSqlRel=" + getConditionSqlRel() + ", count=" + getCount()
				+ ")";
	} 
}
