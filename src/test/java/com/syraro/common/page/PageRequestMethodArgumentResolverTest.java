/*
 * Registers PageRequestMethodArgumentResolver in a standalone MockMvc, so a controller parameter
 * of type PageRequest is filled from the request as a user's application would fill it.
 * EchoController writes the resolved fields back as JSON. Each test sends one of the agData,
 * aoData or appPage parameters, or none, and reads the page number, size, sort, search and filter
 * conditions from that echo.
 */
package com.syraro.common.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellelin.platform.page.AgParm;
import com.mellelin.platform.page.PageRequest;

/** The resolver registered in Spring MVC, as a user's application registers it. */
class PageRequestMethodArgumentResolverTest {

	/**
	 * Echoes the resolved PageRequest as JSON text so the tests can inspect exactly what the
	 * resolver built.
	 */
	@RestController
	static class EchoController {
		@GetMapping(value = "/grid", produces = "text/plain;charset=UTF-8")
		@ResponseBody
		public String grid(PageRequest pageRequest) {
			JSONObject echo = new JSONObject();
			echo.put("pageNumber", pageRequest.getPageNumber());
			echo.put("pageSize", pageRequest.getPageSize());
			echo.put("sortColumns", pageRequest.getSortColumns());
			echo.put("sSearch", pageRequest.getsSearch());
			AgParm agParm = pageRequest.getAgParm();
			// Only an agData request carries an AgParm. For the other requests these keys are
			// simply absent from the echo.
			if (agParm != null) {
				echo.put("conditionSql", agParm.getConditionSql());
				echo.put("conditionSqlRel", agParm.getConditionSqlRel());
				// The map of named parameter values that conditionSql refers to.
				echo.put("values", agParm.getValueParmsKeys());
				echo.put("count", agParm.getCount());
			}
			return echo.toJSONString();
		}
	}

	/**
	 * Spring MVC consults custom argument resolvers before its catch-all data binding, so this
	 * resolver is the one that builds the PageRequest parameter.
	 */
	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new EchoController())
			.setCustomArgumentResolvers(new PageRequestMethodArgumentResolver()).build();

	private JSONObject send(String name, String value) throws Exception {
		// A null name sends the request with no paging parameter at all.
		String body = mvc.perform(name == null ? get("/grid") : get("/grid").param(name, value))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JSON.parseObject(body);
	}

	@Test
	void agGridRequestBecomesPageWithConditions() throws Exception {
		// Rows 20 to 30 give a page size of 10, and 20/10+1 makes it page 3. Each of the two
		// filtered columns adds one condition to count. The conditions are joined with AND, and
		// the sort is padded with spaces.
		JSONObject echo = send("agData", "{\"startRow\":20,\"endRow\":30,"
				+ "\"filterModel\":{\"name\":{\"filterType\":\"text\",\"type\":\"contains\",\"filter\":\"x\"},"
				+ "\"age\":{\"filterType\":\"number\",\"type\":\"inRange\",\"filter\":18,\"filterTo\":30}},"
				+ "\"sortModel\":[{\"colId\":\"name\",\"sort\":\"desc\"}]}");
		assertEquals(3, echo.getIntValue("pageNumber"));
		assertEquals(10, echo.getIntValue("pageSize"));
		assertEquals(" name desc ", echo.getString("sortColumns"));
		assertEquals(2, echo.getIntValue("count"));
		String sql = echo.getString("conditionSql");
		assertTrue(sql.contains(" name  like :text_name_ag "), sql);
		assertTrue(sql.contains(" age  BETWEEN :number_age_ag AND :number_age_ag_2 "), sql);
		assertTrue(sql.contains(" AND "), sql);
		JSONObject values = echo.getJSONObject("values");
		// contains wraps the text in % on both sides. inRange binds its upper bound under the same
		// key with a _2 suffix.
		assertEquals("%x%", values.getString("text_name_ag"));
		assertEquals(18, values.getIntValue("number_age_ag"));
		assertEquals(30, values.getIntValue("number_age_ag_2"));
		// The literal form inlines the values where the other form has named parameters.
		String literal = echo.getString("conditionSqlRel");
		assertTrue(literal.contains(" name  like '%x%' "), literal);
		assertTrue(literal.contains(" age  BETWEEN 18 AND 30 "), literal);
	}

	@Test
	void dataTablesRequestBecomesPageSortAndSearch() throws Exception {
		// A start of 20 with length 10 gives page 3. iSortCol_0=1 selects mDataProp_1, so the sort
		// is "name desc"; sSearch is passed through.
		JSONObject echo = send("aoData", "[{\"name\":\"sEcho\",\"value\":1},{\"name\":\"iDisplayStart\",\"value\":20},"
				+ "{\"name\":\"iDisplayLength\",\"value\":10},{\"name\":\"iSortCol_0\",\"value\":1},"
				+ "{\"name\":\"sSortDir_0\",\"value\":\"desc\"},{\"name\":\"mDataProp_0\",\"value\":\"code\"},"
				+ "{\"name\":\"mDataProp_1\",\"value\":\"name\"},{\"name\":\"sSearch\",\"value\":\"abc\"}]");
		assertEquals(3, echo.getIntValue("pageNumber"));
		assertEquals(10, echo.getIntValue("pageSize"));
		assertEquals("name desc", echo.getString("sortColumns"));
		assertEquals("abc", echo.getString("sSearch"));
	}

	@Test
	void appRequestBecomesPage() throws Exception {
		// Page, size and sort text are taken as given.
		JSONObject echo = send("appPage", "{\"page\":2,\"size\":5,\"orderInfo\":\"name asc\"}");
		assertEquals(2, echo.getIntValue("pageNumber"));
		assertEquals(5, echo.getIntValue("pageSize"));
		assertEquals("name asc", echo.getString("sortColumns"));
	}

	@Test
	void noPagingParameterGivesFirstPageOfTen() throws Exception {
		// With no paging parameter the defaults are page 1 of size 10 with no sort.
		JSONObject echo = send(null, null);
		assertEquals(1, echo.getIntValue("pageNumber"));
		assertEquals(10, echo.getIntValue("pageSize"));
		assertNull(echo.getString("sortColumns"));
	}
}
