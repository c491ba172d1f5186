/*
 * Runs paged Hibernate queries through a HibernateTemplate. Each pageQuery or pageSQLQuery
 * overload builds a data query and a count query from HQL or native SQL, binds the same parameters
 * to both, and passes them to executeQueryForPage. executeQueryForPage counts first and fetches
 * only the requested page. The Object overloads bind named parameters from bean properties and the
 * Map overloads from map entries. Which overload runs is decided at compile time by the declared
 * type of the argument.
 */
package com.mellelin.platform.util;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.xsqlbuilder.util.SqlRemoveUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateTemplate;

/**
 * 提供页面查询工具.
 * 
 */

public class PageQueryUtils {

	/**
  	 * 参照SqlRemoveUtils生成count函数
  	 * @param sql 解析生成sql字符串
  	 */
	public static String createCountSql(String sql){
		String countSql="select count(*) "
		 		+SqlRemoveUtils.removeSelect(SqlRemoveUtils
		 						.removeFetchKeyword(sql));	
		return countSql;
	}


	/**
	 * HQL查询.
	 * 
	 * @param hql 查询hql语句
	 * @param countHql 查询总数hql语句
	 * @param pageRequest 分页请求参数对象
	 * @param parameters 查询参数
	 */
	public static Page pageQuery(HibernateTemplate template,final String hql, final String countHql, final PageRequest pageRequest,final Object parameters) {
		return (Page) template.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = setQueryParameters(session.createQuery(hql),parameters);
				// Only the count query goes through SqlRemoveUtils.removeOrders; the data query
				// keeps its ordering. Both queries are created in the same session inside the
				// callback.
				Query countQuery = setQueryParameters(session.createQuery(SqlRemoveUtils.removeOrders(countHql)),parameters);
				return executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	/**
	 * HQL查询.
	 * 
	 * @param hql 查询hql语句
	 * @param countHql 查询总数hql语句
	 * @param pageRequest 分页请求参数对象
	 * @param parameters 查询参数
	 */
	public static Page pageQuery(HibernateTemplate template,final String hql, final String countHql, final PageRequest pageRequest,final Map parameters) {
		return (Page) template.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = setQueryParameters(session.createQuery(hql),parameters);
				Query countQuery = setQueryParameters(session.createQuery(SqlRemoveUtils.removeOrders(countHql)),parameters);
				return executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	

	/**
	 * SQL 查询.
	 * 
	 * @param sql 查询sql语句
	 * @param countSql 查询总数sql语句
	 * @param pageRequest 分页请求参数对象
	 * @param parameters 查询参数
	 */
	public static Page pageSQLQuery(HibernateTemplate template,final String sql, final String countSql, final PageRequest pageRequest,final Object parameters) {
		return (Page) template.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				// createSQLQuery makes native SQL queries, so sql and countSql must use the
				// database's own table and column names, not entity names.
				Query query = setQueryParameters(session.createSQLQuery(sql),parameters);
				Query countQuery = setQueryParameters(session.createSQLQuery(SqlRemoveUtils.removeOrders(countSql)),parameters);
				return executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	/**
	 * SQL 查询.
	 * 
	 * @param sql 查询sql语句
	 * @param countSql 查询总数sql语句
	 * @param pageRequest 分页请求参数对象
	 * @param parameters 查询参数
	 */
	public static Page pageSQLQuery(HibernateTemplate template,final String sql, final String countSql, final PageRequest pageRequest,final Map parameters) {
		return (Page) template.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = setQueryParameters(session.createSQLQuery(sql),parameters);
				Query countQuery = setQueryParameters(session.createSQLQuery(SqlRemoveUtils.removeOrders(countSql)),parameters);
				return executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	/**
	 * 执行分页查询.
	 */
	public static Object executeQueryForPage(final PageRequest pageRequest,final Query query, final Query countQuery) {
		// The count query must return exactly one numeric value. With no row, uniqueResult returns
		// null and intValue throws NullPointerException. The total is narrowed to int.
		Page page= new Page(pageRequest,((Number) countQuery.uniqueResult()).intValue());

		// A zero count skips the data query and stores an empty list, so an empty result costs a
		// single query.
		if (page.getTotalCount() <= 0){
			page.setResult(new ArrayList(0));
		}else{
			// Fetches a single page. For example, first result 20 and page size 10 return rows 21
			// to 30 of the ordered data query.
			List resultList = query.setFirstResult(pageRequest.getFirstResult()).setMaxResults(pageRequest.getPageSize()).list();
			page.setResult(resultList);
		}
		return page;
	}	

	/**
	 * 按对象属性为Query设置参数
	 */
	public static Query setQueryParameters(Query q, Object params) {
		// Query.setProperties fills each named parameter of the query from the bean property of
		// params that has the same name.
		q.setProperties(params);
		return q;
	}
	/**
	 * 按Map为Query设置参数
	 */
	public static Query setQueryParameters(Query q, Map<?, ?> params) {
		// Here each named parameter is filled from the map value stored under that parameter's
		// name.
		q.setProperties(params);
		return q;
	}

}
