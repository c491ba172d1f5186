/*
 * Hands out SqlPlan objects from one shared instance, building a plan the first time its SQL text
 * is seen and reusing it from a SimpleMRUCache created with 1024.
 */
package com.mellelin.platform.jdbc.sql;

public class SqlPlanFactory
{
	private static SqlPlanFactory instance = new SqlPlanFactory();
	public static SqlPlanFactory getInstance(){
		return instance;
	}

	private SimpleMRUCache planCache = new SimpleMRUCache(1024);

	public SqlPlan getPlanCache(String nameSql){
		SqlPlan sqlplan = (SqlPlan)planCache.get(nameSql);
		if(sqlplan == null){
			sqlplan = new SqlPlan(nameSql);
			planCache.put(nameSql, sqlplan);
		}
		return sqlplan;
	}
}
