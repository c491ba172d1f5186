package com.mellelin.platform.utils;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.util.PageQueryUtils;
import com.mellelin.platform.xsqlbuilder.XsqlBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 
 * <B>系统名称：</B><BR>
 * <B>模块名称：</B><BR>
 * <B>中文类名：</B>HibernateTemplate工具类<BR>
 * <B>概要说明：</B><BR>
 * 用于封装HibernateTemplate的常用操作<BR>
 */
public class HibernateTemplateUtil {

    private HibernateTemplate hibernateTemplate;

    /**
     * 设置HibernateTemplate
     * @param hibernateTemplate HibernateTemplate
     */
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
       this.hibernateTemplate = hibernateTemplate;
    }

    public HibernateTemplate getHibernateTemplate() {
        return hibernateTemplate;
    }
   

    /**
     * 动态sql根据 参数 查询 hql语句
     *
     * @param sql 动态hql语句
     * @return 查询结果列表
     */
    public List<?> queryHqlForList(final String sql, final Map<?, ?> parameters) {
        String confSql = sql;
        // The same parameters both build the query text here and are bound into the query below.
        final String hql = convertSql(confSql, parameters);
        return (List<?>)getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
            public List<?> doInHibernate(Session session) throws HibernateException, SQLException {
                // Runs inside the template callback, so the template opens and releases the
                // session.
                Query query = session.createQuery(hql);
                query = PageQueryUtils.setQueryParameters(query, parameters);
                return query.list();
            }
        });
    }

    /**
     * 动态sql根据 参数 分页查询 hql语句
     *
     * @param sql 动态hql语句
     * @return 分页查询结果
     */
    public Page<?> queryHqlForPage(final String sql, final Map<?, ?> parameters,
            final PageRequest pageRequest) {
        String confSql = sql;
        final String hql = convertSql(confSql, parameters);
        // The count is derived from the already converted HQL, so it applies the same filters as
        // the page query.
        final String countHql = PageQueryUtils.createCountSql(hql);
        return PageQueryUtils.pageQuery(getHibernateTemplate(), hql, countHql, pageRequest, parameters);
    }

    /**
     * 动态sql根据 参数 查询 原生sql语句
     *
     * @param sql 动态sql语句
     * @return 查询结果列表
     */
    public List<?> querySqlForList(final String sql, final Map<?, ?> parameters) {
        String confSql = sql;
        final String c_sql = convertSql(confSql, parameters);
        return (List<?>)getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
            public List<?> doInHibernate(Session session) throws HibernateException, SQLException {
                // Native SQL goes through createSQLQuery, so rows come back as raw column values,
                // not mapped entities.
                Query query = PageQueryUtils.setQueryParameters(session.createSQLQuery(c_sql), parameters);
                return query.list();
            }
        });
    }

    /**
     * 动态sql根据 参数 分页查询 原生sql语句
     *
     * @param sql 动态sql语句
     * @return 分页查询结果
     */
    public Page<?> querySqlForPage(final String sql, final Map<?, ?> parameters,
            final PageRequest pageRequest) {
        String confSql = sql;
        final String c_sql = convertSql(confSql, parameters);
        // The count is derived from the converted SQL, so it matches the filters of the page
        // query.
        final String countSql = PageQueryUtils.createCountSql(c_sql);
        return PageQueryUtils.pageSQLQuery(getHibernateTemplate(), c_sql, countSql, pageRequest, parameters);
    }

    /**
     * xsql 转换成 hql 语句
     *
     * @param sql
     * @return
     */
    private String convertSql(String sql, Map<?, ?> parameters) {
        // Used for both HQL and native SQL callers. Only the generated text is kept, not the rest
        // of the filter result.
        XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, parameters);
        String realsql = xsqlRes.getXsql();
        return realsql;
    }
}
