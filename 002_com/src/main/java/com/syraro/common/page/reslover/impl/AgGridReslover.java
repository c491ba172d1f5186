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
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : agGrid 的Fetch参数解析器
 */
public class AgGridReslover implements JumiPageRequestReslover {
	private static final Logger log = LoggerFactory.getLogger(AgGridReslover.class);

	private Map<String, ColsReslover> filterFunction = new HashMap<String, ColsReslover>();
	private Map<String, String> conditionSqlTemp = new HashMap<>();
	private Map<String, String> timeConditionSqlTemp = new HashMap<>();
	private Map<String, String> numberConditionSqlTemp = new HashMap<>();
	private Map<String, String> valTemp = new HashMap<>();

	public AgGridReslover() {
		// 文字
		conditionSqlTemp.put("equals", " = :Key ");
		conditionSqlTemp.put("notEqual", " != :Key ");
		conditionSqlTemp.put("startswith", " like :Key ");
		conditionSqlTemp.put("endswith", " like :Key ");
		conditionSqlTemp.put("blank", " = '' ");
		conditionSqlTemp.put("notBlank", " <> '' ");
		conditionSqlTemp.put("empty", " is null ");
		conditionSqlTemp.put("contains", " like :Key ");
		conditionSqlTemp.put("notcontains", " not like :Key ");

		valTemp.put("equals", "Val");
		valTemp.put("notEqual", "Val");
		valTemp.put("startswith", "Val%");
		valTemp.put("endswith", "%Val");
		valTemp.put("contains", "%Val%");
		valTemp.put("notcontains", "%Val%");

		// TIME
		timeConditionSqlTemp.put("equals", " = :Key "); // 等于
		timeConditionSqlTemp.put("notEqual", " <> :Key "); // 不等于
		timeConditionSqlTemp.put("greaterThan", " > :Key "); // 大于
		timeConditionSqlTemp.put("lessThan", " < :Key "); // 小于
		timeConditionSqlTemp.put("blank", " is null "); // 为空
		timeConditionSqlTemp.put("notBlank", " is not null "); // 不为空
		timeConditionSqlTemp.put("inRange", " BETWEEN :Key AND :Key "); // 在范围内

		// NUMBER
		numberConditionSqlTemp.put("equals", " = :Key "); // 等于
		numberConditionSqlTemp.put("notEqual", " <> :Key "); // 不等于
		numberConditionSqlTemp.put("greaterThan", " > :Key "); // 大于
		numberConditionSqlTemp.put("greaterThanOrEqual", " >= :Key "); // 大于等于
		numberConditionSqlTemp.put("lessThan", " < :Key "); // 小于
		numberConditionSqlTemp.put("lessThanOrEqual", " <= :Key "); // 小于等于
		numberConditionSqlTemp.put("blank", " is null "); // 为空
		numberConditionSqlTemp.put("notBlank", " is not null "); // 不为空
		numberConditionSqlTemp.put("inRange", " BETWEEN :Key AND :Key "); // 在范围内

		// sql条件
		filterFunction.put("text", new TextReslover());
		filterFunction.put("set", new SetReslover());
		// 时间范围 包含时分秒
		filterFunction.put("date", new DateReslover());
		// sql 语句 类型的时间条件
		filterFunction.put("date_custom", new SqlDateReslover());
		filterFunction.put("number", new NumberReslover());
	}

	@Override
	public PageRequest resolveArgument(String parms) {
		PageRequest pageRequest = new PageRequest(1, 10);
		try {
			JSONObject agGridParam = JSONObject.parseObject(parms);
			int iDisplayStart = agGridParam.getInteger("startRow");
			int pageSize = agGridParam.getInteger("endRow") - iDisplayStart;
			int pageNum = (iDisplayStart + pageSize) / pageSize;
			pageRequest.setAgGridParam(agGridParam);
			pageRequest.setPageNumber(pageNum);
			pageRequest.setPageSize(pageSize);

			String queryType = agGridParam.getString("queryType");
			// 解析前端字段及参数
			AgParm agParm = initFilerColumnInfo(agGridParam.getJSONObject("filterModel"), queryType);
			pageRequest.setAgParm(agParm);
			// 解析排序
			String orderInfo = initOrderColumnInfo(agGridParam.getJSONArray("sortModel"));
			pageRequest.setSortColumns(orderInfo);
		} catch (Exception e) {
			log.error("分页参数解析出错：{}", e.getMessage());
			e.printStackTrace();
		}
		return pageRequest;
	}

	/**
	 * 转换filter查询条件参数（主要针对过滤字段非数据表字段的情况）
	 * 
	 * @param filterModel
	 * @param queryType
	 * @param keyMap      参数转换值
	 * @return
	 */
	public AgParm initFilerColumnInfo(JSONObject filterModel, String queryType, Map<String, String> keyMap) {
		if (filterModel != null && keyMap != null && !keyMap.isEmpty()) {
			Set<String> keys = filterModel.keySet();
			JSONObject obj = new JSONObject();
			for (String key : keys) {
				if (!keyMap.containsKey(key)) {
					log.warn("实体映射确少列：{}", key);
					continue;
				}
				obj.put(keyMap.get(key), filterModel.getJSONObject(key));
			}
			filterModel = obj;
		}

		return initFilerColumnInfo(filterModel, queryType);
	}

	/**
	 * 转换filter查询条件参数
	 * 
	 * @param filterModel
	 * @return
	 */
	public AgParm initFilerColumnInfo(JSONObject filterModel, String queryType) {
		if (filterModel != null && !filterModel.isEmpty()) {
			AgParm agParm = new AgParm();
			Set<Entry<String, Object>> entries = filterModel.entrySet();
			StringBuffer sb = new StringBuffer(filterModel.size() * 20);
			StringBuffer sbReal = new StringBuffer(filterModel.size() * 20);
			Map<String, Object> parms = new HashMap<>();
			int count = 0;
			for (Entry<String, Object> entry : entries) {
				String key = entry.getKey();
				JSONObject filter = (JSONObject) entry.getValue();
				String filterType = filter.getString("filterType");
				ColsReslover colsReslover = filterFunction.get(filterType);
				// 特殊处理一些包含时间但是用普通参数
				if ("date".equals(filterType) && !"normal".equals(queryType)
						&& filterFunction.containsKey(filterType + "_" + queryType)) {
					colsReslover = filterFunction.getOrDefault(filterType + "_" + queryType, colsReslover);
				}
				if (!colsReslover.valid(filter)) {
					continue;
				}

				if (count > 0) {
					sb.append(" AND ");
					sbReal.append(" AND ");
				}
				String parmKey = colsReslover.getParmKey(key, filterType);
				if (filter.containsKey("operator")) {
					String operator = filter.getString("operator");
					JSONArray conditions = filter.getJSONArray("conditions");
					if (conditions.size() > 1) {
						sb.append(" (");
						sbReal.append(" (");
					}
					for (int i = 0; i < conditions.size(); i++) {
						if (i > 0) {
							sb.append(operator);
							sbReal.append(operator);
						}
						JSONObject condition = conditions.getJSONObject(i);
						colsReslover.appendKeySql(sb, agParm.getAliasName(), key, condition.getString("type"));
						colsReslover.appendKeySql(sbReal, agParm.getAliasName(), key, condition.getString("type"));
						String conditionSql = colsReslover.getConditionSql(condition.getString("type"));
						String conditionSqlRel = colsReslover.getConditionSql(condition.getString("type"));
						Object value = colsReslover.getParmValue(condition);
						// 防止类问空 判断时值为空 跳过将值放入参数集合
						if (!"".equals(value) && value != null) {
							parms.put(parmKey + i, value);
							conditionSql = conditionSql.replaceFirst("Key", parmKey + i);
							conditionSqlRel = conditionSqlRel.replaceFirst(":Key",
									Matcher.quoteReplacement(colsReslover.getParmStringValue(condition)));
						}

						Object parmValue2 = colsReslover.getParmValue2(condition);
						if (parmValue2 != null) {
							conditionSql = conditionSql.replaceFirst("Key", parmKey + i + "_2");
							parms.put(parmKey + i + "_2", parmValue2);
							conditionSqlRel = conditionSqlRel.replaceFirst(":Key",
									colsReslover.getParmStringValue2(condition));
						}
						sb.append(conditionSql);
						sbReal.append(conditionSqlRel);
					}
					if (conditions.size() > 1) {
						sb.append(") ");
						sbReal.append(") ");
					}
				} else {
					colsReslover.appendKeySql(sb, agParm.getAliasName(), key, filter.getString("type"));
					colsReslover.appendKeySql(sbReal, agParm.getAliasName(), key, filter.getString("type"));
					String conditionSql = colsReslover.getConditionSql(filter.getString("type"));
					String conditionSqlRel = colsReslover.getConditionSql(filter.getString("type"));
					Object value = colsReslover.getParmValue(filter);
					if (!"".equals(value) && value != null) {
						parms.put(parmKey, value);
						conditionSql = conditionSql.replaceFirst("Key", parmKey);
						conditionSqlRel = conditionSqlRel.replaceFirst(":Key",
								Matcher.quoteReplacement(colsReslover.getParmStringValue(filter)));
					}
					Object parmValue2 = colsReslover.getParmValue2(filter);
					if (parmValue2 != null) {
						conditionSql = conditionSql.replaceFirst("Key", parmKey + "_2");
						parms.put(parmKey + "_2", parmValue2);
						conditionSqlRel = conditionSqlRel.replaceFirst(":Key",
								colsReslover.getParmStringValue2(filter));
					}
					sb.append(conditionSql);
					sb.append(" ");
					sbReal.append(conditionSqlRel);
					sbReal.append(" ");
				}
				count++;
			}

			agParm.setConditionSql(sb.toString());
			agParm.setConditionSqlRel(sbReal.toString());
			agParm.setValueParmsKeys(parms);
			agParm.setCount(count);
			return agParm;
		}

		return null;
	}

	/**
	 * 对不同功能的过滤功能的解析
	 *
	 */
	interface ColsReslover {
		boolean valid(JSONObject filter);

		/**
		 * 获取替换的参数
		 * 
		 * @param key
		 * @param filterType
		 * @return
		 */
		default String getParmKey(String key, String filterType) {
			return String.format("%s_%s_ag", filterType, key);
		}

		Object getParmValue(JSONObject filter);

		String getParmStringValue(JSONObject filter);

		default Object getParmValue2(JSONObject filter) {
			return null;
		}

		default String getParmStringValue2(JSONObject filter) {
			return null;
		}

		String getConditionSql(String type);

		default StringBuffer appendKeySql(StringBuffer sb, String aliasName, String key, String type) {
			sb.append(" ");
			sb.append(aliasName);
			sb.append(key);
			sb.append(" ");
			return sb;
		}
	}

	class SetReslover implements ColsReslover {

		@Override
		public boolean valid(JSONObject filter) {
			return StrUtil.listIsNotNull(filter.getJSONArray("values"));
		}

		@Override
		public Object getParmValue(JSONObject filter) {
			// set类型只有一个值的多选
			String filterType = filter.getString("filterType");
			if (!"set".equals(filterType)) {
				log.error("filterType [{}] is IllegalArgumentException in SetReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getJSONArray("values");
		}

		@Override
		public String getParmStringValue(JSONObject filter) {
			String jsonString = filter.getJSONArray("values").toJSONString();
			// 防止有外部传入的 ', "时 防止sql注入
			return "(" + jsonString.substring(1, jsonString.length() - 1) + ")";
		}

		@Override
		public String getConditionSql(String type) {
			return " in (:Key)";
		}

	}

	class TextReslover implements ColsReslover {

		@Override
		public boolean valid(JSONObject filter) {
			// 一个值的筛选判断filter 多条件的筛判断conditions
			return filter.containsKey("filter") || filter.containsKey("conditions");
		}

		@Override
		public Object getParmValue(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"text".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in TextReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			String val = valTemp.getOrDefault(filter.getString("type"), "");
			return val.replace("Val", filter.getString("filter"));
		}

		@Override
		public String getParmStringValue(JSONObject filter) {
			String val = valTemp.getOrDefault(filter.getString("type"), "");
			String text = filter.getString("filter");
			// 防止有外部传入的 ', "时 防止sql注入
			if (text != null) {
				text = text.replace("'", "''");
			}
			return "'" + val.replace("Val", text) + "'";
		}

		@Override
		public String getConditionSql(String type) {
			return conditionSqlTemp.getOrDefault(type, " = :Key ");
		}

	}

	class DateReslover implements ColsReslover {

		@Override
		public boolean valid(JSONObject filter) {
			return filter.containsKey("dateFrom") || filter.containsKey("conditions");
		}

		@Override
		public Object getParmValue(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"date".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getDate("dateFrom");
		}

		@Override
		public String getParmStringValue(JSONObject filter) {
			return "'" + DateUtils.dateTimeToString(filter.getDate("dateFrom")) + "'";
		}

		@Override
		public Object getParmValue2(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"date".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getDate("dateTo");
		}

		@Override
		public String getParmStringValue2(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"date".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in DateReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return "'" + DateUtils.dateTimeToString(filter.getDate("dateTo")) + "'";
		}

		@Override
		public String getConditionSql(String type) {

			return timeConditionSqlTemp.getOrDefault(type, " > :Key ");
		}

		@Override
		public StringBuffer appendKeySql(StringBuffer sb, String aliasName, String key, String type) {
			sb.append(" ");
			boolean isNeed = "equals".equals(type) || "notEqual".equals(type);
			if (isNeed) {
				sb.append("FUNCTION('date',");
			}
			sb.append(aliasName);
			sb.append(key);
			if (isNeed) {
				sb.append(")");
			}
			sb.append(" ");
			return sb;
		}

	}

	class SqlDateReslover extends DateReslover {

		@Override
		public StringBuffer appendKeySql(StringBuffer sb, String aliasName, String key, String type) {
			sb.append(" ");
			boolean isNeed = "equals".equals(type) || "notEqual".equals(type);
			if (isNeed) {
				sb.append("date(");
			}
			sb.append(aliasName);
			sb.append(key);
			if (isNeed) {
				sb.append(")");
			}
			sb.append(" ");
			return sb;
		}

	}

	class NumberReslover implements ColsReslover {

		@Override
		public boolean valid(JSONObject filter) {
			// 一个值的筛选判断filter 多条件的筛判断conditions
			return filter.containsKey("filter") || filter.containsKey("conditions");
		}

		@Override
		public Object getParmValue(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"number".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getBigDecimal("filter");
		}

		@Override
		public String getParmStringValue(JSONObject filter) {
			return filter.getBigDecimal("filter").toString();
		}

		@Override
		public Object getParmValue2(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"number".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getBigDecimal("filterTo");
		}

		@Override
		public String getParmStringValue2(JSONObject filter) {
			String filterType = filter.getString("filterType");
			if (!"number".equals(filterType)) {
				log.error("filterType [{}] is UnsupportedDataTypeException in NumberReslover.", filterType);
				throw new IllegalArgumentException("参数错误");
			}
			return filter.getBigDecimal("filterTo").toString();
		}

		@Override
		public String getConditionSql(String type) {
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
		return initOrderColumnInfo(sortModel, null);
	}

	public String initOrderColumnInfo(JSONArray sortModel, Map<String, String> keyMap) {
		if (sortModel != null && !sortModel.isEmpty()) {
			StringBuffer order = new StringBuffer(sortModel.size() * 20);
			for (int i = 0; i < sortModel.size(); i++) {
				if (i > 0) {
					order.append(",");
				}
				JSONObject sort = sortModel.getJSONObject(i);
				order.append(" ");
				String colId = sort.getString("colId");
				if (keyMap != null && keyMap.containsKey(colId)) {
					colId = keyMap.get(colId);
				}
				order.append(colId);
				order.append(" ");
				order.append(sort.getString("sort"));
				order.append(" ");
			}
			return order.toString();
		}
		return null;
	}
}
