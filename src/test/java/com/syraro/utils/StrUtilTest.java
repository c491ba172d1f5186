/*
 * Pins StrUtil and DateUtils conversions through one call each. These cover the text forms treated
 * as null, number parsing with fallbacks, trimming of trailing decimals, list splitting, search
 * patterns, cleaned JSON keys, date formatting, a list keyed by a bean property, and reading
 * nested values along a dotted path.
 */
package com.syraro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.mellelin.platform.enumerable.PlainEnumItem;

class StrUtilTest {

	@Test
	void nullTextAndNumbersFallBack() {
		// "null" counts in either case and inside double quotes, and so does blank text; other
		// words such as "nil" do not.
		assertTrue(StrUtil.isNull("null"));
		assertTrue(StrUtil.isNull("\"NULL\""));
		assertTrue(StrUtil.isNull("  "));
		assertFalse(StrUtil.isNull("nil"));
		assertEquals(2.5, StrUtil.str2Double("2.5"));
		// Unparsable text gives 0.0, or the given fallback. NaN is also treated as unparsable, so
		// it gives 1.0.
		assertEquals(0.0, StrUtil.str2Double("abc"));
		assertEquals(1.0, StrUtil.str2Double("NaN", 1f));
		// Trailing zeros are removed, along with the decimal point when nothing remains after it.
		assertEquals("1.5", StrUtil.strs("1.500"));
		assertEquals("2", StrUtil.strs("2.0"));
		assertEquals("100", StrUtil.strs("100"));
	}

	@Test
	void stringsSplitAndTrim() {
		assertEquals(Arrays.asList("1", "2", "3"), StrUtil.splitString("1,2,3"));
		assertEquals(Collections.emptyList(), StrUtil.splitString("null"));
		assertEquals("50", StrUtil.removePercentage("50%", "%"));
		// Each character is surrounded by %, so "ab" becomes %a%b%.
		assertEquals("%a%b%", StrUtil.getCreateSearchStr("ab"));
		// The key is trimmed and its * is removed before it is used.
		JSONObject json = StrUtil.parsJsonKey(Collections.singletonMap(" *name ", "x"));
		assertEquals("x", json.get("name"));
		// The deprecated Date constructor counts years from 1900 and months from 0.
		assertEquals("2024-01-15 08:30:00", DateUtils.dateTimeToString(new Date(124, 0, 15, 8, 30, 0)));
	}

	@Test
	void objectsAreReadByKey() {
		// Items are keyed by their code, so "b" finds the item named B.
		Map<String, Object> byCode = StrUtil.listToMap(Arrays.asList(new PlainEnumItem("t", "a", "A", null, 0),
				new PlainEnumItem("t", "b", "B", null, 1)), "code");
		assertEquals("B", ((PlainEnumItem) byCode.get("b")).getName());
		JSONObject user = JSONObject.parseObject("{\"dept\":{\"boss\":{\"name\":\"Li\"}}}");
		// Each dot steps into a nested object. A missing first step gives null.
		assertEquals("Li", StrUtil.getObjectParmByKey(user, "dept.boss.name"));
		assertNull(StrUtil.getObjectParmByKey(user, "team.boss.name"));
	}
}
