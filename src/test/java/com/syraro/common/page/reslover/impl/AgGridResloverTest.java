/*
 * Checks how AgGridReslover turns a filter model into an AgParm and a sort model into an order
 * clause. The AgParm carries SQL with named parameters, the same SQL with values inlined, the
 * value map and a per-column count. Parameter names take the form type_column_ag, with a 0/1
 * suffix inside a combined condition. The queryType argument selects how date comparisons are
 * written. Key maps rename columns, and column names are restricted to word characters and dots.
 */
package com.syraro.common.page.reslover.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellelin.platform.page.AgParm;
import com.mellelin.platform.page.PageRequest;

/** The filter and sort rules of the ag-Grid resolver. */
class AgGridResloverTest {

	private final AgGridReslover reslover = new AgGridReslover();

	private AgParm filter(String filterModel, String queryType) {
		// Parses the JSON and resolves it with no key map.
		return reslover.initFilerColumnInfo(JSON.parseObject(filterModel), queryType);
	}

	@Test
	void conditionsJoinWithTheirOperatorInsideParentheses() {
		// Two conditions under OR are wrapped in parentheses, and their keys get suffixes 0 and 1.
		// startswith binds a%, endswith binds %b, and count stays 1 because only one column is
		// filtered.
		AgParm agParm = filter("{\"t\":{\"filterType\":\"text\",\"operator\":\"OR\",\"conditions\":["
				+ "{\"filterType\":\"text\",\"type\":\"startswith\",\"filter\":\"a\"},"
				+ "{\"filterType\":\"text\",\"type\":\"endswith\",\"filter\":\"b\"}]}}", "normal");
		assertEquals(" ( t  like :text_t_ag0 OR t  like :text_t_ag1 ) ", agParm.getConditionSql());
		// The given prefix is put before the column name in the literal form.
		assertEquals(" ( o.t  like 'a%' OR o.t  like '%b' ) ", agParm.getConditionSqlRel("o."));
		assertEquals("a%", agParm.getValueParmsKeys().get("text_t_ag0"));
		assertEquals("%b", agParm.getValueParmsKeys().get("text_t_ag1"));
		assertEquals(1, agParm.getCount());
		// An operator of ANY is joined with AND, as the expected SQL shows.
		AgParm other = filter("{\"t\":{\"filterType\":\"text\",\"operator\":\"ANY\",\"conditions\":["
				+ "{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"a\"},"
				+ "{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"b\"}]}}", "normal");
		assertEquals(" ( t  = :text_t_ag0 AND t  = :text_t_ag1 ) ", other.getConditionSql());
	}

	@Test
	void blankFiltersNeedNoValue() {
		// Blank and notBlank bind no value. Text blank compares with an empty string, while number
		// and date use is null or is not null.
		assertEquals(" t  = ''  ", filter("{\"t\":{\"filterType\":\"text\",\"type\":\"blank\"}}", "normal").getConditionSql());
		assertEquals(" n  is not null  ", filter("{\"n\":{\"filterType\":\"number\",\"type\":\"notBlank\"}}", "normal").getConditionSql());
		assertEquals(" d  is null  ", filter("{\"d\":{\"filterType\":\"date\",\"type\":\"blank\"}}", "normal").getConditionSql());
		AgParm combined = filter("{\"t\":{\"filterType\":\"text\",\"operator\":\"OR\",\"conditions\":["
				+ "{\"filterType\":\"text\",\"type\":\"blank\"},{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"b\"}]}}", "normal");
		assertEquals(" ( t  = '' OR t  = 'b' ) ", combined.getConditionSqlRel());
	}

	@Test
	void dateEqualsComparesTheDayByQueryType() {
		// The day is compared through FUNCTION('date', col) in "normal" mode and date(col) in
		// "custom" mode. Custom mode binds a java.util.Date parsed from dateFrom, while the
		// literal form keeps the dateFrom text.
		String model = "{\"d\":{\"filterType\":\"date\",\"type\":\"equals\",\"dateFrom\":\"2024-01-15 00:00:00\"}}";
		AgParm normal = filter(model, "normal");
		assertEquals(" FUNCTION('date',d)  = :date_d_ag  ", normal.getConditionSql());
		assertEquals(" FUNCTION('date',d)  = '2024-01-15 00:00:00'  ", normal.getConditionSqlRel());
		AgParm custom = filter(model, "custom");
		assertEquals(" date(d)  = :date_d_ag  ", custom.getConditionSql());
		assertTrue(custom.getValueParmsKeys().get("date_d_ag") instanceof java.util.Date);
	}

	@Test
	void setValuesBecomeOneListParameter() {
		// Set values become one list parameter inside in (...), and the literal form writes each
		// value in double quotes. An empty values array binds nothing.
		AgParm agParm = filter("{\"s\":{\"filterType\":\"set\",\"values\":[\"a\",\"b\"]}}", "normal");
		assertEquals(" s  in (:set_s_ag) ", agParm.getConditionSql());
		assertEquals(" s  in (\"a\",\"b\") ", agParm.getConditionSqlRel());
		assertEquals(Arrays.asList("a", "b"), agParm.getValueParmsKeys().get("set_s_ag"));
		assertNull(filter("{\"s\":{\"filterType\":\"set\",\"values\":[]}}", "normal").getValueParmsKeys().get("set_s_ag"));
	}

	@Test
	void quoteInTextIsDoubledOnlyInTheLiteralSql() {
		// Only the literal form doubles the quote; the bound value stays as sent.
		AgParm agParm = filter("{\"n\":{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"O'Brien\"}}", "normal");
		assertEquals(" n  = 'O''Brien'  ", agParm.getConditionSqlRel());
		assertEquals("O'Brien", agParm.getValueParmsKeys().get("text_n_ag"));
		// JSON decodes the filter to C:\dir\, and the literal form doubles each backslash.
		AgParm path = filter("{\"p\":{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"C:\\\\dir\\\\\"}}", "normal");
		assertEquals(" p  = 'C:\\\\dir\\\\'  ", path.getConditionSqlRel());
	}

	@Test
	void keyMapDropsUnmappedColumnsOnlyInNormalMode() {
		JSONObject model = JSON.parseObject("{\"gridName\":{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"x\"},"
				+ "\"other\":{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"y\"}}");
		Map<String, String> keyMap = Collections.singletonMap("gridName", "entityName");
		// In normal mode the mapped column is renamed to entityName, and the unmapped "other"
		// column is dropped.
		AgParm mapped = reslover.initFilerColumnInfo(model, "normal", keyMap);
		assertEquals(" entityName  = :text_entityName_ag  ", mapped.getConditionSql());
		// In custom mode with the extra true flag, both columns are kept under their grid names,
		// so count is 2.
		AgParm checked = reslover.initFilerColumnInfo(model, "custom", keyMap, true);
		assertEquals(2, checked.getCount());
		assertTrue(checked.getValueParmsKeys().containsKey("text_gridName_ag"));
		assertTrue(checked.getValueParmsKeys().containsKey("text_other_ag"));
	}

	@Test
	void columnNamesOtherThanWordsAndDotsAreRefused() {
		// A space in the column name is refused by both the filter and the sort translation.
		assertThrows(IllegalArgumentException.class,
				() -> filter("{\"first name\":{\"filterType\":\"text\",\"type\":\"equals\",\"filter\":\"x\"}}", "normal"));
		assertThrows(IllegalArgumentException.class,
				() -> reslover.initOrderColumnInfo(JSON.parseArray("[{\"colId\":\"first name\",\"sort\":\"asc\"}]")));
		// Dots and underscores are accepted, and a missing sort direction becomes asc.
		assertEquals(" t.first_name asc ", reslover.initOrderColumnInfo(JSON.parseArray("[{\"colId\":\"t.first_name\"}]")));
	}

	@Test
	void sortDirectionIsAscOrDescAndKeyMapApplies() {
		// Only a direction equal to desc, ignoring case, gives desc, so "desc;drop" falls back to
		// asc.
		JSONArray sortModel = JSON.parseArray("[{\"colId\":\"a\",\"sort\":\"desc;drop\"},{\"colId\":\"b\",\"sort\":\"DESC\"},"
				+ "{\"colId\":\"c\",\"sort\":\"asc\"}]");
		assertEquals(" a asc , b desc , c asc ", reslover.initOrderColumnInfo(sortModel));
		Map<String, String> keyMap = Collections.singletonMap("b", "t.b");
		// With a key map only the mapped column b remains, renamed to t.b. An empty sort model
		// gives null.
		assertEquals(" t.b desc ", reslover.initOrderColumnInfo(sortModel, keyMap));
		assertNull(reslover.initOrderColumnInfo(new JSONArray()));
	}

	@Test
	void malformedRequestGivesFirstPageOfTen() {
		// Input that does not parse yields a default PageRequest: page 1, size 10, with no AgParm
		// and no sort.
		PageRequest pageRequest = reslover.resolveArgument("not json");
		assertEquals(1, pageRequest.getPageNumber());
		assertEquals(10, pageRequest.getPageSize());
		assertNull(pageRequest.getAgParm());
		assertNull(pageRequest.getSortColumns());
	}
}
