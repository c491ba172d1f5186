package com.syraro.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class StrUtil {

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * Blank strings and the text null, bare or double-quoted and in any case, count as null, so
	 * "NULL" is treated like missing input.
	 */
	public static boolean isNull(String str) {
		return StringUtils.isBlank(str) || "\"null\"".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str);
	}

	public static boolean listIsNotNull(Collection<?> list) {
		return !listIsNull(list);
	}

	public static boolean listIsNull(Collection<?> list) {
		if (null != list && !list.isEmpty() && list.size() > 0)
			return false;
		return true;
	}

	public static boolean objIsNotNull(Object obj) {
		if (null != obj)
			return true;
		return false;
	}

	public static String objToString(Object obj) {
		if (null != obj)
			return obj.toString();
		return "";
	}

	/**
	 * 验证数据中分割的字符串中是否存在该对象，存在则为true,并向下执行
	 * 
	 * @param strArry
	 * @param type
	 * @return
	 */
	public static boolean checkTypeByStrArry(String strArry, String type) {
		boolean b = false;
		if (null != type && isNotNull(strArry)) {
			// Items must match exactly and are not trimmed, so "a, b" does not contain "b".
			Set<String> set = new HashSet<String>(Arrays.asList(strArry.split(",")));
			b = set.contains(type);
		}
		return b;
	}
	
	/**
	 * 验证该对象中是否包含数据中分割的任一字符串，包含则为true,并向下执行
	 * 
	 * @param strArry
	 * @param type
	 * @return
	 */
	public static boolean checkContainByStrArry(String strArry, String type) {
		boolean b = false;
		if (null != type && isNotNull(strArry)) {
			String[] types = strArry.split(",");
			for (int i = 0; i < types.length; i++) {
				if(type.contains(types[i])){
					b = true;
					break;
				}
			}
		}
		return b;
	}

	public static String getCreateSearchStr(String sSearch) {
		if (isNotNull(sSearch)) {
			// Each character gets its own wildcard, e.g. "ab" becomes "%a%b%"; empty pieces from
			// the split are skipped.
			String[] arr = sSearch.split("");
			StringBuffer sb = new StringBuffer(sSearch.length() * 2);
			for (int i = 0; i < arr.length; i++) {
				if (!"".equals(arr[i])) {
					sb.append("%");
					sb.append(arr[i]);
				}
			}
			sb.append("%");
			return sb.toString();
		}
		return sSearch;

	}

	/**
	 * 将List转数组
	 */
	public static String[] listToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 集合转化为一个Map，不能重复不然之前重复的数据将被覆盖掉
	 * 
	 * @param list
	 * @param keyColumn
	 * @return
	 */
	public static Map<String, Object> listToMap(List<?> list, String keyColumn) {
		// A later element with the same key overwrites an earlier one, and an element whose key is
		// null-like is left out. Each element must convert to a JSON object for the cast below.
		if (isNull(keyColumn))
			throw new IllegalArgumentException("必须指定key参数列");
		Map<String, Object> r = new HashMap<String, Object>();
		if (listIsNotNull(list)) {
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				if (null != obj) {
					JSONObject json = (JSONObject) JSONObject.toJSON(obj);
					String key = json.getString(keyColumn);
					if (!isNull(key))
						r.put(key, obj);
				}
			}
		}
		return r;
	}

	/**
	 * 将数组转集合
	 */
	public static List<String> arrayToList(String[] arry) {
		return Arrays.asList(arry);
	}

	/**
	 * 去重
	 * 
	 * @param dupliList
	 * @return
	 */
	public static List<String> removeDuplicate(List<String> dupliList) {
		if (listIsNotNull(dupliList)) {
			// Rewrites the caller's list in place, so it must be modifiable, and the original
			// order is lost.
			Set<String> h = new HashSet<String>(dupliList);
			dupliList.clear();
			dupliList.addAll(h);
		}
		return dupliList;
	}

	/**
	 * 根据属性名称 获取对象参数
	 * 
	 * @param user
	 * @param key
	 * @return
	 */
	public static String getObjectParmByKey(Object user, String key) {
		String parm = null;
		if (null != user && isNotNull(key)) {
			JSONObject userParm = (JSONObject) JSONObject.toJSON(user);
			// A dotted key such as "a.b.c" walks nested objects. Empty segments are skipped, and a
			// missing intermediate object yields null.
			if (key.contains(".")) {
				String[] keys = key.split("\\.");
				for (int i = 0; i < keys.length; i++) {
					if (userParm == null)
						return null;// 一但解析错误就返回null
					String childKey = keys[i];
					if (!isNull(childKey)) {
						if (i == keys.length - 1) {
							parm = userParm.getString(childKey);
						} else {
							userParm = userParm.getJSONObject(childKey);
						}
					}
				}
			} else {
				parm = userParm.getString(key);
			}
		}
		return parm;
	}

	public static double str2Double(String str) {
		return str2Double(str, 0);
	}

	public static double str2Double(String str, float defaultValue) {
		double value = defaultValue;
		if (isNull(str)) {
			return defaultValue;
		}

		// An unparsable string keeps the default, and "NaN" or "Infinity" also fall back to it
		// below.
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {
		}

		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return defaultValue;
		}

		return value;
	}

	public static List<String> splitString(String str) {
		if (isNull(str)) {
			return Collections.emptyList();
		}

		return splitString(str, ",");
	}

	public static List<String> splitString(String str, String regex) {
		if (isNull(str) || isNull(regex)) {
			return Collections.emptyList();
		} else {
			// The separator is a regex, so "." or "|" must be escaped. Either result is
			// fixed-size.
			return Arrays.asList(str.split(regex));
		}
	}

	public static String strs(String str) {
		/** 去掉小数点后面 无用的数字 **/
		if (str.indexOf(".") > 0) {
			str = str.replaceAll("0+$", "");// 去掉多余的0
			str = str.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return str;
	}

	/**
	 * 
	 * @Title: removePercentage
	 * @Description: 移除checkStr及其之后的内容
	 * @param str
	 * @param checkStr
	 * @return String
	 */
	public static String removePercentage(String str, String checkStr) {
		// Cuts at the first occurrence, e.g. "12.5%kg" with "%" gives "12.5". checkStr must not be
		// null.
		if (str != null && str.contains(checkStr)) {

			int percentageIndex = str.indexOf(checkStr);
			if (percentageIndex != -1) {
				return str.substring(0, percentageIndex);
			}
		}
		return str;
	}


	/**
	 * 
	 * @Function: isNullAssert
	 * @Description: 断言字符串是否为空，默认错误提示信息为String argument must have text; it must not be null, empty, or blank.
	 * @param txt
	 */
	public static void isNullAssert(String txt) {
		isNullAssert(txt, "String argument must have text; it must not be null, empty, or blank");
	}

	/** <BR>
	 * @Function: isNullAssert
	 * @Description: 断言字符串是否为空
	 * @param txt
	 * @param message 传递的异常信息
	 */
	public static void isNullAssert(String txt, String message) {
		if (isNull(txt)) {
			if (isNotNull(message)) {
				throw new IllegalArgumentException(message);
			} else {
				throw new IllegalArgumentException("String argument must have text; it must not be null, empty, or blank");
			}
		}
	}

}
