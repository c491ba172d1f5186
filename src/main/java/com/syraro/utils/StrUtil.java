/*
 * Static string and collection helpers. Their shared rule, from isNull, is that blank strings and
 * the text null count as empty. Most other helpers build on that check for splitting, matching,
 * parsing numbers, following JSON property paths and asserting presence.
 */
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

/**
 * JAVA 字符串处理常用方法 String字符串判断特殊符号，数组、list判空以及一些处理
 */
public class StrUtil {
    /**
   * 判断字符串是否为非空
   *
   */
  public static boolean isNotNull(String str) {
    return !isNull(str);
  }

  /**
   * 判断字符串是否为空
   * 
   * @param str
   * @return
   */
	public static boolean isNull(String str) {
		// Null, empty and whitespace-only strings count as empty. So do null and "null" with the
		// quotes, in any letter case, so "NULL" returns true.
		return StringUtils.isBlank(str)
				|| "\"null\"".equalsIgnoreCase(str)
				|| "null".equalsIgnoreCase(str);
	}

  /**
   * 判断集合类型是否为非空
   *
   */
  public static boolean listIsNotNull(Collection<?> list) {
    return !listIsNull(list);
  }

  /**
   * 判断集合类型是否为空
   *
   * @param list
   * @return
   */
  public static boolean listIsNull(Collection<?> list) {
    // Both a null collection and one with no elements count as empty.
    if (null == list || list.isEmpty() || list.size() <= 0) {
      return true;
    }
    return false;
  }

  /**
   * 判断是否为非空
   *
   * @param obj 非空为true 否则false
   * @return
   */
  public static boolean objIsNotNull(Object obj) {
    if (null != obj) {
      return true;
    }
    return false;
  }
  /**
   * 获取字符串的obj  null转空
   *
   * @param obj
   * @return
   */
  public static String objToString(Object obj) {
    if(null != obj){
      return obj.toString();
    }
    return "";
  }

  /**
   * 字符串结构框查找字符串（区分大小写）
   *
   * @param strArry
   * @param type
   * @return
   */
  public static boolean checkTypeByStrArry(String strArry, String type) {
    boolean b = false;
    if (null != type && isNotNull(strArry)) {
      // Exact match against comma-separated items that are not trimmed: "a,b" contains "b" but not
      // " b".
      Set<String> set = new HashSet<>(Arrays.asList(strArry.split(",")));
      b = set.contains(type);
    }
    return b;
  }

  /**
   * 按照字符串数组结构匹配字符串（包含的形式）
   *
   * @param strArry
   * @param type
   * @return
   */
  public static boolean checkContainByStrArry(String strArry, String type) {
    boolean b = false;
    if(null != type && isNotNull(strArry)){
      String[] types = strArry.split(",");
      for (int i = 0; i < types.length; i++) {
        // True when type contains any item as a substring. An empty item, as in "a,,b", matches
        // every type.
        if (type.contains(types[i])) {
          b = true;
          break;
        }
      }
    }
    return b;
  }

  /**
   * jpa动态查询参数每个字符前后添加“%”
   *
   * @param sSearch
   * @return
   */
  public static String getCreateSearchStr(String sSearch) {
    if (isNotNull(sSearch)) {
      // Splitting on "" gives one element per char, so "ab" becomes "%a%b%". Blank input is
      // returned unchanged.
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
   * list转字符串数组
   *
   * @param list
   * @return
   */
  public static String[] listToArray(List<String> list) {
    return list.toArray(new String[list.size()]);
  }

  /**
   * list数据转map （arrys必须是json格式的集合数据）
   *
   * @param list
   * @param keyColumn
   * @return
   */
  public static Map<String, Object> listToMap(List<?> list, String keyColumn) {
    // Each non-null element is turned into JSON and keyed by its keyColumn value. Elements with a
    // blank key are skipped, and a later element with the same key replaces an earlier one.
    if (StrUtil.isNull(keyColumn)) {
      throw new IllegalArgumentException("必须指定key参数列");
    }
    Map<String, Object> r = new HashMap<>();
    if (StrUtil.listIsNotNull(list)) {
      for (int i = 0; i < list.size(); i++) {
        Object obj = list.get(i);
        if(null !=obj){
          JSONObject json = (JSONObject)JSONObject.toJSON(obj);
          String key = json.getString(keyColumn);
          if(!StrUtil.isNull(key)){
            r.put(key, obj);
          }
        }
      }
    }
    return r;
  }

  /**
   * 数组转list
   *
   * @param arry
   * @return
   */
  public static List<String> arrayToList(String[] arry) {
    // The result is a fixed-size view backed by the array, so add and remove throw.
    return Arrays.asList(arry);
  }

  /**
   * 去除list中重复的数据 （注意数组越界问题）
   *
   * @param dupliList
   * @return
   */
  public static List<String> removeDuplicate(List<String> dupliList) {
    if (listIsNotNull(dupliList)) {
      // The list is changed in place and ends up in HashSet order, not its original order.
      // Fixed-size lists, such as those from arrayToList or splitString, throw on clear.
      Set<String> h = new HashSet<>(dupliList);
      dupliList.clear();
      dupliList.addAll(h);
    }
    return dupliList;
  }

  /**
   * 按key获取对象中的属性值
   *
   * user表结构中a.b.c 标示查询a.b下面c的值
   *
   * @param user
   * @param key
   * @return
   */
  public static String getObjectParmByKey(Object user, String key) {
    // The object is converted to JSON and the dotted path is followed. For {a:{b:{c:1}}} and
    // "a.b.c" the result is "1". A missing step returns null, and blank segments are skipped, so
    // "a..c" acts like "a.c".
    String parm = null;
    if (null != user && isNotNull(key)) {
      JSONObject userParm = (JSONObject) JSONObject.toJSON(user);
      if (key.contains(".")) {
        String[] keys = key.split("\\.");
        for (int i = 0; i < keys.length; i++) {
          if (userParm == null) {
            return null;
          }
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

	/**
	 * 将字符串转为double，若传参为空，则默认值0.0
	 * 
	 * @param str
	 * @return
	 */
	public static double str2Double(String str) {
		return str2Double(str, 0f);
	}

	/**
	 * 将字符串转为double，若传参为空，则默认值置顶的defaultValue值
	 * 
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static double str2Double(String str, float defaultValue) {
		// The float default is widened to double. Blank, unparseable, NaN and infinite input all
		// give the default; for example "abc" and "1e400" both give 0.0 through str2Double(str).
		double value = defaultValue;
		if (isNull(str)) {
			return defaultValue;
		}
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {//nothing
		}
		return Double.isNaN(value) || Double.isInfinite(value) ? defaultValue : value;
	}

  /**
   * 将字符串拆分成list（required str=1，2，3，4）
   *
   * @param str
   * @return
   */
  public static List<String> splitString(String str){
    // Blank input gives an immutable empty list; otherwise the string is split on commas.
    if(isNull(str)){
      return Collections.emptyList();
    }
    return splitString(str,",");
  }

  /**
   * 将字符串拆分成list（required str=1,2,3,4）
   *
   * @param str
   * @return
   */
  public static List<String> splitString(String str, String regex){
    // regex is a regular expression, so a literal dot must be passed as "\\.". The list returned
    // is fixed-size.
    if(!isNull(str) && !isNull(regex)){
      return Arrays.asList(str.split(regex));
    }
    return Collections.emptyList();
  }
	
	/**
	 * 处理字符串小数点后面多个0问题
	 * @param str
	 * @return
	 */
	public static String strs(String str) {
	    // Trailing zeros are trimmed only when a dot appears after the first character: "1.500"
	    // becomes "1.5" and "2.0" becomes "2", while ".50" and "100" stay unchanged.
	    if (str.indexOf(".") > 0) {
	    	//去掉多余的0   
	    	str = str.replaceAll("0+$", "");   
	    	//如最后一位是.则去掉   
	    	str = str.replaceAll("[.]$", "");   
	    }   
	    return str;
	}

  /**
   * 截取字符串中checkStr之前的部分
   *
   * @param str
   * @return
   */
  public static String removePercentage(String str, String checkStr) {
    // Returns the part before the first occurrence of checkStr, so "12%abc" with "%" gives "12".
    // Without a match, or with null str, the input comes back unchanged.
    if (str!= null &&  str.contains(checkStr)) {
      int percentageIndex = str.indexOf(checkStr);
      if (percentageIndex != -1) {
        // 从字符串开始截取到checkStr之前
        return str.substring(0, percentageIndex);
      }
    }
    return str;
  }

  /**
   * 判断字符串是否为空
   * 
   */
  public static void isNullAssert(String txt) {
    // Uses isNull, so the text null fails the assertion just like a blank string.
    if (isNull(txt)) {
      throw new IllegalArgumentException("String argument must have text; it must not be null, empty, or blank");
    }
  }

  /**
   * 断言字符串不为空，为空时抛出异常
   *
   * @param txt 字符串
   * @param message 异常消息
   * @throws IllegalArgumentException 当txt为空时抛出
   */
  public static void isNullAssert(String txt,String message) {
    if (isNull(txt)) {
      // The default message is used when the given message is itself blank.
      if(isNotNull(message)){
        throw new IllegalArgumentException(message);
      } else {
        throw new IllegalArgumentException("String argument must have text; it must not be null, empty, or blank");
      }
    }
  }

  /**
   * 为JsonParm对象每个参数名字去掉*号，供后续可以正常使用
   * @param obj
   * @return
   */
  public static JSONObject parsJsonKey(Map<String , Object> obj){
    if (obj != null) {
      JSONObject data = new JSONObject();
      Set<Map.Entry<String, Object>> entries = obj.entrySet();
      for (Map.Entry<String, Object> entry : entries) {
        // Keys are trimmed and every '*' is removed, so " *name " becomes "name". Keys that end up
        // equal collide, and the later entry wins.
        data.put(entry.getKey().trim().replace("*", ""), entry.getValue());
      }
      return data;
    }
    return null;
  }
}
