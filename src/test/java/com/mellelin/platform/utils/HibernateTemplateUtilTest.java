/*
 * Checks HibernateTemplateUtil's query templates against the shared H2 Person rows, reset once for
 * the class since no test here writes. A segment between /~ and ~/ holds a {key} placeholder and
 * is kept only when the filter map has a non-empty value for that key; otherwise it is dropped.
 * HQL queries return Person objects and SQL queries return name values, each in list and page
 * form.
 */
package com.mellelin.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.orm.hibernate5.HibernateTemplate;

import com.mellelin.platform.dao.hibernate.HibernateH2;
import com.mellelin.platform.dao.hibernate.Person;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;

class HibernateTemplateUtilTest {

	private static final HibernateH2 h2 = new HibernateH2("templateutil");
	private static final HibernateTemplateUtil util = new HibernateTemplateUtil();

	/**
	 * With code A and name null, only the code segment remains, so the query filters on code
	 * alone.
	 */
	private static final String HQL = "from Person p where 1=1 /~ and p.code = {code} ~/ /~ and p.name = {name} ~/ order by p.name";
	private static final String SQL = "select name from person where 1=1 /~ and code = {code} ~/ /~ and name = {name} ~/ order by name";

	@BeforeAll
	static void setUp() {
		util.setHibernateTemplate(new HibernateTemplate(h2.sessionFactory));
		h2.reset();
	}

	private static Map<String, Object> filters(String code, String name) {
		Map<String, Object> filters = new HashMap<>();
		filters.put("code", code);
		filters.put("name", name);
		return filters;
	}

	private static List<String> names(List<?> people) {
		return people.stream().map(p -> ((Person) p).getName()).collect(Collectors.toList());
	}

	@Test
	void templatesKeepOnlySegmentsWhoseKeysHaveValues() {
		assertEquals(Arrays.asList("alice", "bob"), names(util.queryHqlForList(HQL, filters("A", null))));
		// Both null and the empty string drop their segments, leaving 1=1 and all three rows.
		assertEquals(Arrays.asList("alice", "bob", "carol"), names(util.queryHqlForList(HQL, filters(null, ""))));
		// Page 2 of size 1 over alice and bob gives bob, and the total still counts both.
		Page<?> page = util.queryHqlForPage(HQL, filters("A", null), new PageRequest(2, 1));
		assertEquals(2, page.getTotalCount());
		assertEquals(Arrays.asList("bob"), names(page.getResult()));
		// SQL results are plain column values, here name strings, not entities.
		assertEquals(Arrays.asList("carol"), util.querySqlForList(SQL, filters("", "carol")));
		Page<?> sqlPage = util.querySqlForPage(SQL, filters("A", null), new PageRequest(1, 1));
		assertEquals(2, sqlPage.getTotalCount());
		assertEquals(Arrays.asList("alice"), sqlPage.getResult());
	}
}
