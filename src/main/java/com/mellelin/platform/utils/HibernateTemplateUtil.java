/*
 * Runs HQL and native SQL queries through a Spring HibernateTemplate, first passing each query
 * text and its parameter map through XsqlBuilder and using the text it produces. The list methods
 * open a callback on the template's session, create the query, hand it with the same map to
 * PageQueryUtils.setQueryParameters and list the query that call returns. The page methods instead
 * derive a count query from the converted text and delegate to PageQueryUtils. The template must
 * be injected through the setter before any query method is called.
 */
package com.mellelin.platform.utils;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.util.PageQueryUtils;
import com.mellelin.platform.xsqlbuilder.XsqlBuilder;

import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Query;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateTemplate;

/**
 * 用于执行基础dao操作的辅助类
 */
public class HibernateTemplateUtil {
	
	private HibernateTemplate hibernateTemplate;

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}
	/**
	 * 根据hql获取查询结果
	 * @param sql
	 * @param parameters
	 * @return 主表结果集列表
	 */
	public List<?> queryHqlForList(String sql, final Map<?,?> parameters) {
		// Held in a final local so the anonymous callback can read it; the same map drives both
		// the conversion and the parameters.
		final String hql = this.convertSql(sql, parameters);
		
		return getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
			
			public List<?> doInHibernate(Session session) throws HibernateException {
				Query query = PageQueryUtils.setQueryParameters(session.createQuery(hql), parameters);
				return query.list();
			}
		});
	}
	
	/**
	 * 分页获取查询结果，sql先经XsqlBuilder转换
	 * @param sql
	 * @param parameters
	 * @param pageRequest
	 */
	public Page<?> queryHqlForPage(String sql, final Map<?,?> parameters, PageRequest pageRequest) {
		String hql = convertSql(sql, parameters);
		String countHql = PageQueryUtils.createCountSql(hql);
		
		// Both the converted HQL and its derived count query go to PageQueryUtils along with the
		// request and the original map.
		return PageQueryUtils.pageQuery(getHibernateTemplate(), hql, countHql, pageRequest, parameters);
	}

	public List<?> querySqlForList(String sql, final Map<?,?> parameters) {
		final String c_sql = this.convertSql(sql, parameters);
		
		return getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
			
			public List<?> doInHibernate(Session session) throws HibernateException {
				// createSQLQuery treats the converted text as native SQL, unlike createQuery in
				// the HQL variant.
				Query query = PageQueryUtils.setQueryParameters(session.createSQLQuery(c_sql), parameters);
				return query.list();
			}
		});
	}

	public Page<?> querySqlForPage(String sql, final Map<?,?> parameters, PageRequest pageRequest) {
		final String c_sql = this.convertSql(sql, parameters);
		String countSql = PageQueryUtils.createCountSql(c_sql);
		
		return PageQueryUtils.pageSQLQuery(getHibernateTemplate(), c_sql, countSql, pageRequest, parameters);
	}

	private String convertSql(String sql, Map<?, ?> parameters) {
		XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, parameters);
		return xsqlRes.getXsql();
	}

}
