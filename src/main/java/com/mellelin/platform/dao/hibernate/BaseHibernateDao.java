/*
 * Implements the entity DAO contract on Spring's Hibernate template, adding delete, bulk, flush
 * and listing helpers for whatever entity a subclass names through getEntityClass. The HQL paged
 * queries follow one pattern: build an HQL string from " FROM " plus the simple class name, take
 * the count query from that string before any ORDER BY is appended, then run both through
 * PageQueryUtils. Filter objects are turned into JSON so that their non-blank properties become
 * positional equality placeholders. initSearchProperties later binds values by walking the same
 * JSON keys, so query building and binding must stay in step. insert and update call overridable
 * prepare hooks before persisting.
 */
package com.mellelin.platform.dao.hibernate;

import com.mellelin.platform.dao.EntityDao;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.page.SortInfo;
import com.mellelin.platform.util.PageQueryUtils;

import java.io.Serializable;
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
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * The unchecked suppression covers the casts of raw template results to PK, List<E> and Page.
 */
@SuppressWarnings("unchecked")
public abstract class BaseHibernateDao<E, PK extends Serializable> extends HibernateDaoSupport implements
		EntityDao<E, PK> {
	/**
	 * getClass() resolves to the concrete subclass at runtime, so log output is named after the
	 * actual DAO rather than this base class.
	 */
	protected Log log = LogFactory.getLog(getClass());

	public long queryForLong(String queryString) {
		return queryForLong(queryString, new Object[0]);
	}

	public long queryForLong(String queryString, Object value) {
		return queryForLong(queryString, new Object[] { value });
	}

	/**
	 * DataAccessUtils.longResult expects exactly one numeric row; an empty list, several rows or a
	 * null value make Spring throw rather than return a default.
	 */
	public long queryForLong(String queryString, Object[] values) {
		return DataAccessUtils.longResult(getHibernateTemplate().find(queryString, values));
	}

	/**
	 * Return the class of entity.
	 * 
	 * @return E.class
	 */
	public abstract Class<E> getEntityClass();

	/**
	 * callback for insert.
	 * 
	 * @param bean
	 *            will be insert.
	 */
	protected void prepareObjectForInsert(E bean) {
		// Do nothing
	}

	/**
	 * callback for update.
	 * 
	 * @param bean
	 *            will be update.
	 */
	protected void prepareObjectForUpdate(E bean) {
		// Do nothing
	}

	/** {@inheritDoc} */
	public E getById(PK id) {
		// get returns null when no row has this id rather than throwing, which deleteById relies
		// on.
		return getHibernateTemplate().get(getEntityClass(), id);
	}

	/** {@inheritDoc} */
	public E insert(E entity) {
		// The hook runs before save so subclasses can set fields that save then persists.
		prepareObjectForInsert(entity);
		// save returns the generated identifier, and the entity is then read back through getById
		// with it.
		PK id = (PK) getHibernateTemplate().save(entity);
		return getById(id);
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void deleteById(PK id) {
		Object entity = getById(id);
		// A missing row is reported as ObjectRetrievalFailureException instead of being silently
		// ignored.
		if (entity == null) {
			throw new ObjectRetrievalFailureException(getEntityClass(), id);
		}
		getHibernateTemplate().delete(entity);
	}

	/** {@inheritDoc} */
	public void update(E entity) {
		prepareObjectForUpdate(entity);
		getHibernateTemplate().update(entity);
	}

	/** {@inheritDoc} */
	public Page<E> findPage(PageRequest pageRequest, Object filter) {

		log.info("---------------dao-------------\n");
		// An empty or null sort spec falls back to the subclass default; if that is empty too,
		// sortList stays empty and no order is added.
		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		List<SortInfo> sortList = new ArrayList<SortInfo>();
		if (!isEmpty(sortColumns)) {
			sortList = SortInfo.parseSortColumns(sortColumns);
		}

		DetachedCriteria totalCrit = DetachedCriteria.forClass(getEntityClass());
		totalCrit.setProjection(Projections.rowCount());
		// Example.create matches on the filter's non-null properties, comparing strings without
		// case; the same example goes into both the count and list criteria so total and page
		// agree.
		totalCrit.add(Example.create(filter).ignoreCase());
		List<?> totalList = getHibernateTemplate().findByCriteria(totalCrit);
		// rowCount yields a single number, read through toString so any numeric type parses into
		// the int total.
		int total = Integer.parseInt(totalList.get(0).toString());
		List<E> list = new ArrayList<E>();

		// With a zero count the list query is skipped and the page carries an empty list.
		if (total > 0) {

			DetachedCriteria listCrit = DetachedCriteria.forClass(getEntityClass());
			listCrit.add(Example.create(filter).ignoreCase());

			for (SortInfo sortInfo : sortList) {
				// Only the exact lowercase "desc" sorts descending; any other value, including
				// "DESC", sorts ascending.
				if (sortInfo.getSortOrder().equals("desc")) {
					listCrit.addOrder(Order.desc(sortInfo.getColumnName()));
				} else {
					listCrit.addOrder(Order.asc(sortInfo.getColumnName()));
				}
			}

			// executeWithNativeSession supplies the session needed to turn the detached criteria
			// into an executable one with the request's offset and page size.
			list = (List<E>) getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Object>() {
				public Object doInHibernate(Session session) throws HibernateException {
					Criteria criteria = listCrit.getExecutableCriteria(session);
					criteria.setFirstResult(pageRequest.getFirstResult());
					criteria.setMaxResults(pageRequest.getPageSize());
					return criteria.list();
				}
			});
		}
		// Page metadata comes from the request and the count, even when the result list is empty.
		Page<E> page = new Page<E>(pageRequest, total);
		page.setResult(list);

		return page;
	}

	/**
	 * 保存或更新
	 */
	public void saveOrUpdate(E entity) {
		// Unlike insert and update, this bypasses the prepare hooks.
		getHibernateTemplate().saveOrUpdate(entity);
	}

	/**
	 * 保存全部
	 */
	public void saveAll(Collection<E> entities) {
		Iterator<E> it = entities.iterator();
		while (it.hasNext()) {
			// Each element goes through insert, so the insert hook runs and one reload follows per
			// entity.
			insert(it.next());
		}
	}

	/**
	 * 删除全部
	 */
	public void deleteAll(Collection<E> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	/**
	 * 刷新session,重写根据指定的entity取得对应的对象
	 */
	public void refresh(Object entity) {
		getHibernateTemplate().refresh(entity);
	}

	/**
	 * 刷新Session
	 */
	public void flush() {
		getHibernateTemplate().flush();
	}

	public void evict(Object entity) {
		getHibernateTemplate().evict(entity);
	}

	/**
	 * 根据参数中的实体类不为空的field做查询条件, 返回此类型第一个实体
	 * 
	 * @param object
	 *            参数对象
	 */
	public E findFirst(E object) {
		// findByExample with firstResult 0 and maxResults 1 fetches at most one match; null is
		// returned when none exists.
		List<E> list = getHibernateTemplate().findByExample(object, 0, 1);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 返回实体类对应的全部对象
	 */
	public List<E> findAll() {
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	public Page findAll(PageRequest pageRequest) {
		// HQL names the entity by its simple class name, so the entity name must equal that name.
		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());
		// The count string is fixed before ORDER BY is appended, so counting is never sorted.
		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();

		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		appendOrderBy(queryStringBuff, sortColumns);
		final String queryString = queryStringBuff.toString();

		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				Query countQuery = session.createQuery(countQueryString);
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});
	}

	public Page findPageAllByParam(PageRequest pageRequest, Object parameters) {

		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		// Appends alias c and the where clause for the filter and search; the placeholders written
		// here are bound later by initSearchProperties in the same order.
		initQueryParam(parameters, queryStringBuff, pageRequest);

		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();

		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		appendOrderBy(queryStringBuff, sortColumns);
		final String queryString = queryStringBuff.toString();
		System.out.println("---------queryString:          " + queryString);


		return (Page) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				// Both queries get identical bindings because the count string holds the same
				// where clause, just without ORDER BY.
				initSearchProperties(query, pageRequest, parameters);
				Query countQuery = session.createQuery(countQueryString);
				initSearchProperties(countQuery, pageRequest, parameters);
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}
		});

	}

	/**
	 * Binds positional values in the order initQueryParam and constructionSearchQuery wrote the
	 * placeholders. First comes one value per non-blank key, then one search pattern per key
	 * without "Date" whose value is a String. This relies on convertJsonFromObject yielding the
	 * same key order for the same object.
	 */
	private void initSearchProperties(Query querySearch, PageRequest pageRequest, Object parameters) {

		if (parameters != null) {
			JSONObject obj = convertJsonFromObject(parameters);
			Set objSet = obj.keySet();
			String key;
			String value;
			int count = 0;
			for (Iterator iterator = objSet.iterator(); iterator.hasNext();) {
				key = (String) iterator.next();
				// getString renders a null property as "null", which the check below treats as
				// absent, matching the key filter in initQueryParam.
				value = obj.getString(key);
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !("null".equals(value))) {
					try {
						// The bound value is read from the original bean, not the JSON text, so
						// the parameter keeps the property's Java type.
						querySearch.setParameter(count, PropertyUtils.getProperty(parameters, key));
					} catch (ReflectiveOperationException e) {
						throw new IllegalArgumentException(e);
					}
					count++;
				}
			}

			// 设置like
			if (null != pageRequest) {
				// This guard matches hasSearch in initQueryParam, so like placeholders are bound
				// only when they were written.
				if (StringUtils.isNotBlank(pageRequest.getsSearch())
						&& StringUtils.isNotEmpty(pageRequest.getsSearch())) {
					String columnStr;
					for (Iterator iterator1 = objSet.iterator(); iterator1.hasNext();) {
						columnStr = (String) iterator1.next();
						// 筛选掉日期对象
						if (columnStr.indexOf("Date") == -1 && obj.get(columnStr) instanceof String) {
							// Every like placeholder receives the same pattern, e.g. search "ab"
							// binds "%ab%" to each string column.
							querySearch.setParameter(count, "%" + pageRequest.getsSearch() + "%");
							count++;
						}
					}
				}
			}

		}

	}

	public Page findPageAllByInProperty(PageRequest pageRequest, Map parametersIn) {

		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		// initQueryParamIn returns the value list and writes the IN clause only when that list is
		// non-empty.
		final List ls = initQueryParamIn(parametersIn, queryStringBuff);

		final String countQueryString = "SELECT count(*) " + queryStringBuff.toString();

		String sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest
				.getSortColumns();
		appendOrderBy(queryStringBuff, sortColumns);
		final String queryString = queryStringBuff.toString();


		return (Page) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				// Bound only when non-empty, matching initQueryParamIn, which adds the IN clause
				// only then; otherwise the query is unfiltered.
				if (ls != null && ls.size() > 0) {
					query.setParameterList("list", ls);
				}

				Query countQuery = session.createQuery(countQueryString);
				if (ls != null && ls.size() > 0) {
					countQuery.setParameterList("list", ls);
				}
				return PageQueryUtils.executeQueryForPage(pageRequest, query, countQuery);
			}

		});
	}

	/**
	 * Uses the same IN filter as findPageAllByInProperty but returns every match, unsorted and
	 * unpaged.
	 */
	public List findPageAllNoPageByInProperty(Map parametersIn) {

		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		final List ls = initQueryParamIn(parametersIn, queryStringBuff);

		final String queryString = queryStringBuff.toString();

		return (List) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				if (ls != null && ls.size() > 0) {
					query.setParameterList("list", ls);
				}
				return query.list();
			}

		});
	}

	public List findAllByParam(Object parameters) {

		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		// With a null page request only equality conditions are written, and initSearchProperties
		// below binds no like values.
		initQueryParam(parameters, queryStringBuff, null);

		final String queryString = queryStringBuff.toString();


		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				initSearchProperties(query, null, parameters);
				return query.list();
			}
		});

	}

	public List findAllByParamLike(Object parameters) {

		StringBuffer queryStringBuff = new StringBuffer(" FROM ").append(getEntityClass().getSimpleName());

		// initQueryParamLike returns the single value it used, or an empty string when no property
		// was set.
		final String param = initQueryParamLike(parameters, queryStringBuff);

		final String queryString = queryStringBuff.toString();

		return (List) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(queryString);
				// Prefix match: the single value picked by initQueryParamLike plus a trailing %.
				// Without a value no like clause was written, and all rows are listed.
				if (StringUtils.isNotEmpty(param)) {
					query.setString("param", param + "%");
				}
				return query.list();
			}

		});

	}

	/**
	 * 分页查询函数，使用hql.
	 * 
	 * @param hql
	 *            hql语句.
	 * @param pageRequest
	 *            分页请求.
	 * @param parameters
	 *            查询参数.
	 * 
	 * @return 分页查询结果
	 */
	public Page<?> pageQuery(final String hql, PageRequest pageRequest, Object parameters) {
		// The count HQL is derived from the given HQL by PageQueryUtils, then both go to the
		// four-argument form.
		final String countHql = PageQueryUtils.createCountSql(hql);
		return pageQuery(hql, countHql, pageRequest, parameters);
	}

	/**
	 * 分页查询函数，使用hql.
	 * 
	 * @param hql
	 *            hql语句.
	 * @param countHql
	 *            countHql语句.
	 * @param pageRequest
	 *            分页请求.
	 * @param parameters
	 *            查询参数.
	 * 
	 * @return 分页查询结果
	 */
	public Page<?> pageQuery(final String hql, final String countHql, PageRequest pageRequest, Object parameters) {
		// Parameter binding and paging are left to PageQueryUtils with this DAO's template.
		return PageQueryUtils.pageQuery(getHibernateTemplate(), hql, countHql, pageRequest, parameters);
	}

	private static void appendOrderBy(StringBuffer queryStringBuff, String sortColumns) {
		if (isEmpty(sortColumns)) {
			return;
		}
		StringBuffer orderBy = new StringBuffer();
		for (SortInfo sortInfo : SortInfo.parseSortColumns(sortColumns)) {
			String column = sortInfo.getColumnName();
			// Column names are concatenated into HQL, so each must be a plain or dotted identifier
			// such as user.name; anything else, e.g. name;x, throws before the query is built.
			if (column == null || !column.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				throw new IllegalArgumentException("Invalid sort column: " + column);
			}
			if (orderBy.length() > 0) {
				orderBy.append(", ");
			}
			// The direction test here ignores case, so "DESC" sorts descending, unlike in
			// findPage.
			orderBy.append(column).append("desc".equalsIgnoreCase(sortInfo.getSortOrder()) ? " desc" : " asc");
		}
		// Parsing may yield no entries, in which case no ORDER BY is added.
		if (orderBy.length() > 0) {
			queryStringBuff.append(" ORDER BY " + orderBy.toString());
		}
	}

	/**
	 * Only null and the empty string count as empty; any non-String object never does.
	 */
	private static boolean isEmpty(Object id) {
		if (id == null) {
			return true;
		}
		if (id instanceof String) {
			return StringUtils.isEmpty((String) id);
		}
		return false;
	}

	/**
	 * 处理添加参数的查询
	 * 
	 * @param parameters
	 * @param queryStringBuff
	 * @param pageRequest
	 */
	@SuppressWarnings("null")
	private void initQueryParam(Object parameters, StringBuffer queryStringBuff, PageRequest pageRequest) {

		if (parameters != null) {
			JSONObject obj = convertJsonFromObject(parameters);
			Iterator it = obj.keys();
			List ls = new ArrayList();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = obj.getString(key);
				// A key qualifies only if its JSON text is non-blank and not "null"; e.g. name "a"
				// with age null keeps just name.
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !("null".equals(value))) {
					ls.add(key);
				}
			}

			boolean hasSearch = null != pageRequest && StringUtils.isNotBlank(pageRequest.getsSearch())
					&& StringUtils.isNotEmpty(pageRequest.getsSearch());

			// A non-null page request adds alias c even when no where clause follows.
			if (ls.size() > 0 || null != pageRequest) {
				queryStringBuff.append(" c ");
				if (ls.size() > 0 || hasSearch) {
					queryStringBuff.append(" where ");
				}
				if (ls.size() > 0) {
					for (int j = 0; j < ls.size(); j++) {
						// Example with only name set and search "x": " FROM E c  where  c.name= ?
						// and (c.name like ? )".
						queryStringBuff.append(" c." + ls.get(j) + "= ? ");
						if (j < ls.size() - 1) {
							queryStringBuff.append(" and ");
						}
					}
				}

				// 设置like
				if (hasSearch) {
					if (ls.size() > 0) {
						queryStringBuff.append(" and ");
					}
					// 构建关键字like 查询
					queryStringBuff.append(constructionSearchQuery(obj));
				}
			}
		}

	}

	/**
	 * 构建key like%% 多个关键字查询like
	 * 
	 * @param obj
	 * @return
	 */
	private String constructionSearchQuery(JSONObject obj) {

		StringBuffer sbufferSearch = new StringBuffer();
		// Collects keys with string JSON values and no "Date" in the name, and ORs one like
		// placeholder per key inside a single pair of parentheses, e.g. name and code give
		// "(c.name like ? or c.code like ? )".
		Set objset = obj.keySet();
		List<String> lsobj = new ArrayList<String>();
		if (null != objset && objset.size() > 0) {
			Object object;
			String key;
			// 获取Key
			for (Iterator iterator = objset.iterator(); iterator.hasNext();) {
				object = iterator.next();
				key = (String) object;
				// 去除date类组件
				if (key.indexOf("Date") == -1 && obj.get(key) instanceof String) {
					lsobj.add(key);
				}
			}

			// 构建字段查询
			sbufferSearch.append("(");
			for (int i = 0; i < lsobj.size(); i++) {
				if (i == (lsobj.size() - 1)) {
					sbufferSearch.append("c." + lsobj.get(i) + " like ? )");
				} else {
					sbufferSearch.append("c." + lsobj.get(i) + " like ? or ");
				}

			}

		}

		return sbufferSearch.toString();

	}

	/**
	 * 处理添加参数的查询
	 * 
	 * @param parametersIn
	 * @param queryStringBuff
	 */
	@SuppressWarnings("null")
	private List initQueryParamIn(Map parametersIn, StringBuffer queryStringBuff) {

		List valueLs = new ArrayList();

		if (parametersIn != null) {

			String keyStr = "";
			Map.Entry entry;
			// Each pass overwrites key and list, so only the last entry iterated is used; a map
			// holding status mapped to [1, 2] gives " c where  c.status in (:list) ".
			for (Iterator iterator = parametersIn.entrySet().iterator(); iterator.hasNext();) {
				entry = (Map.Entry) iterator.next();
				keyStr = (String) entry.getKey();
				valueLs = (List) entry.getValue();
			}

			// A null or empty list leaves the query unfiltered and is returned as is, which
			// callers check before binding.
			if (valueLs != null && valueLs.size() > 0) {
				queryStringBuff.append(" c where ");
				queryStringBuff.append(" c." + keyStr + " in (:list) ");
			}

		}

		return valueLs;
	}

	/**
	 * 处理添加参数的查询
	 * 
	 * @param parametersIn
	 * @param queryStringBuff
	 */
	@SuppressWarnings("null")
	private List initQueryParamNotIn(Map parametersIn, StringBuffer queryStringBuff) {

		List valueLs = new ArrayList();

		if (parametersIn != null) {

			String keyStr = "";
			Map.Entry entry;
			// Same single-entry handling as initQueryParamIn, but the written clause excludes the
			// listed values.
			for (Iterator iterator = parametersIn.entrySet().iterator(); iterator.hasNext();) {
				entry = (Map.Entry) iterator.next();
				keyStr = (String) entry.getKey();
				valueLs = (List) entry.getValue();
			}

			if (valueLs != null && valueLs.size() > 0) {
				queryStringBuff.append(" c where ");
				queryStringBuff.append(" c." + keyStr + " not in (:list) ");
			}

		}

		return valueLs;
	}

	/**
	 * 处理添加参数的查询
	 * 
	 * @param parameters
	 * @param queryStringBuff
	 */
	@SuppressWarnings("null")
	private String initQueryParamLike(Object parameters, StringBuffer queryStringBuff) {

		String likeValue = "";

		if (parameters != null) {
			JSONObject obj = convertJsonFromObject(parameters);
			Iterator it = obj.keys();
			List ls = new ArrayList();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = obj.getString(key);
				// The loop stops at the first qualifying key, so at most one property filters and
				// its JSON text becomes the like value.
				if (StringUtils.isNotEmpty(value) && StringUtils.isNotBlank(value) && !("null".equals(value))) {
					ls.add(key);
					likeValue = value;
					break;
				}
			}

			if (ls.size() > 0) {
				queryStringBuff.append(" c where ");

				for (int j = 0; j < ls.size(); j++) {
					// With one key, e.g. code "AB", this yields " c where  c.code like:param",
					// later bound to "AB%".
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
	 * 将对象转换为JSON
	 * 
	 * @param parameters
	 * @return
	 */
	private JSONObject convertJsonFromObject(Object parameters) {

		JsonConfig jsonConfig = new JsonConfig();
		// Null Long and Integer properties get null as their default instead of a number, so they
		// come out as JSON null and are skipped by the callers' "null" check.
		jsonConfig.registerDefaultValueProcessor(Long.class, new DefaultValueProcessor() {
			public Object getDefaultValue(Class type) {
				return null;
			}
		});

		jsonConfig.registerDefaultValueProcessor(Integer.class, new DefaultValueProcessor() {
			public Object getDefaultValue(Class type) {
				return null;
			}
		});

		return JSONObject.fromObject(parameters, jsonConfig);

	}

}
