/*
 * Counts the days from today's local date to a license end date, returning Integer.MAX_VALUE when
 * no end date is given.
 */
package com.syraro.common.utils;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * 授权有效期计算
 */
public class LicenseVerifyCore {

	/**
	 * 从今天到date(yyyy-MM-dd)的天数, 过期后为负数; date为空表示授权没有结束日期, 永不过期
	 */
	public static int getValidityPeriod(String date) {
		if (date == null || date.trim().isEmpty()) {
			return Integer.MAX_VALUE;
		}
		// A date not in yyyy-MM-dd form throws DateTimeParseException.
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.trim()));
	}
}
