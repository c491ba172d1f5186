/*
 * Runs JdbcTemplateUtil against an in-memory H2 table that setUp rebuilds before each test, so
 * every test starts from five rows: four 'fruit' and one 'veg'. The tests cover paging, where the
 * total is counted over the filtered rows and the page is cut by the dialect. They also cover the
 * query, update and call helpers that expand /~ ... {key} ~/ templates, the XsqlBuilder expansion
 * on its own, SqlPlan's translation of named parameters to positional ones with its plan cache,
 * and SimpleMRUCache eviction. JdbcTemplateUtil.dialect is a static field shared by all tests, so
 * the test that swaps it restores it in a finally block.
 */
package com.mellelin.platform.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlReturnResultSet;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.mellelin.platform.jdbc.dialect.Dialect;
import com.mellelin.platform.jdbc.sql.SimpleMRUCache;
import com.mellelin.platform.jdbc.sql.SqlPlan;
import com.mellelin.platform.jdbc.sql.SqlPlanFactory;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.xsqlbuilder.XsqlBuilder;

class JdbcTemplateUtilTest {

	/** A user's bean of query parameters. */
	public static class ItemFilter {
		/**
		 * Holds the only value these tests pass as a bean instead of a map; both forms are
		 * accepted wherever template parameters are taken.
		 */
		private final String category;
		public ItemFilter(String category) { this.category = category; }
		public String getCategory() { return category; }
	}

	/**
	 * The segment between /~ and ~/ stays in the SQL only when the category key has a value. With
	 * "veg" the query returns just leek.
	 */
	private static final String BY_CATEGORY = "select name from item where 1=1 /~ and category = {category} ~/";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes.
	 * DriverManagerDataSource opens a fresh connection per call, so without it the table built in
	 * setUp would vanish before the test ran.
	 */
	private final JdbcTemplate jdbcTemplate = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:jdbcutil;DB_CLOSE_DELAY=-1", "sa", ""));
	private final JdbcTemplateUtil util = new JdbcTemplateUtil();

	@BeforeEach
	void setUp() {
		util.setJdbcTemplate(jdbcTemplate);
		// Dropped and recreated because the database outlives each test and one test rewrites the
		// categories.
		jdbcTemplate.execute("drop table if exists item");
		jdbcTemplate.execute("create table item (id int primary key, name varchar(20), category varchar(20))");
		jdbcTemplate.execute("insert into item values (1,'apple','fruit'),(2,'banana','fruit'),(3,'cherry','fruit'),(4,'date','fruit'),(5,'leek','veg')");
	}

	private static Map<String, Object> category(String category) {
		// singletonMap accepts a null value, so category(null) gives a map that holds the key with
		// no value.
		return Collections.singletonMap("category", category);
	}

	private static List<Object> names(List<Map<String, Object>> rows) {
		// H2 reports unquoted column labels in upper case, which is why rows are read by "NAME".
		return rows.stream().map(row -> row.get("NAME")).collect(Collectors.toList());
	}

	@Test
	void pageIsFilteredSortedAndCutByTheDialect() {
		// Page 2 of size 2 asks for the third and fourth rows. The four fruit rows sorted by name
		// desc are date, cherry, banana, apple, so the page holds banana and apple while the total
		// stays 4.
		PageRequest pageRequest = new PageRequest(2, 2);
		pageRequest.setSortColumns("name desc");
		Page<Map> page = util.queryForPage("select id, name from item where 1=1 /~ and category = {category} ~/", pageRequest, new ItemFilter("fruit"));
		assertEquals(4, page.getTotalCount());
		assertEquals(Arrays.asList("banana", "apple"), page.getResult().stream().map(row -> row.get("NAME")).collect(Collectors.toList()));
		// A sort string holding a semicolon is refused with IllegalArgumentException instead of
		// being run.
		pageRequest.setSortColumns("name;drop table item");
		assertThrows(IllegalArgumentException.class, () -> util.queryForPage("select name from item", pageRequest, category("veg")));
	}

	@Test
	void dialectWithoutOffsetStillSkipsTheEarlierPages() {
		Dialect configured = JdbcTemplateUtil.dialect;
		// This dialect reports no offset support and its limit string ignores the offset. Page 2
		// under sort by id (cherry, date, ids 3 and 4) can therefore only come back if the util
		// skips the first page's rows itself.
		JdbcTemplateUtil.dialect = new Dialect() {
			public boolean supportsLimitOffset() { return false; }
			public String getLimitString(String sql, int offset, int limit) { return sql + " limit " + limit; }
		};
		try {
			PageRequest pageRequest = new PageRequest(2, 2);
			pageRequest.setSortColumns("id");
			Page<Map> page = util.queryForPage("select name from item", pageRequest, category(null));
			assertEquals(Arrays.asList("cherry", "date"), page.getResult().stream().map(row -> row.get("NAME")).collect(Collectors.toList()));
		} finally {
			JdbcTemplateUtil.dialect = configured;
		}
	}

	@Test
	void queriesAndUpdatesBindTemplateParameters() {
		assertEquals(5, util.queryForList("select * from item").size());
		assertEquals(Arrays.asList("leek"), names(util.queryForList(BY_CATEGORY, category("veg"))));
		assertEquals(Arrays.asList("leek"), names(util.queryForList(BY_CATEGORY, new ItemFilter("veg"))));
		assertEquals("leek", util.queryForMap(BY_CATEGORY, category("veg")).get("NAME"));
		assertEquals(5, util.queryForInt("select count(*) from item"));
		assertEquals(4, util.queryForInt("select count(*) from item where 1=1 /~ and category = {category} ~/", category("fruit")));
		assertEquals(5L, util.queryForLong("select count(*) from item", category(null)));
		assertEquals("apple", util.queryForObject("select name from item where id = {id}", Collections.singletonMap("id", 1), String.class));
		assertEquals(Arrays.asList("leek"), util.findAllByRowMapperResultReader(BY_CATEGORY, category("veg"), (rs, i) -> rs.getString(1)));
		// Named parameters from the map are bound by name. The update reports the four fruit rows
		// it rewrote, and the next query confirms them under a literal category.
		assertEquals(4, util.update("update item set category = {to} where category = {from}", Map.of("to", "sweet", "from", "fruit")));
		assertEquals(4L, util.queryForLong("select count(*) from item where category = 'sweet'"));
		// H2's built-in abs returns a one-row result set. The SqlReturnResultSet maps it with its
		// row mapper and stores the list under its declared name "rows" in the output map.
		Map<String, Object> out = util.call(con -> con.prepareCall("call abs(-7)"),
				Arrays.asList(new SqlReturnResultSet("rows", (rs, i) -> rs.getInt(1))));
		assertEquals(Arrays.asList(7), out.get("rows"));
	}

	@Test
	void templateSegmentsNeedEveryKeyAndSquareKeysAreText() {
		Map<String, Object> filters = new HashMap<>();
		filters.put("a", "");
		filters.put("c", 3);
		filters.put("col", "name");
		// Trace: a is empty and b is absent, so both segments are dropped; c=3 is kept and becomes
		// the named parameter :c. [col] is replaced by the text "name" directly rather than bound,
		// and the dropped segments leave their spaces behind.
		String xsql = new XsqlBuilder().generateHql("select * from t where 1=1 /~ and a = {a} ~/ /~ and b = {b} ~/ /~ and c = {c} ~/ order by [col]", filters).getXsql();
		assertEquals("select * from t where 1=1    and c = :c  order by name", xsql);
		// A bean works the same way as a map: its category value keeps the segment.
		assertEquals("where 1=1  and category = :category ", new XsqlBuilder().generateHql("where 1=1 /~ and category = {category} ~/", new ItemFilter("x")).getXsql());
	}

	@Test
	void sqlPlanBindsNamesInOrderAndIsCachedBySqlText() {
		// Each :name becomes ?. The colon inside the quoted '10:30' and the double colon of the
		// e::int cast are left as they are.
		SqlPlan plan = new SqlPlan("select * from t where a = :a or b = :b and c = :a and d = '10:30' and e::int = :e");
		assertEquals("select * from t where a = ? or b = ? and c = ? and d = '10:30' and e::int = ?", plan.getPlanSql());
		// Values follow the placeholders in order, so :a is repeated where it appears twice,
		// giving 1, 2, 1, 5.
		assertArrayEquals(new Object[] { 1, 2, 1, 5 }, plan.getParameterList(Map.of("a", 1, "b", 2, "e", 5)));
		// Identical SQL text returns the same cached plan instance.
		assertSame(SqlPlanFactory.getInstance().getPlanCache("select :x"), SqlPlanFactory.getInstance().getPlanCache("select :x"));
	}

	@Test
	void mruCacheDropsTheLeastRecentlyUsedEntry() {
		// Capacity 2. Reading "a" makes it the most recent entry, so putting "c" evicts "b", the
		// least recently used.
		SimpleMRUCache cache = new SimpleMRUCache(2);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.get("a");
		cache.put("c", 3);
		assertNull(cache.get("b"));
		assertEquals(1, cache.get("a"));
		assertEquals(3, cache.get("c"));
	}
}
