/*
 * Generic Hibernate data-access base for one entity type, whose class each subclass reports
 * through getEntityClass. Single-entity writes and reads go straight to the HibernateTemplate,
 * with overridable hooks run before insert and update. Filtered queries turn a parameter object
 * into a JSONObject and build an HQL string with the alias c. That string has one positional
 * placeholder per non-empty property, plus like placeholders when the request carries search text.
 * Values are then bound by walking the JSON keys again, so the helper that builds the string and
 * the one that binds must select keys by identical rules. Count queries are taken from the HQL
 * before ORDER BY is appended, and the paged variants hand both queries to PageQueryUtils.
 */
package com.mellelin.platform.dao.hibernate;

import com.mellelin.platform.dao.EntityDao;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.page.SortInfo;
import com.mellelin.platform.util.PageQueryUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.DefaultValueProcessor;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * 使用hibernate的DAO基类
 */
public abstract class BaseHibernateSqlServerDao<E, PK extends Serializable> extends 
		HibernateDaoSupport implements EntityDao<E, PK> {
	/**
	 * Created with getClass(), so log output is attributed to the concrete subclass rather than to
	 * this base class.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Runs the HQL with no bound values.
	 */
	public long queryForLong(String queryString) {
		return queryForLong(queryString, new Object[0]);
	}

	@SuppressWarnings("deprecation")
	public long queryForLong(String queryString, Object value) {
		return queryForLong(queryString, new Object[] { value });
	}

	/**
	 * @param queryString
	 * @param values
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public long queryForLong(String queryString, Object[] values) {
		// DataAccessUtils.longResult needs exactly one non-null numeric row and throws otherwise,
		// so the HQL should be an aggregate such as a count; the values bind to the positional
		// parameters in array order.
		return DataAccessUtils.longResult(getHibernateTemplate().find(queryString, values));
	}

	/**
	 * Gets the entity class.
	 * 
	 * @return the entity class
	 */
	public abstract Class<E> getEntityClass();

	/**
	 * Prepare objectForInsert.
	 * 
	 * @param object
	 *            the object
	 */
	protected void prepareObjectForInsert(E object) {
	}

	/**
	 * Prepare objectForUpdate.
	 * 
	 * @param object
	 *            the object
	 */
	protected void prepareObjectForUpdate(E object) {
	}

	/**
	 * Loads entity by id.
	 * 
	 * @param id
	 *            the id
	 * 
	 * @return the entity
	 */
	@Override
	@SuppressWarnings({ "unchecked", "deprecation" })
	public E getById(PK id) {
		// HibernateTemplate.get returns null rather than throwing when no row has this id.
		return getHibernateTemplate().get(getEntityClass(), id);
	}

	/**
	 * Inserts entity.
	 * 
	 * @param entity
	 *            the entity
	 * 
	 * @return the entity reloaded by its new id.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "deprecation" })
	public E insert(E entity) {
		// The subclass hook runs before save, so any fields it fills in are persisted with the
		// row.
		prepareObjectForInsert(entity);
		// save returns the generated identifier, cast unchecked to PK; the entity is then read
		// back by that id, so the caller receives whatever getById yields.
		PK id = (PK) getHibernateTemplate().save(entity);
		return getById(id);
	}

	@SuppressWarnings({"deprecation" })
    public void delete(Object entity){
        getHibernateTemplate().delete(entity);
    }
   /*
    * delete by Parameter
    */
    @SuppressWarnings({ "deprecation" })
	public void deleteAllByParameter(E parameter){
		// A null parameter does nothing. A non-null one is matched by equality on every non-empty
		// property; if it has none, findAllByParam adds no where clause and every row of the
		// entity is deleted.
		if(null != parameter){
			List<E> list = this.findAllByParam(parameter);
			if(list.size()>0){
				getHibernateTemplate().deleteAll(list);
			}
			
		}
	}
	
	/**
	 * Delete entity by id.
	 * 
	 * @param id
	 *            the id
	 */
	@SuppressWarnings({"deprecation" })
	public void deleteById(PK id) {
		// The entity is loaded first, so a missing id fails with ObjectRetrievalFailureException
		// naming the class and id instead of passing null to delete.
		Object entity = this.getById(id);
		if (entity == null) {
			throw new ObjectRetrievalFailureException(getEntityClass(), id);
		}
		getHibernateTemplate().delete(entity);
	}

	/**
	 * Updates entity.
	 * 
	 * @param entity
	 *            the entity
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void update(E entity) {
		// The hook runs before update, so changes it makes are part of the update.
		prepareObjectForUpdate(entity);
		getHibernateTemplate().update(entity);
	}

	/**
	 * Query objects by criteria.
	 * 
	 * @param pageRequest
	 *            the page request
	 * @param parameters
	 *            the parameters
	 * 
	 * @return the page
	 */
	@Override
	@SuppressWarnings({ "unchecked", "deprecation" })
	public Page<E> findPage(final PageRequest pageRequest, final Object parameters) {
		log.info("---------------dao-------------\n");
		// Request sort columns win; when the request has none the subclass default is used, and if
		// that is empty too no ordering is added.
		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();

		List<SortInfo> sortList = new ArrayList<SortInfo>();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			sortList = SortInfo.parseSortColumns(sortColumns);
		}

		// 获取总数
		final DetachedCriteria totalCrit = DetachedCriteria.forClass(getEntityClass());
		// Counting runs first as a separate criteria with a row-count projection, using the same
		// example filter as the list query so the total matches the rows that can be paged.
		totalCrit.setProjection(Projections.rowCount());
		// Query by example: parameters is the template instance, its non-null property values
		// become equality conditions, and ignoreCase makes string comparisons case-insensitive.
		totalCrit.add(Example.create(parameters).ignoreCase());

		List<?> totalList = getHibernateTemplate().findByCriteria(totalCrit);

		// 获取列表
		int total = Integer.parseInt(totalList.get(0).toString());
		List<E> list = new ArrayList<E>();
		// When the count is zero the list query is skipped and the page carries an empty list.
		if (total > 0) {

			final DetachedCriteria listCrit = DetachedCriteria.forClass(getEntityClass());
			listCrit.add(Example.create(parameters).ignoreCase());

			for (SortInfo sortInfo : sortList) {
				// Only the exact lowercase "desc" gives descending order; any other value,
				// including "DESC", sorts ascending.
				if (sortInfo.getSortOrder().equals("desc")) {
					listCrit.addOrder(Order.desc(sortInfo.getColumnName()));
				} else {
					listCrit.addOrder(Order.asc(sortInfo.getColumnName()));
				}
			}

			list = (List<E>) getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Object>() {

				@Override
				public Object doInHibernate(Session session) throws HibernateException {
					// The detached criteria is bound to the live session here so offset and limit
					// can be set on it; e.g. firstResult 20 and page size 10 return rows 21 to 30.
					Criteria criteria = listCrit.getExecutableCriteria(session);
					criteria.setFirstResult(pageRequest.getFirstResult());
					criteria.setMaxResults(pageRequest.getPageSize());
					return criteria.list();
				}
			});

		}

		// The page is built from the request and the unpaged total, not from the size of the
		// returned list.
		Page<E> page = new Page<E>(pageRequest, total);
		page.setResult(list);
		return page;
	}

	/**
	 * Saves or updates passed entity.
	 * 
	 * @param entity
	 *            the entity to save.
	 */
	@SuppressWarnings("deprecation")
	public void saveOrUpdate(E entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	/**
	 * Each entity goes through insert, so every one gets the insert hook and an extra read by its
	 * new id; the reloaded objects are discarded.
	 */
	public void saveAll(Collection<E> entities) {
		for (Iterator<E> it = entities.iterator(); it.hasNext();) {
			insert(it.next());
		}
	}
	@SuppressWarnings("deprecation")
	public void deleteAll(Collection<E> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	@SuppressWarnings("deprecation")
	public void refresh(Object entity) {
		getHibernateTemplate().refresh(entity);
	}

	@SuppressWarnings("deprecation")
	public void flush() {
		getHibernateTemplate().flush();
	}

	@SuppressWarnings("deprecation")
	public void evict(Object entity) {
		getHibernateTemplate().evict(entity);
	}

	/**
	 * Loads the whole equality-filtered, default-sorted list and returns its first element, or
	 * null when nothing matches.
	 */
	public E findFirst(E entity) {
		List<E> list = findAllByParam(entity);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 查询全部无分页
	 */
	@SuppressWarnings("unchecked")
	public List<E> findAll() {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// The entity is addressed in HQL by its simple class name; with no default sort column the
		// query has no ORDER BY and row order is left to the database.
		String sortColumns = isEmpty(getDefaultSortColumn()) ? "" : getDefaultSortColumn();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}
		final String queryString = queryStringBuff.toString();
		return (List<E>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				return query.list();
			}
		});

	}

	/**
	 * 查询全部有分页
	 */
	public Page findAll(PageRequest pageRequest) {
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// The count HQL is captured before ORDER BY is appended, so the count query carries no
		// ordering clause.
		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();
		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		// The sort text is appended to the HQL as given, so it must be valid HQL ordering, e.g.
		// "name desc" gives " FROM Entity ORDER BY name desc".
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}
		final String queryString = queryStringBuff.toString();

		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				@SuppressWarnings("deprecation")
				Query countQuery = session.createQuery(countQueryString);
				// Both queries are created on the same session and passed together with the
				// request for paging.
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}

	/**
	 * Query a page of objects by the non-empty parameter values.
	 * 
	 * @param pageRequest
	 * @param parameters
	 *            the parameters
	 * 
	 * @return the page
	 */
	@SuppressWarnings("unchecked")
	public Page findPageAllByParam(PageRequest pageRequest, Object parameters) {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// Adds equality conditions and, when the request carries search text, an or-group of like
		// conditions. With string parameters name="Li" and remark="x" and search "ab", the HQL
		// becomes roughly " FROM Entity c where  c.name= ?  and  c.remark= ?  and (c.name like ?
		// or c.remark like ? )", in JSON key order.
		initQueryParam(parameters, queryStringBuff, pageRequest);
		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();

		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}

		final String queryString = queryStringBuff.toString();
		log.info("---------queryString:{}", queryString);
		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				// Each query is a separate object, so the same values are bound to both the list
				// and the count query: in the example above, positions 0 and 1 get "Li" and "x",
				// and positions 2 and 3 get "%ab%".
				initSearchProperties(query, pageRequest, parameters);
				@SuppressWarnings("deprecation")
				Query countQuery = session.createQuery(countQueryString);
				initSearchProperties(countQuery, pageRequest, parameters);
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}

	/**
	 * 重新设置查询参数
	 * @param querySearch
	 * @param pageRequest
	 * @param parameters
	 */
	private  void initSearchProperties(Query querySearch,PageRequest pageRequest,Object parameters){
		
		// Binds placeholders in the order initQueryParam wrote them, first one per non-empty
		// property, then one per searchable key; count tracks the next zero-based position across
		// both loops. Null parameters bind nothing, matching initQueryParam, which writes no
		// conditions then.
		if(parameters != null){
			JSONObject obj = convertJsonFromObject(parameters);
			Set<?> objSet = obj.keySet();
			String key;
			String value;
			int count = 0;
			for(Iterator<?> iterator = objSet.iterator();iterator.hasNext();){
				key = (String)iterator.next();
				
				value = obj.getString(key);
				// Same filter as initQueryParam: the JSON text must be non-blank and not the
				// literal "null", so properties left null are skipped rather than bound.
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !"null".equals(value)) {
					try {
						// The bound value is read from the original bean via PropertyUtils, so it
						// keeps its Java type (a Long stays a Long) instead of its JSON text;
						// reflection failures are rethrown as IllegalArgumentException.
						querySearch.setParameter(count, PropertyUtils.getProperty(parameters, key));
					} catch (ReflectiveOperationException e) {
						throw new IllegalArgumentException(e);
					}
					log.info("kcolumnStr:{} count:{} value:{}",key, count, value);
					count ++ ;
				}
			}
			
			// Search values are bound only when a request with non-blank search text is given;
			// findAllByParam passes null here and so binds equality values only.
			if(null != pageRequest && StringUtils.isNotBlank(pageRequest.getsSearch()) && StringUtils.isNotEmpty(pageRequest.getsSearch())){
				
				for(Iterator<?> iterator = objSet.iterator();iterator.hasNext();){
					String columnStr = (String)iterator.next();
					// This key filter must stay identical to constructionSearchQuery: names
					// containing "Date", "date", "Time" or "Type" (case-sensitive) and non-string
					// JSON values are left out, otherwise the number of like placeholders and
					// bound values would differ.
					if(columnStr.indexOf("Date") == -1 && columnStr.indexOf("date") == -1 && columnStr.indexOf("Time") == -1 && columnStr.indexOf("Type") == -1 && obj.get(columnStr) instanceof String){
						log.info("columnStr:{} count:{} searCh:{}",columnStr, count, pageRequest.getsSearch());
						// The search text is wrapped in % on both sides so it matches anywhere in
						// the column, e.g. "ab" becomes "%ab%".
						querySearch.setParameter(count, "%" + pageRequest.getsSearch() + "%");
						count ++;
					}
				}
			}
		}
	}


	@SuppressWarnings("unchecked")
	public Page findPageAllByInProperty(PageRequest pageRequest, Map parametersIn) {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// Adds "c.<key> in (:list)" only when the map's list value is non-empty; the returned list
		// is then bound to the named parameter list on both queries.
		final List ls = initQueryParamIn(parametersIn, queryStringBuff);
		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();

		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}

		final String queryString = queryStringBuff.toString();
		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				// The binding uses the same non-empty test that decided whether :list was written,
				// so a query without the clause never gets a parameter it does not declare.
				if ((ls != null) && (ls.size() > 0)) {
					query.setParameterList("list", ls);
				}

				@SuppressWarnings("deprecation")
				Query countQuery = session.createQuery(countQueryString);
				if ((ls != null) && (ls.size() > 0)) {
					countQuery.setParameterList("list", ls);
				}
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});

	}

	@SuppressWarnings("unchecked")
	public List findPageAllNoPageByInProperty(Map parametersIn) {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// Same in-clause filter as findPageAllByInProperty, but returns all matching rows with no
		// ordering and no paging.
		final List ls = initQueryParamIn(parametersIn, queryStringBuff);
		final String queryString = queryStringBuff.toString();
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				if ((ls != null) && (ls.size() > 0)) {
					query.setParameterList("list", ls);
				}
				return query.list();
			}
		});
	}

	/**
	 * 根据查询条件，动态拼接查询语句
	 * 
	 * @param parameters
	 */
	@SuppressWarnings("unchecked")
	public List findAllByParam(Object parameters) {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// Without a page request no search clause is added, and only the subclass default sort
		// applies.
		initQueryParam(parameters, queryStringBuff, null);
		String sortColumns = isEmpty(getDefaultSortColumn()) ? "" : getDefaultSortColumn();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}
		final String queryString = queryStringBuff.toString();
		
		return  (List<E>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				// Binding uses the same parameters object that built the where clause, so the
				// placeholder count matches.
				initSearchProperties(query, null, parameters);
				return query.list();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List findAllByParamLike(Object parameters) {
		// 组装查询HQL查询语句
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		// Only the first non-empty property in JSON key order becomes a condition, as "c.<key>
		// like:param", and its JSON text is returned for binding.
		final String param = initQueryParamLike(parameters, queryStringBuff);
		String sortColumns = isEmpty(getDefaultSortColumn()) ? "" : getDefaultSortColumn();
		if (!isEmpty(sortColumns)) {
			// 设置了排序属性
			queryStringBuff.append(" ORDER BY " + sortColumns);
		}
		final String queryString = queryStringBuff.toString();

	
		return (List<E>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException {
				@SuppressWarnings("deprecation")
				Query query = session.createQuery(queryString);
				// The returned value is suffixed with %, giving a prefix match, e.g. "Li" binds
				// "Li%"; when no property was non-empty the HQL has no :param and nothing is
				// bound.
				if (StringUtils.isNotEmpty(param)) {
					query.setString("param", param + "%");
				}
				return query.list();
			}
		});
	}

	/**
	 * Derives the count HQL from the given HQL with PageQueryUtils and delegates to the
	 * four-argument overload.
	 */
	public Page<?> pageQuery(String hql, PageRequest pageRequest, Object parameters) {
		String countHql = PageQueryUtils.createCountSql(hql);
		return pageQuery(hql, countHql, pageRequest, parameters);
	}

	public Page<?> pageQuery(final String hql, final String countHql, PageRequest pageRequest, Object parameters) {
		// Hands the template, both HQL strings, the paging request and the parameters to
		// PageQueryUtils, which runs them.
		return PageQueryUtils.pageQuery(getHibernateTemplate(), hql, countHql, pageRequest, parameters);
	}

	/**
	 * 对象空判断
	 * 
	 * @param id
	 * @return
	 */
	private static boolean isEmpty(Object id) {
		// Null counts as empty; a String is empty only when its length is zero, so " " is not
		// empty; any other type is never empty.
		if (id == null) {
			return true;
		}
		if (id instanceof String) {
			return StringUtils.isEmpty((String) id);
		}
		return false;
	}

	/**
	 * 根据查询条件，动态拼接查询语句
	 * 
	 * @param parameters
	 * @param queryStringBuff
	 * @param pageRequest
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initQueryParam(Object parameters, StringBuffer queryStringBuff, PageRequest pageRequest) {
		// With neither parameters nor a request there is nothing to add, and the HQL keeps no
		// alias or where clause.
		if (parameters == null && null == pageRequest) {
			return;
		}
		// Null parameters with empty search text also add nothing. When search text exists but
		// parameters is null, execution continues but obj stays null, so neither block below
		// appends anything.
		if (parameters == null && StringUtils.isEmpty(pageRequest.getsSearch())
				&& StringUtils.isBlank(pageRequest.getsSearch())) {
			return;
		}
		JSONObject obj = null;
		// Collects keys whose JSON text is non-blank and not "null"; initSearchProperties applies
		// the same test when binding.
		List ls = new ArrayList();
		if (parameters != null) {
			obj = convertJsonFromObject(parameters);
			Iterator it = obj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = obj.getString(key);
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !"null".equals(value)) {
					ls.add(key);
				}
			}
		}

		// The alias c and where are written only when at least one condition follows, e.g. keys
		// name and code give " c where  c.name= ?  and  c.code= ? ".
		if (ls.size() > 0) {
			queryStringBuff.append(" c where ");
			for (int j = 0; j < ls.size(); j++) {
				queryStringBuff.append(" c." + ls.get(j) + "= ? ");
				if (j < ls.size() - 1) {
					queryStringBuff.append(" and ");
				}
			}
		}

		// 没有参数对象时没有可搜索的列
		if (pageRequest != null && obj != null && StringUtils.isNotEmpty(pageRequest.getsSearch())
				&& StringUtils.isNotBlank(pageRequest.getsSearch())) {
			// The search group is joined with where when no equality condition exists, otherwise
			// with and, so it narrows the equality matches.
			if (ls.size() == 0) {
				queryStringBuff.append(" c where ");
			} else {
				queryStringBuff.append(" and ");
			}
			queryStringBuff.append(constructionSearchQuery(obj));
		}
	}

	/**
	 * 构造搜索条件，日期、时间和类型字段不参与搜索
	 * 
	 * @param obj
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private String constructionSearchQuery(JSONObject obj) {
		// Returns "(" followed by "c.<key> like ? " for each searchable key, joined with "or " and
		// closed by ")" after the last, e.g. keys name and remark give "(c.name like ? or c.remark
		// like ? )"; an empty JSON object yields "".
		StringBuffer sbufferSearch = new StringBuffer();

		Set objset = obj.keySet();
		List<String> lsobj = new ArrayList<String>();
		if (null != objset && objset.size() > 0) {
			for (Iterator iterator = objset.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				String key = (String) object;
				// A key is searchable only when its JSON value is a string and its name does not
				// contain Date, date, Time or Type; initSearchProperties repeats this test to bind
				// one value per placeholder.
				if ((key.indexOf("Date") == -1) && (key.indexOf("date") == -1) && (key.indexOf("Time") == -1)
						&& (key.indexOf("Type") == -1) && obj.get(key) instanceof String) {
					lsobj.add(key);
				}
			}
			sbufferSearch.append("(");

			for (int i = 0; i < lsobj.size(); i++) {
				if (i == lsobj.size() - 1) {
					sbufferSearch.append("c." + lsobj.get(i) + " like ? )");
				} else {
					sbufferSearch.append("c." + lsobj.get(i) + " like ? or ");
				}
			}
		}
		return sbufferSearch.toString();
	}

	/**
	 * 根据查询条件，动态拼接in查询语句
	 * 
	 * @param parametersIn
	 * @param queryStringBuff
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List initQueryParamIn(Map parametersIn, StringBuffer queryStringBuff) {
		// Every map entry is visited, but each overwrites keyStr and valueLs, so only the last
		// entry visited shapes the clause and is returned. A null map, or a null or empty list,
		// adds no where clause and all rows match.
		List valueLs = new ArrayList();
		if (parametersIn != null) {
			Iterator iterator = parametersIn.entrySet().iterator();
			String keyStr = "";
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				keyStr = (String) entry.getKey();
				valueLs = (List) entry.getValue();
			}

			if ((valueLs != null) && (valueLs.size() > 0)) {
				queryStringBuff.append(" c where ");
				// Uses the named parameter :list, which callers bind with setParameterList using
				// the returned list.
				queryStringBuff.append(" c." + keyStr + " in (:list) ");
			}
		}

		return valueLs;
	}

	/**
	 * 根据查询条件，动态拼接not in查询语句
	 * 
	 * @param parametersIn
	 * @param queryStringBuff
	 */
	@SuppressWarnings("rawtypes")
	private List initQueryParamNotIn(Map parametersIn, StringBuffer queryStringBuff) {
		// Mirror of initQueryParamIn that produces "c.<key> not in (:list)" from the last map
		// entry visited.
		List valueLs = new ArrayList();
		if (parametersIn != null) {
			Iterator iterator = parametersIn.entrySet().iterator();
			String keyStr = "";
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				keyStr = (String) entry.getKey();
				valueLs = (List) entry.getValue();
			}

			if ((valueLs != null) && (valueLs.size() > 0)) {
				queryStringBuff.append(" c where ");
				queryStringBuff.append(" c." + keyStr + " not in (:list) ");
			}
		}

		return valueLs;
	}

	/** 
	 * 根据实体的第一个非空域进行
	 * like
	 * 操作
	 * @param parameters
	 * @param queryStringBuff
	 */
	private String initQueryParamLike(Object parameters, StringBuffer queryStringBuff) {
		
		// The loop stops at the first key whose JSON text is non-blank and not "null", so at most
		// one like condition is written; with no such key the HQL is left unchanged and "" is
		// returned.
		String likeValue = "";
		if (parameters != null) {
			JSONObject obj = convertJsonFromObject(parameters);
			Iterator it = obj.keys();
			List ls = new ArrayList();
			String key = "";
			String value = "";
			while (it.hasNext()) {
				key = (String) it.next();
				value = obj.getString(key);

				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !"null".equals(value)) {
					ls.add(key);
					// The returned value is the JSON text, so a numeric property holding 12 comes
					// back as "12" and is later bound as "12%".
					likeValue = value;
					break;
				}
			}

			if (ls.size() > 0) {
				queryStringBuff.append(" c where ");

				for (int j = 0; j < ls.size(); j++) {
					queryStringBuff.append(" c." + ls.get(j) + " like:param");

					if (j < ls.size() - 1) {
						queryStringBuff.append(" and ");
					}
				}
			}
			
			return likeValue;
		}
		
		return likeValue;
	}
	
	/** 
	 * 根据传入对象 获取json对象
	 * @param parameters
	 * @return
	 */
	@SuppressWarnings({"rawtypes", "unused" })
	private JSONObject convertJsonFromObject(Object parameters)
	{
		// Builds a json-lib JSONObject from the bean's properties. The processors below make null
		// Long, Integer, Double, BigDecimal, BigInteger, Float and Set properties come out as JSON
		// null instead of json-lib's default value for the type. That default's text would pass
		// the non-empty checks and add an unwanted condition.
		JsonConfig jsonConfig = new JsonConfig();
		
		// 数值和集合类型的默认值保持为null
		jsonConfig.registerDefaultValueProcessor(Long.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		
		jsonConfig.registerDefaultValueProcessor(Integer.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		jsonConfig.registerDefaultValueProcessor(Double.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		
		jsonConfig.registerDefaultValueProcessor(BigDecimal.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		jsonConfig.registerDefaultValueProcessor(BigInteger.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		jsonConfig.registerDefaultValueProcessor(Float.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});
		jsonConfig.registerDefaultValueProcessor(Set.class,new DefaultValueProcessor(){
			@Override
			public Object getDefaultValue(Class type) {
				return null;
			}
		});

		// Each helper calls this separately on the same bean; the where-building and binding steps
		// assume both calls list the keys in the same order.
		return JSONObject.fromObject(parameters, jsonConfig);
	}
}
