package com.mellelin.platform.util;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.xsqlbuilder.util.SqlRemoveUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateTemplate;

public class PageQueryUtils {
	public static String createCountSql(String sql) 
	{
		// Fetch keywords are stripped before the select clause is replaced, since a count(*)
		// projection leaves no selected owner for a fetch join.
		String countSql = SqlRemoveUtils.removeSelect(SqlRemoveUtils.removeFetchKeyword(sql));
		countSql = "select count(*) " + countSql;
		return countSql;
	}
	
	@SuppressWarnings("rawtypes")
	public static Page pageQuery(HibernateTemplate template, final String hql, final String countHql, final PageRequest pageRequest, final Object parameters)
	{
		return (Page)template.execute(new HibernateCallback()
		{ 
			public Object doInHibernate(Session session)
					throws HibernateException
			{
				Query query = PageQueryUtils.setQueryParameters(session.createQuery(hql), parameters);

				// Ordering is dropped from the count because it cannot change the total. Both
				// queries are bound from the same parameters.
				Query countQuery = PageQueryUtils.setQueryParameters(session.createQuery(SqlRemoveUtils.removeOrders(countHql)), parameters);

				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	/**
	 * This overload is chosen only when the argument's static type is Map; a map declared as
	 * Object goes to the bean overload.
	 */
	@SuppressWarnings("rawtypes")
	public static Page pageQuery(HibernateTemplate template, final String hql, final String countHql, final PageRequest pageRequest, final Map parameters)
	{
		return (Page)template.execute(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
					throws HibernateException
			{
				Query query = PageQueryUtils.setQueryParameters(session.createQuery(hql), parameters);

				Query countQuery = PageQueryUtils.setQueryParameters(session.createQuery(SqlRemoveUtils.removeOrders(countHql)), parameters);

				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	@SuppressWarnings("rawtypes")
	public static Page pageSQLQuery(HibernateTemplate template, final String sql, final String countSql, final PageRequest pageRequest, final Object parameters)
	{
		return (Page)template.execute(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
					throws HibernateException
			{
				Query query = PageQueryUtils.setQueryParameters(session.createSQLQuery(sql), parameters);

				Query countQuery = PageQueryUtils.setQueryParameters(session.createSQLQuery(SqlRemoveUtils.removeOrders(countSql)), parameters);

				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	@SuppressWarnings("rawtypes")
	public static Page pageSQLQuery(HibernateTemplate template, final String sql, final String countSql, final PageRequest pageRequest, final Map parameters)
	{
		return (Page)template.execute(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
					throws HibernateException
			{
				Query query = PageQueryUtils.setQueryParameters(session.createSQLQuery(sql), parameters);

				Query countQuery = PageQueryUtils.setQueryParameters(session.createSQLQuery(SqlRemoveUtils.removeOrders(countSql)), parameters);

				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object executeQueryForPage(PageRequest pageRequest, Query query, Query countQuery)
	{
		// Number covers the Long from HQL and the numeric types native SQL drivers return.
		// intValue wraps totals above Integer.MAX_VALUE.
		Page page = new Page(pageRequest, ((Number)countQuery.uniqueResult()).intValue());
		// With no rows the page query is skipped and an empty list is set.
		if (page.getTotalCount() <= 0)
			page.setResult(new ArrayList<Object>(0));
		else
		{
			// The window comes from the request, e.g. page size 20 with first result 40 returns
			// rows 41 to 60.
			List resultList = query.setFirstResult(pageRequest.getFirstResult()).setMaxResults(pageRequest.getPageSize()).list();
			page.setResult(resultList);
		}
		return page;
	}

	public static Query setQueryParameters(Query q, Object params)
	{
		q.setProperties(params);
		return q;
	}

	public static Query setQueryParameters(Query q, Map<?, ?> params)
	{
		q.setProperties(params);
		return q;
	}
	
}
