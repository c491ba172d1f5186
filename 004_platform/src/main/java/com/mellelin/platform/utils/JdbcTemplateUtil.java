package com.mellelin.platform.utils;

import com.mellelin.platform.jdbc.dialect.Dialect;
import com.mellelin.platform.jdbc.sql.SqlPlan;
import com.mellelin.platform.jdbc.sql.SqlPlanFactory;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.util.PropertiesUtil;
import com.mellelin.platform.xsqlbuilder.XsqlBuilder;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;

/**
 * 
 * <B>系统名称：</B><BR>
 * <B>模块名称：</B><BR>
 * <B>中文类名：</B>JdbcTemplateUtil<BR>
 * <B>概要说明：</B><BR>
 *
 */
public class JdbcTemplateUtil {

    public Log log = LogFactory.getLog(this.getClass());
    /**
     * Same column-list rule as the DAO base class. Sort columns are concatenated into the SQL, so
     * anything else is rejected.
     */
    private static final Pattern SORT_COLUMNS_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?)*\\s*$");
    static Dialect dialect = null;
    static {
        // The dialect class is read from "jdbc.dialect" once, at class initialisation, and shared
        // by all instances. If it cannot be created, the class fails to initialise and cannot be
        // used.
        String dialectClass = PropertiesUtil.getInstance()
                .getPropertiesValue("jdbc.dialect");
        try {
            dialect = (Dialect) Class.forName(dialectClass).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create dialect instance by dialectClass:" + dialectClass, e);
        }
    }

    private JdbcTemplate jdbcTemplate;

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    public JdbcTemplate getJdbcTemplate() {
        return this.jdbcTemplate;
    }

    @SuppressWarnings("unchecked")
    public List queryForList(String sql) {
        return getJdbcTemplate().queryForList(sql);
    }

    @SuppressWarnings("unchecked")
    public List queryForList(String sql, Object parameter) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().queryForList(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
    }
    
    public Page<Map> queryForPage(String sql, PageRequest pageRequest,
            Object parameter) {
        Map args = convertObj(parameter);
        XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, parameter);
        sql = xsqlRes.getXsql();
        // The count wraps the filtered SQL before ORDER BY and paging are appended, so the total
        // covers all matching rows.
        String countsql = getCountSql(sql);
        int count = this.queryForInt(countsql, args);
        Page<Map> page = new Page<Map>(pageRequest, count);
        // ORDER BY is added only for a non-blank value, and only after it passes the column-list
        // pattern.
        if (StringUtils.isNotBlank(pageRequest.getSortColumns())) {
            String sortColumns = pageRequest.getSortColumns();
            if (!SORT_COLUMNS_PATTERN.matcher(sortColumns).matches()) {
                throw new IllegalArgumentException("Invalid sort columns: " + sortColumns);
            }
            sql = sql + " order by " + sortColumns;
        }
        int offset = page.getFirstResult();
        int limit = page.getPageSize();

        // The dialect rewrites the SQL with its own limit syntax. When it cannot express an
        // offset, offset 0 is passed.
        if (dialect.supportsLimitOffset()) {
            sql = dialect.getLimitString(sql, offset, limit);
        } else {
            sql = dialect.getLimitString(sql, 0, limit);
        }
        // The paged SQL goes through queryForList, so it is converted and planned again with the
        // same args.
        List<Map> result = this.queryForList(sql, args);
        page.setResult(result);
        return page;
    }

    public Map queryForMap(String sql) {
        return getJdbcTemplate().queryForMap(sql);
    }

    public Map queryForMap(String sql, Object parameter) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().queryForMap(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
    }

    public int queryForInt(String sql) {
        return getJdbcTemplate().queryForInt(sql);
    }

    public int queryForInt(String sql, Object parameter) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().queryForInt(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
    }

    public Long queryForLong(String sql) {
        return getJdbcTemplate().queryForLong(sql);
    }

    public Long queryForLong(String sql, Object parameter) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().queryForLong(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
    }

    @SuppressWarnings("unchecked")
    public Object queryForObject(String sql, Class clazz) {
        return getJdbcTemplate().queryForObject(sql, clazz);
    }

    @SuppressWarnings("unchecked")
    public Object queryForObject(String sql, Object parameter, Class clazz) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().queryForObject(sqlplan.getPlanSql(), sqlplan.getParameterList(args), clazz);
    }

    @SuppressWarnings("unchecked")
    public List findAllByRowMapperResultReader(String sql, RowMapper rowMapper) {
        return getJdbcTemplate().query(sql, rowMapper);
    }
    
    @SuppressWarnings("unchecked")
    public List findAllByRowMapperResultReader(String sql, Object parameter, RowMapper rowMapper) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().query(sqlplan.getPlanSql(), sqlplan.getParameterList(args), rowMapper);
    }

    public int update(String sql) {
        return getJdbcTemplate().update(sql);
    }

    public int update(String sql, Object parameter) {
        Map args = convertObj(parameter);
        SqlPlan sqlplan = convertSql(sql, args);
        return getJdbcTemplate().update(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
    }

    @SuppressWarnings("unchecked")
    public Map call(CallableStatementCreator creator, List<SqlParameter> params) {
        return getJdbcTemplate().call(creator, params);
    }

    /**
     * sql 计算查询 数量
     * @param sql
     * @return
     */
    private static String getCountSql(String sql) {
        // For example, "select * from a" becomes "select count(1) from (select * from a) t_". The
        // derived table is aliased as t_ because many databases require an alias there.
        return "select count(1) from (" + sql + ") " + "t_";
    }

    /**
     * 转换对象为有效的map
     * @param parameter
     * @return
     */
    private Map convertObj(Object parameter) {
        // A Map is used as is. Any other object is turned into a map of property name to value by
        // PropertyUtils, and any failure there is rethrown unchecked.
        Map args = null;
        if (parameter instanceof Map) {
            args = (Map) parameter;
        } else {
            try {
                args = PropertyUtils.describe(parameter);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return args;
    }
    
    private SqlPlan convertSql(String sql,Map args){
        XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, args);
        String realsql = xsqlRes.getXsql();
        
        // The plan is looked up by the converted SQL text. It supplies both the SQL to run and the
        // argument list taken from args.
        return SqlPlanFactory.getInstance().getPlanCache(realsql);
    }

}
