/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss text.
 */
package com.syraro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 日期时间转字符串, 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateTimeToString(Date date) {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
