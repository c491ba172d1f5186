/*
 * Generic MyBatis data access: each operation builds a full statement id by putting the subclass's
 * namespace in front of a fixed or given name, then runs it through the injected
 * SqlSessionTemplate. Inserts and updates first pass the entity through overridable hooks that do
 * nothing here. Paged queries run a matching "_count" statement first and return an empty page
 * when the count is null or not positive. Otherwise they fetch one page of rows with RowBounds.
 */
package com.mellelin.platform.dao.ibatis3;

import com.mellelin.platform.dao.EntityDao;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.util.UUIDHexGenerator;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * <B>系统名称：</B><BR>
 * <B>模块名称：</B><BR>
 * <B>中文类名：数据访问层基类</B><BR>
 * <B>概要说明：提供通用的数据层查询、插入、保存、修改、删除等相关操作方法</B><BR>
 */
public abstract class BaseMybatisDao<E, PK extends Serializable> implements EntityDao<E, PK> {

    /** Logger available to subclasses */
    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Accepts comma-separated column names, each optionally followed by asc or desc in any case,
     * such as "name desc, t.id". Parentheses, quotes, semicolons and other text fail, and findPage
     * rejects any value that fails.
     */
    private static final Pattern SORT_COLUMNS_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(?i:asc|desc))?)*\\s*$");
    
    /**
     * Set through the setter, and every query goes through it, so it must be set before the first
     * data call.
     */
    private SqlSessionTemplate sqlSessionTemplate;

    
    /**
     * 设置SqlSessionTemplate
     * 
     * @param sqlSessionTemplate
     */
    public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

    public SqlSessionTemplate getSqlSessionTemplate() {
		return sqlSessionTemplate;
	}

    /**
     * 设置统一的Mapper的NameSpace前缀
     * 
     * @return
     */
    public abstract String getIbatisMapperNamespace();

    /**
     * 根据主键id查询实体
     * 
     * @param primaryKey主键数据标识
     * @return 主键对应的实体对象
     */
    public E getById(PK primaryKey) {
        // Runs "<namespace>.getById". MyBatis selectOne returns null when no row matches and
        // throws when more than one row does.
        return getSqlSessionTemplate().selectOne(getFindByPrimaryKeyStatement(), primaryKey);
    }

    /**
     * 根据给定的id删除一条记录
     * @param primaryKey 主键数据标识
     */
    public void deleteById(PK primaryKey) {
        getSqlSessionTemplate().delete(getDeleteStatement(), primaryKey);
    }


    /**
     * 保存新的记录到数据库
     * 
     * @param model 
     * 
     * @return 插入的实体对象
     */
    public E insert(E model) {
        // The hook runs before the statement so subclasses can fill fields, for example a key from
        // getUUID. The same object is returned, so the filled fields are visible to the caller.
        prepareObjectForSave(model);
        getSqlSessionTemplate().insert(getInsertStatement(), model);
        return model;
    }
    
    /**
     * 更新一条数据记录
     * 
     * @param model
     */
    public void update(E model) {
        prepareObjectForUpdate(model);
        getSqlSessionTemplate().update(getUpdateStatement(), model);
    }

    /**
     * 根据命名空间查询数据
     * 
     * @param statementName
     * @param findvo 查询参数
     * @return 结果List
     */
    public List<?> find(String statementName, Object findvo) {
        // 设置命令空间地址
        statementName = getIbatisMapperNamespace().concat(".").concat(statementName);
        // For example, namespace "User" and statementName "findAll" give "User.findAll".
        return getSqlSessionTemplate().selectList(statementName, findvo);
    }

    /**
     * 分页查询
     * 
     * @param pageRequest 分页请求
     * @param parameters 查询参数
     * @return 分页数据查询结果
     */
    public Page<E> findPage(PageRequest pageRequest, Object parameters) {
        Map params = null;
        try {
            // BeanUtils.describe copies each readable property into the map as a String, so
            // sortColumns is read back as a String.
            params = BeanUtils.describe(parameters);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // A sortColumns value in the parameters takes priority. When it is empty, the request's
        // value is used, and then getDefaultSortColumn. For example, with no parameter value and a
        // request value of "id desc", "id desc" is put into the map.
        String sortColumns = (String) params.get("sortColumns");
        if(isEmpty(sortColumns)) {
            sortColumns = isEmpty(pageRequest.getSortColumns()) ? getDefaultSortColumn() : pageRequest.getSortColumns();
            params.put("sortColumns", sortColumns);
        }
        // This check runs after the fallback is chosen, so request and default values are checked
        // as well. An empty result skips the check.
        if (!isEmpty(sortColumns) && !SORT_COLUMNS_PATTERN.matcher(sortColumns).matches()) {
            throw new IllegalArgumentException("Invalid sort columns: " + sortColumns);
        }

        // This is checked before any query, because the page size becomes the RowBounds row limit.
        if (pageRequest.getPageSize() <= 0) {
           throw new IllegalArgumentException("PageSize can't be 0");
       }
        // Runs "<namespace>.findPage" and "<namespace>.findPage_count", both with the described
        // map as parameters.
        return (Page<E>)pageQuery("findPage", pageRequest, params);
    }

    
    /**
     * 分页查询
     * @param statementName sql名
     * @param pageRequest 分页请求
     * @param parameters 参数
     * @return 分页对象
     */ 
    public Page<?> pageQuery(String statementName, PageRequest pageRequest, Object parameters) {
        return pageQuery(getPageQueryStatement(statementName), getCountStatementForPaging(statementName), pageRequest, parameters);
    }
    
    /**
     * 分页查询
     * 
     * @param statementName 查询sql名
     * @param countStatementName 统计sql名
     * @param pageRequest 分页请求对象
     * @param parameters 查询参数
     * @return 分页对象
     */
    private Page<?> pageQuery(String statementName, String countStatementName, PageRequest pageRequest, Object parameters) {
    	// The count statement must return a Number. When it returns null or zero, the row query is
    	// skipped and the page total is 0.
    	Number totalCount = getSqlSessionTemplate().selectOne(countStatementName, parameters);
        if (totalCount  == null || (totalCount.longValue() <= 0) ) {
            return new Page(pageRequest, 0);
        }
        Page<E> page = new Page<E>(pageRequest, totalCount.intValue());
        // RowBounds skips firstResult rows and returns at most pageSize rows. For example, offset
        // 20 with size 10 returns rows 21 to 30.
        List list = sqlSessionTemplate.selectList(statementName, parameters, new RowBounds(pageRequest.getFirstResult(), pageRequest.getPageSize()));
        page.setResult(list);
        return page;
    }
    
    /**
     * 保存数据前，对实体对象进行预处理
     * 
     * @param obj 实体对象参数
     */
    protected void prepareObjectForSave(E obj) {
        // This is a no-op hook. Subclasses override it to set fields before insert.
        return;
    }

    /**
     * 更新数据前，对实体对象进行预处理
     * @param obj 实体对象参数
     */
    protected void prepareObjectForUpdate(E obj) {
       // This is a no-op hook. Subclasses override it to set fields before update.
       return; 
    }

    /**
     * The mapper must declare a statement with this id. The insert, update and delete statements
     * below follow the same convention.
     */
    public String getFindByPrimaryKeyStatement() {
        return getIbatisMapperNamespace() + ".getById";
    }

    public String getInsertStatement() {
        return getIbatisMapperNamespace() + ".insert";
    }

    public String getUpdateStatement() {
        return getIbatisMapperNamespace() + ".update";
    }

    public String getDeleteStatement() {
        return getIbatisMapperNamespace() + ".delete";
    }

    /**
     * 获取加上命名空间的分页查询语句名
     * 
     * @param statementName
     * @return
     */
    public String getPageQueryStatement(String statementName) {
        return getIbatisMapperNamespace().concat(".").concat(statementName);
    }

    /**
     * 获取分页统计语句名
     * 
     * @param statementName
     * @return
     */
    public String getCountStatementForPaging(String statementName) {
        // For example, "findPage" becomes "<namespace>.findPage_count".
        return getIbatisMapperNamespace().concat(".").concat(statementName).concat("_count");
    }

    /**
     * Delegates entirely to UUIDHexGenerator.
     */
    public static String getUUID() {
        return UUIDHexGenerator.getUUIDHex();
    }
    
    /**
     * 判断对象是否为空
     * 
     * @param id
     * @return
     */
    public static boolean isEmpty(Object id) {
        if(null == id) {
            return true;
        } else if(id instanceof String){
            // A zero-length string counts as empty, while whitespace such as " " does not. Any
            // non-null object that is not a String is never empty.
            return StringUtils.isEmpty((String)id);
        } 
        return false;
    }
   
}
