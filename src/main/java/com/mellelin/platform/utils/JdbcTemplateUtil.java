/*
 * Executes SQL through a Spring JdbcTemplate. Plain overloads pass the text straight through, and
 * the parameterized overloads share one path: turn the parameter into a Map, rewrite the text with
 * XsqlBuilder, fetch a SqlPlan for the rewritten text, and run the plan's SQL with the argument
 * list the plan builds from that map. Pagination adds a count query, an optional checked order by
 * clause and a dialect-specific limit clause. The dialect is static and shared by all instances,
 * while the JdbcTemplate must be injected per instance.
 */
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
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;

public class JdbcTemplateUtil {
	
	private static final Logger log = LoggerFactory.getLogger(JdbcTemplateUtil.class);
	
	/**
	 * Matches one sort item: word characters and dots, optionally followed by whitespace and asc
	 * or desc in any case, so "t.name DESC" passes and "name; x" does not.
	 */
	private static final Pattern SORT_COLUMN = Pattern.compile("[\\w.]+(\\s+(?i:asc|desc))?");
	
	static Dialect dialect ;

	static {
		// Runs once at class load; if the configured class cannot be loaded or instantiated, the
		// thrown RuntimeException makes class initialization fail and the class cannot be used.
		String dialectClass=PropertiesUtil.getInstance().getPropertiesValue("jdbc.dialect");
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
		return jdbcTemplate;
	}

	public List queryForList(String sql){
		return getJdbcTemplate().queryForList(sql);
	}
	
	public List queryForList(String sql,Object parameter){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().queryForList(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
	}
	public Page<Map> queryForPage(String sql,PageRequest pageRequest,Object parameter){
		Map args = convertObj(parameter);
		//拼出实际执行sql
		// This uses the raw parameter. queryForInt and queryForList below run their own
		// XsqlBuilder pass again on this already converted sql.
		XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, parameter);
		sql = xsqlRes.getXsql();
		 
		String countsql = getCountSql(sql);
		// The count is taken before the order by and limit clauses are appended, so it covers
		// every matching row.
		int count = queryForInt(countsql,args);
		
		Page<Map> page = new Page<Map>(pageRequest, count);
		if(StringUtils.isNotBlank(pageRequest.getSortColumns())){
			// checkSortColumns throws IllegalArgumentException if any comma-separated item fails
			// SORT_COLUMN, so only matching text reaches the SQL.
			sql+=" order by "+checkSortColumns(pageRequest.getSortColumns());
		}
		int offset=page.getFirstResult();
		int limit=page.getPageSize();
		//拼接分页sql
		if(dialect.supportsLimitOffset()){					
			sql=dialect.getLimitString(sql, offset, limit);					
		}else{
			// 不支持offset时取前offset+limit行, 再跳过前offset行
			sql=dialect.getLimitString(sql,0,offset+limit);
		}
		List<Map> result =queryForList(sql,args);
		// Example: offset 20 and limit 10 fetch at most 30 rows; if 25 come back, subList(20, 25)
		// keeps 5, and if 15 come back, subList(15, 15) is empty.
		if(!dialect.supportsLimitOffset()){
			result = result.subList(Math.min(offset, result.size()), result.size());
		}
		page.setResult(result);
		return page;
	}
	public Map queryForMap(String sql){
		return getJdbcTemplate().queryForMap(sql);
	}
	public Map queryForMap(String sql,Object parameter){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().queryForMap(sqlplan.getPlanSql(), sqlplan.getParameterList(args));
	}
	public int queryForInt(String sql){
		// queryForObject expects exactly one row, and the Integer is auto-unboxed, so a null value
		// throws NullPointerException.
		return getJdbcTemplate().queryForObject(sql, Integer.class);
	}
	public int queryForInt(String sql,Object parameter){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().queryForObject(sqlplan.getPlanSql(), Integer.class,sqlplan.getParameterList(args));
	}
	public Long queryForLong(String sql){
		return getJdbcTemplate().queryForObject(sql, Long.class);
	}
	public Long queryForLong(String sql,Object parameter){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().queryForObject(sqlplan.getPlanSql(), Long.class,sqlplan.getParameterList(args));
	}
	public Object queryForObject(String sql ,Class clazz){
		return getJdbcTemplate().queryForObject(sql, clazz);
	}
	public Object queryForObject(String sql,Object parameter,Class clazz){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().queryForObject(sqlplan.getPlanSql(), clazz , sqlplan.getParameterList(args));
	}
	public List findAllByRowMapperResultReader(String sql, RowMapper rowMapper){
		return getJdbcTemplate().query(sql, rowMapper);
	}
	public List findAllByRowMapperResultReader(String sql,Object parameter, RowMapper rowMapper){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().query(sqlplan.getPlanSql(), rowMapper,sqlplan.getParameterList(args));
	}
	public int update(String sql){
		return getJdbcTemplate().update(sql);
	}
	public int update(String sql,Object parameter){
		Map args = convertObj(parameter);
		SqlPlan sqlplan = convertSql(sql, args);
		return getJdbcTemplate().update(sqlplan.getPlanSql(),sqlplan.getParameterList(args));
	}
	public Map call(final CallableStatementCreator creator,List<SqlParameter> params){
		return getJdbcTemplate().call(creator, params);
	}
	
	private static String getCountSql(String sql){	
		// Example: "select a from b" becomes "select count(1) from (select a from b) t_".
		return "select count(1) from ("+sql+") t_";
	}
	private static String checkSortColumns(String sortColumns){
		for(String item : sortColumns.split(",")){
			if(!SORT_COLUMN.matcher(item.trim()).matches()){
				throw new IllegalArgumentException("invalid sort columns: " + sortColumns);
			}
		}
		return sortColumns;
	}
	/**
	 * Returns the plan SqlPlanFactory gives for the rewritten text; callers then ask that plan for
	 * both the SQL to run and the argument list built from args.
	 */
	private SqlPlan convertSql(String sql, Map args){
		XsqlBuilder.XsqlFilterResult xsqlRes = new XsqlBuilder().generateHql(sql, args);
		String realsql = xsqlRes.getXsql();
		return SqlPlanFactory.getInstance().getPlanCache(realsql);
	}
	private Map convertObj(Object parameter){
		Map args = null;
		// A Map is used as is; any other object is read through commons-beanutils into a map of
		// its readable property names and values, and failures there are rethrown unchecked.
		if(parameter instanceof Map){
			args = (Map)parameter;
		}else{
			try {
				args = PropertyUtils.describe(parameter);
			} catch (Exception e) {
                throw new RuntimeException(e);
			}
		}
		return args;
	}
	

}
