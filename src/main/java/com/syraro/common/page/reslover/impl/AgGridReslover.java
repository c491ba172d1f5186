/*
 * Turns an ag-Grid request JSON into a PageRequest. It derives the page size and the 1-based page
 * number from startRow and endRow, builds a WHERE fragment from filterModel, and builds an ORDER
 * BY list from sortModel. Each filtered column is handed to a ColsReslover chosen by its
 * filterType. The resolver checks the filter, extracts the bound values and picks a SQL template
 * from the template maps that the instance initializer fills. Two matching fragments come out: one
 * with named placeholders plus a map of values, and one with the values written in as literals.
 */
package com.syraro.common.page.reslover.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syraro.common.page.reslover.JumiPageRequestReslover;
import com.syraro.utils.DateUtils;
import com.syraro.utils.StrUtil;
import com.mellelin.platform.page.AgParm;
import com.mellelin.platform.page.PageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgGridReslover implements JumiPageRequestReslover {

    private static final Logger log = LoggerFactory.getLogger(AgGridReslover.class);

    /**
     * 列名直接拼进sql, 只允许字母、数字、下划线和点, 如 "name"、"t.name"
     */
    private static final Pattern COLUMN_NAME = Pattern.compile("[\\w.]+");

    /**
     * Strategy for one ag-Grid filterType. The caller checks valid first, then asks for the column
     * SQL, the operator template, and up to two values, each in a bindable form and a literal
     * form.
     */
    interface ColsReslover {

        /**
         * 判断条件是否存在
         * @param filter
         * @return
         */
        boolean valid(JSONObject filter);
        /**
         * 参数名称
         * @param key
         * @param filterType
         * @return
         */
        default String getParmKey(String key,String filterType){
            // For example, key "name" with filterType "text" gives "text_name_ag". The caller then
            // appends the condition index and/or "_2" to keep keys unique within one column.
            return String.format("%s_%s_ag", filterType,key);
        }
        /**
         * 获取参数结果
         * @param filter
         * @return
         */
        Object getParmValue(JSONObject filter);
        /**
         * 获取参数字符串
         * @param filter
         * @return
         */
        String getParmStringValue(JSONObject filter);
        /**
         * 获取第二个参数
         * @param filter
         * @return
         */
        default Object getParmValue2(JSONObject filter) {
            // A null second value tells the caller to bind no "_2" parameter and to leave any
            // second placeholder in the template unfilled.
            return null;
        }
        /**
         * 获取第二个参数字符串
         * @param filter
         * @return
         */
        default String getParmStringValue2(JSONObject filter) {
            return null;
        }
        /**
         * 获取sql模板
         * @param type
         * @return
         */
        String getConditionSql(String type);
        /**
         * 拼接条件列的sql
         * @return
         */
        default StringBuffer appendKeySql(StringBuffer sb,String aliasName,String key,String type) {
            // aliasName is appended directly in front of key with no separator, so any dot has to
            // be part of aliasName itself.
            sb.append(" ");
            sb.append(aliasName);
            sb.append(key);
            sb.append(" ");
            return sb;
        }
    }

    /**
     * Keyed by the ag-Grid filterType, plus "date_custom" for custom queries. A column whose type
     * has no entry here is skipped entirely.
     */
    private Map<String,ColsReslover> filterFunction = new HashMap<>();

    /**
     * Operator templates for text columns. ":Key" marks where the parameter name or literal goes.
     * blank, notBlank and empty carry no placeholder and therefore need no value.
     */
    private Map<String,String> conditionSqlTemp = new HashMap<>();

    private Map<String,String> timeConditionSqlTemp = new HashMap<>();

    private Map<String,String> numberConditionSqlTemp = new HashMap<>();

    /**
     * Patterns that wrap the user's text for LIKE matching. "Val" is replaced by the filter text,
     * so contains with "ab" becomes "%ab%". Types missing here yield "", which means no value is
     * bound.
     */
    private Map<String,String> valTemp = new HashMap<>();

    /**
     * Default when the request has no queryType. In this mode, columns that keyMap does not map
     * are dropped.
     */
    private final String QUERYTYPE_NORMAL = "normal";

    private final String QUERYTYPE_CUSTOM = "custom";

    {
        // The initializer runs per instance, so every AgGridReslover owns its own template maps
        // and resolvers, and nothing changes them afterwards.
        conditionSqlTemp.put("equals"," = :Key ");
        conditionSqlTemp.put("notEqual"," != :Key ");
        conditionSqlTemp.put("startswith"," like :Key ");
        conditionSqlTemp.put("endswith"," like :Key ");
        conditionSqlTemp.put("blank"," = '' ");
        conditionSqlTemp.put("notBlank"," <> '' ");
        conditionSqlTemp.put("empty"," is null ");
        conditionSqlTemp.put("contains"," like :Key ");
        conditionSqlTemp.put("notcontains"," not like :Key ");

        valTemp.put("equals","Val");
        valTemp.put("notEqual","Val");
        valTemp.put("startswith","Val%");
        valTemp.put("endswith","%Val");
        valTemp.put("contains","%Val%");
        valTemp.put("notcontains","%Val%");

        timeConditionSqlTemp.put("equals"," = :Key ");
        timeConditionSqlTemp.put("notEqual"," <> :Key ");
        timeConditionSqlTemp.put("greaterThan"," > :Key ");
        timeConditionSqlTemp.put("lessThan"," < :Key ");
        timeConditionSqlTemp.put("blank"," is null ");
        timeConditionSqlTemp.put("notBlank"," is not null ");
        // Both range placeholders are filled in order by successive replaceFirst calls. For a
        // column "created" this gives " BETWEEN :date_created_ag AND :date_created_ag_2 ".
        timeConditionSqlTemp.put("inRange"," BETWEEN :Key AND :Key ");

        numberConditionSqlTemp.put("equals"," = :Key ");
        numberConditionSqlTemp.put("notEqual"," <> :Key ");
        numberConditionSqlTemp.put("greaterThan"," > :Key ");
        numberConditionSqlTemp.put("greaterThanOrEqual"," >= :Key ");
        numberConditionSqlTemp.put("lessThan"," < :Key ");
        numberConditionSqlTemp.put("lessThanOrEqual"," <= :Key ");
        numberConditionSqlTemp.put("blank"," is null ");
        numberConditionSqlTemp.put("notBlank"," is not null ");
        numberConditionSqlTemp.put("inRange"," BETWEEN :Key AND :Key ");

        filterFunction.put("text",new TextReslover());
        filterFunction.put("set",new SetReslover());
        filterFunction.put("date",new DateReslover());
        filterFunction.put("date_custom",new SqlDateReslover());
        filterFunction.put("number",new NumberReslover());
    }

    @Override
    public PageRequest resolveArgument(String parms) {

        // These defaults are what the caller receives if parsing fails before the fields below are
        // set.
        PageRequest pageRequest = new PageRequest(1, 10);

        try {
            // agGrid过来的数据
            JSONObject agGridParam = JSONObject.parseObject(parms);
            // Page numbers are 1-based. For example, startRow 20 and endRow 30 give pageSize 10
            // and pageNum (20+10)/10 = 3. An endRow equal to startRow divides by zero, which is
            // caught below.
            int iDisplayStart = agGridParam.getInteger("startRow");
            int pageSize = agGridParam.getInteger("endRow") - iDisplayStart;
            int pageNum = (iDisplayStart + pageSize) / pageSize;
            pageRequest.setAgGridParam(agGridParam);
            pageRequest.setPageNumber(pageNum);
            pageRequest.setPageSize(pageSize);
            String queryType = agGridParam.getString("queryType");
            // A blank value or the text "null" also falls back to normal mode.
            if (StrUtil.isNull(queryType)) {
                queryType = QUERYTYPE_NORMAL;
            }
            // This overload takes no keyMap, so the grid's column ids go into the SQL unchanged,
            // after checkColumnName.
            AgParm agParm = initFilerColumnInfo(agGridParam.getJSONObject("filterModel"),queryType);
            pageRequest.setAgParm(agParm);
            String orderInfo = initOrderColumnInfo(agGridParam.getJSONArray("sortModel"),queryType);
            pageRequest.setSortColumns(orderInfo);
        } catch (Exception e) {
            // Any failure is caught here, including a rejected column name. The request is still
            // returned, holding whatever was set before the exception.
            log.error("分页参数解析出错：{}",e.getMessage());
            e.printStackTrace();
        }
        return pageRequest;
    }

    /**
     * 根据ag-grid查询对象返回查询所需参数
     * @param filterModel 过滤对象
     * @param queryType 查询类型 默认普通 normal/custom
     * @param keyMap  Ag列明和实体映射
     * @param isOnlyCheck 是否仅仅校验列  如果保存的是实体的属性字段无需映射
     * @return
     */
    public AgParm initFilerColumnInfo(JSONObject filterModel, String queryType,Map<String, String> keyMap,boolean isOnlyCheck){

        // A null or empty keyMap leaves filterModel as it is. Otherwise the filter is rebuilt: in
        // normal mode unmapped columns are dropped with a warning. isOnlyCheck keeps the grid
        // names; without it, each name is replaced by keyMap's value, so {"userName":…} with
        // userName→"u.name" becomes {"u.name":…}.
        if(filterModel != null && keyMap != null && !keyMap.isEmpty()){
            Set<Map.Entry<String, Object>> entries = filterModel.entrySet();
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : entries) {
                if(QUERYTYPE_NORMAL.equals(queryType) && !keyMap.containsKey(entry.getKey())){
                    log.warn("实体映射确少列：{}",entry.getKey());
                    continue;
                }
                if(isOnlyCheck){
                    obj.put(entry.getKey(),entry.getValue());
                } else {
                    obj.put(keyMap.get(entry.getKey()),entry.getValue());
                }
            }
            // If every column was dropped, the rebuilt object is empty and the two-argument
            // overload returns null.
            filterModel = obj;
        }

        return initFilerColumnInfo(filterModel, queryType);
    }

    /**
     * 根据ag-grid查询对象返回查询所需参数
     */
    public AgParm initFilerColumnInfo(JSONObject filterModel, String queryType,Map<String, String> keyMap){

        return initFilerColumnInfo(filterModel,queryType,keyMap,false);
    }

    public AgParm initFilerColumnInfo(JSONObject filterModel, String queryType) {

        // Null means no filtering at all, so callers have to handle a null AgParm.
        if(filterModel == null || filterModel.isEmpty()){
            return null;
        }

        AgParm agParm = new AgParm();

        Set<Map.Entry<String, Object>> entries = filterModel.entrySet();

        // sb holds placeholder SQL and sbReal holds literal SQL. Every append goes to both in the
        // same order, so the two texts always describe the same condition.
        StringBuffer sb = new StringBuffer(filterModel.size() * 20);
        StringBuffer sbReal = new StringBuffer(filterModel.size() * 20);
        Map<String, Object> parms = new HashMap<>();
        ColsReslover colsReslover;
        // Counts columns actually emitted, not entries seen, so " AND " goes only between written
        // conditions even when some entries are skipped.
        int count = 0;
        for (Map.Entry<String, Object> entry : entries) {
            // The column is validated first. An illegal name throws IllegalArgumentException out
            // of this method.
            String key = checkColumnName(entry.getKey());
            // Each filterModel value must be a JSON object; other values fail this cast.
            JSONObject filter = (JSONObject)entry.getValue();
            String filterType = filter.getString("filterType");
            colsReslover = filterFunction.get(filterType);
            // Date columns in a custom query use the resolver that writes plain date(...) instead
            // of FUNCTION('date',...), when "date_" + queryType is registered.
            if("date".equals(filterType) && !QUERYTYPE_NORMAL.equals(queryType) && filterFunction.containsKey(filterType + "_" + queryType)){
                colsReslover = filterFunction.getOrDefault(filterType + "_" + queryType,colsReslover);
            }
            if(colsReslover == null || !colsReslover.valid(filter)) continue;
            if(count > 0) {
                sb.append(" AND ");
                sbReal.append(" AND ");
            }
            // One base key per column. Conditions within a combined filter add their index, as in
            // text_name_ag0 and text_name_ag1.
            String parmKey = colsReslover.getParmKey(key,filterType);
            // Combined filter. With conditions contains "a" OR contains "b" on column "name" and
            // an empty alias, sb gets " ( name  like :text_name_ag0 OR name  like :text_name_ag1 )
            // ", and parms gets "%a%" and "%b%".
            if(filter.containsKey("operator")){
                // 条件之间只允许AND/OR
                String operator = "OR".equalsIgnoreCase(filter.getString("operator")) ? "OR" : "AND";
                JSONArray conditions = filter.getJSONArray("conditions");
                // The parentheses keep an OR group intact when it is joined to other columns with
                // AND. A single condition needs none.
                if(conditions.size() > 1) {
                    sb.append(" (");
                    sbReal.append(" (");
                }
                for (int i = 0; i < conditions.size(); i++) {
                    if(i > 0) {
                        sb.append(operator);
                        sbReal.append(operator);
                    }
                    JSONObject condition = conditions.getJSONObject(i);
                    // Each condition carries its own type. The resolvers also read filterType from
                    // the condition object, so conditions lacking it make getParmValue throw.
                    colsReslover.appendKeySql(sb,agParm.getAliasName(),key,condition.getString("type"));
                    colsReslover.appendKeySql(sbReal,agParm.getAliasName(),key,condition.getString("type"));
                    String conditionSql = colsReslover.getConditionSql(condition.getString("type"));
                    String conditionSqlRel = colsReslover.getConditionSql(condition.getString("type"));
                    Object value = colsReslover.getParmValue(condition);
                    // A value of "" or null leaves the template as it is and binds nothing. This
                    // is how blank and notBlank text filters, whose valTemp entry is empty, avoid
                    // a parameter.
                    if(!"".equals(value) && value != null){
                        parms.put(parmKey + i, value);
                        conditionSql = conditionSql.replaceFirst("Key",parmKey + i);
                        // quoteReplacement stops '$' and '\' inside the literal from being read as
                        // regex replacement syntax by replaceFirst.
                        conditionSqlRel = conditionSqlRel.replaceFirst(":Key",Matcher.quoteReplacement(colsReslover.getParmStringValue(condition)));
                    }
                    // Only date and number filters return a second value (dateTo or filterTo). It
                    // fills the second placeholder of inRange.
                    Object parmValue2 = colsReslover.getParmValue2(condition);
                    if(parmValue2 != null){
                        conditionSql = conditionSql.replaceFirst("Key",parmKey + i + "_2");
                        parms.put(parmKey + i + "_2", parmValue2);
                        conditionSqlRel = conditionSqlRel.replaceFirst(":Key",Matcher.quoteReplacement(colsReslover.getParmStringValue2(condition)));
                    }
                    sb.append(conditionSql);
                    sbReal.append(conditionSqlRel);
                }
                if(conditions.size() > 1) {
                    sb.append(") ");
                    sbReal.append(") ");
                }
            } else {
                // Single-condition filter. It works like one pass of the loop above, except
                // parameter keys get no index and a trailing space follows the condition.
                colsReslover.appendKeySql(sb,agParm.getAliasName(),key,filter.getString("type"));
                colsReslover.appendKeySql(sbReal,agParm.getAliasName(),key,filter.getString("type"));
                String conditionSql = colsReslover.getConditionSql(filter.getString("type"));
                String conditionSqlRel = colsReslover.getConditionSql(filter.getString("type"));
                Object value = colsReslover.getParmValue(filter);
                if(!"".equals(value) && value != null){
                    parms.put(parmKey, value);
                    conditionSql = conditionSql.replaceFirst("Key",parmKey);
                    conditionSqlRel = conditionSqlRel.replaceFirst(":Key",Matcher.quoteReplacement(colsReslover.getParmStringValue(filter)));
                }
                Object parmValue2 = colsReslover.getParmValue2(filter);
                if(parmValue2 != null){
                    conditionSql = conditionSql.replaceFirst("Key",parmKey + "_2");
                    parms.put(parmKey + "_2", parmValue2);
                    conditionSqlRel = conditionSqlRel.replaceFirst(":Key",Matcher.quoteReplacement(colsReslover.getParmStringValue2(filter)));
                }
                sb.append(conditionSql);
                sb.append(" ");
                sbReal.append(conditionSqlRel);
                sbReal.append(" ");
            }
            count ++;
        }
        agParm.setConditionSql(sb.toString());
        agParm.setConditionSqlRel(sbReal.toString());
        agParm.setValueParmsKeys(parms);
        agParm.setCount(count);
        return agParm;
    }

    /**
     * Text filters: values come from valTemp patterns and operators from conditionSqlTemp.
     */
    class TextReslover implements ColsReslover {

        @Override
        public boolean valid(JSONObject filter) {
            // A filter counts as valid when it has a value, a conditions list, or an operator
            // whose template needs no value, such as blank.
            return filter.containsKey("filter") || filter.containsKey("conditions") || !getConditionSql(filter.getString("type")).contains(":Key");
        }

        @Override
        public Object getParmValue(JSONObject filter){

            // The filterType must be "text" on the object passed in, including on each entry of a
            // combined filter; otherwise IllegalArgumentException is thrown.
            String filterType = filter.getString("filterType");

            if(!"text".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in TextReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            // equals maps to "Val", so the raw filter text is bound. Types missing from valTemp
            // give "", which the caller treats as "no value".
            String val = valTemp.getOrDefault(filter.getString("type"),"");

            // blank/notBlank没有参数值
            return val.isEmpty() ? val : val.replace("Val",filter.getString("filter"));
        }

        @Override
        public String getParmStringValue(JSONObject filter) {
            // Example: contains with O'Brien gives the literal '%O''Brien%'. Quotes are doubled
            // and backslashes are doubled.
            String val = valTemp.getOrDefault(filter.getString("type"),"");
            // 反斜杠和单引号转义，避免拼接出的sql被注入
            return "'" + val.replace("Val",filter.getString("filter").replace("\\","\\\\").replace("'","''")) + "'";
        }

        @Override
        public String getConditionSql(String type){
            // Unknown text operators fall back to equality.
            return conditionSqlTemp.getOrDefault(type, " = :Key ");
        }

    }

    /**
     * Set filters bind the whole values array to one "in (:Key)" placeholder.
     */
    class SetReslover implements ColsReslover {

        @Override
        public boolean valid(JSONObject filter) {
            // At least one selected value is required; an empty or missing array skips the column.
            return StrUtil.listIsNotNull(filter.getJSONArray("values"));
        }

        @Override
        public Object getParmValue(JSONObject filter){

            String filterType = filter.getString("filterType");

            if(!"set".equals(filterType)){
                log.error("filterType [{}] is IllegalArgumentException in SetReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            return filter.getJSONArray("values");
        }

        @Override
        public String getParmStringValue(JSONObject filter) {
            // The brackets are stripped from the JSON text, so ["a","b"] becomes "a","b", keeping
            // JSON's double quotes.
            String jsonString = filter.getJSONArray("values").toJSONString();
            return jsonString.substring(1,jsonString.length() -1);
        }

        @Override
        public String getConditionSql(String type){
            // The type is ignored; set filters always use IN.
            return  " in (:Key)";
        }
    }

    /**
     * Date filters bind dateFrom as the first value and dateTo as the second, both parsed by
     * fastjson into Date.
     */
    class DateReslover implements ColsReslover {

        @Override
        public boolean valid(JSONObject filter) {
            // Valid with a dateFrom, with conditions, or with a value-free type such as blank.
            return filter.containsKey("dateFrom") || filter.containsKey("conditions") || !getConditionSql(filter.getString("type")).contains(":Key");
        }

        @Override
        public Object getParmValue(JSONObject filter){

            String filterType = filter.getString("filterType");

            if(!"date".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            return filter.getDate("dateFrom");
        }

        @Override
        public String getParmStringValue(JSONObject filter) {
            // The literal form uses DateUtils' yyyy-MM-dd HH:mm:ss format inside single quotes.
            return "'" + DateUtils.dateTimeToString(filter.getDate("dateFrom")) + "'";
        }

        @Override
        public Object getParmValue2(JSONObject filter){

            String filterType = filter.getString("filterType");

            if(!"date".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            // For single-date types dateTo is normally absent, which yields null and so no "_2"
            // parameter.
            return filter.getDate("dateTo");
        }

        @Override
        public String getParmStringValue2(JSONObject filter) {
            String filterType = filter.getString("filterType");

            if(!"date".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }
            return "'" + DateUtils.dateTimeToString(filter.getDate("dateTo")) + "'";
        }

        @Override
        public String getConditionSql(String type){
            // Unknown date operators fall back to "greater than".
            return timeConditionSqlTemp.getOrDefault(type, " > :Key ");
        }

        /**
         * For equals and notEqual the column is wrapped in JPA's FUNCTION('date', …), giving "
         * FUNCTION('date',t.created) ", so the time of day is ignored. Other types compare the
         * full value.
         */
        @Override
        public StringBuffer appendKeySql(StringBuffer sb, String aliasName, String key, String type) {
            sb.append(" ");
            boolean isNeed = "equals".equals(type) || "notEqual".equals(type);
            if(isNeed) {
                sb.append("FUNCTION('date',");
            }
            sb.append(aliasName);
            sb.append(key);
            if(isNeed) {
                sb.append(")");
            }
            sb.append(" ");
            return sb;
        }
    }

    /**
     * Same behavior as DateReslover, but wraps the column in a plain date(…) call. It is chosen
     * for date columns when queryType is "custom".
     */
    class SqlDateReslover extends DateReslover {

        @Override
        public StringBuffer appendKeySql(StringBuffer sb, String aliasName, String key, String type) {
            sb.append(" ");
            boolean isNeed = "equals".equals(type) || "notEqual".equals(type);
            if(isNeed) {
                sb.append("date(");
            }
            sb.append(aliasName);
            sb.append(key);
            if(isNeed) {
                sb.append(")");
            }
            sb.append(" ");
            return sb;
        }
    }

    /**
     * Number filters bind "filter" and "filterTo" as BigDecimal. The literal form is
     * BigDecimal.toString().
     */
    class NumberReslover implements ColsReslover {

        @Override
        public boolean valid(JSONObject filter) {
            // Valid with a filter value, with conditions, or with a value-free type such as blank.
            return filter.containsKey("filter") || filter.containsKey("conditions") || !getConditionSql(filter.getString("type")).contains(":Key");
        }

        @Override
        public Object getParmValue(JSONObject filter){

            String filterType = filter.getString("filterType");

            if(!"number".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            return filter.getBigDecimal("filter");
        }

        @Override
        public String getParmStringValue(JSONObject filter) {
            return filter.getBigDecimal("filter").toString();
        }

        @Override
        public Object getParmValue2(JSONObject filter){

            String filterType = filter.getString("filterType");

            if(!"number".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }

            return filter.getBigDecimal("filterTo");
        }

        @Override
        public String getParmStringValue2(JSONObject filter) {
            String filterType = filter.getString("filterType");

            if(!"number".equals(filterType)){
                log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.",filterType);
                throw new IllegalArgumentException("参数错误");
            }
            return filter.getBigDecimal("filterTo").toString();
        }

        @Override
        public String getConditionSql(String type){
            // Unknown number operators fall back to "greater than".
            return numberConditionSqlTemp.getOrDefault(type, " > :Key ");
        }
    }

    /**
     * 转换排序参数
     *
     * @param sortModel
     * @return
     */
    public String initOrderColumnInfo(JSONArray sortModel) {
        // These overloads default to normal mode, no column mapping and isOnlyCheck false.
        return initOrderColumnInfo(sortModel, QUERYTYPE_NORMAL, null, false);
    }

    public String initOrderColumnInfo(JSONArray sortModel, Map<String, String> keyMap) {
        return initOrderColumnInfo(sortModel, QUERYTYPE_NORMAL, keyMap, false);
    }

    /**
     * 根据ag-grid排序对象返回所需参数
     */
    public String initOrderColumnInfo(JSONArray sortModel,String queryType){
        return initOrderColumnInfo(sortModel,queryType,null);
    }

    public String initOrderColumnInfo(JSONArray sortModel,String queryType,Map<String, String> keyMap){

        return initOrderColumnInfo(sortModel,queryType,keyMap,false);
    }

    /**
     * 根据ag-grid排序对象返回所需参数
     * @param sortModel ag排序对象
     * @param queryType 查询类型 普通normal/自定义custom
     * @param keyMap 字段映射
     * @param isOnlyCheck 只做校验
     * @return
     */
    public String initOrderColumnInfo(JSONArray sortModel,String queryType,Map<String, String> keyMap,boolean isOnlyCheck){

        // Null means no sorting was requested.
        if(sortModel == null || sortModel.isEmpty()){
            return null;
        }
        StringBuffer order = new StringBuffer(sortModel.size() * 20);
        int count = 0;
        for (int i = 0; i < sortModel.size(); i++) {
            JSONObject sort = sortModel.getJSONObject(i);
            String colId = sort.getString("colId");
            // The keyMap rules match those for filters: in normal mode unmapped columns are
            // skipped, and unless isOnlyCheck is set, names are replaced by their mapped values.
            if(keyMap != null){
                if(QUERYTYPE_NORMAL.equals(queryType) && !keyMap.containsKey(colId)){
                    log.warn("实体映射确少列：{}",colId);
                    continue;
                }
                if(!isOnlyCheck) {
                    colId = keyMap.get(colId);
                }
            }
            // count tracks emitted columns, so commas go only between written entries.
            // [{colId:"name",sort:"desc"},{colId:"age",sort:"asc"}] gives " name desc , age asc ".
            if(count > 0) {
                order.append(",");
            }
            // The direction is reduced to desc or asc. Anything other than "desc" in any case,
            // including a missing value, sorts ascending.
            order.append(" ");
            order.append(checkColumnName(colId));
            order.append(" ");
            // 排序方向只允许asc/desc
            order.append("desc".equalsIgnoreCase(sort.getString("sort")) ? "desc" : "asc");
            order.append(" ");

            count ++;
        }
        return order.toString();
    }

    /**
     * The whole name must match [\w.]+. "t.name" passes, while "name desc", "a;b", "" and null
     * throw IllegalArgumentException.
     */
    private static String checkColumnName(String column) {
        if (column == null || !COLUMN_NAME.matcher(column).matches()) {
            throw new IllegalArgumentException("列名不合法：" + column);
        }
        return column;
    }
}
