/*
 * Runs BaseMybatisDao against an in-memory H2 item table through the statements in
 * mapper/ItemMapper.xml, under the namespace Item. Each test recreates the table with apple,
 * banana and cherry as fruit and leek as veg, and builds a fresh SqlSessionTemplate. The tests
 * cover paged queries with a total count, sort columns taken from the PageRequest or from the
 * query object, insert, update, delete and lookups, and refusal of unsafe sort strings and a page
 * size of 0.
 */
package com.mellelin.platform.dao.ibatis3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;

class BaseMybatisDaoTest {

	public static class Item {
		private Integer id;
		private String name;
		private String category;
		public Item() {}
		public Item(Integer id, String name, String category) { this.id = id; this.name = name; this.category = category; }
		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getCategory() { return category; }
		public void setCategory(String category) { this.category = category; }
	}

	/** Query parameters that may carry their own sort columns. */
	public static class ItemQuery {
		private final String category;
		private final String sortColumns;
		/**
		 * sortColumns gives the query object a second place to carry a sort, besides the
		 * PageRequest.
		 */
		public ItemQuery(String category, String sortColumns) { this.category = category; this.sortColumns = sortColumns; }
		public String getCategory() { return category; }
		public String getSortColumns() { return sortColumns; }
	}

	/** The user's concrete DAO. */
	static class ItemDao extends BaseMybatisDao<Item, Integer> {
		public String getIbatisMapperNamespace() { return "Item"; }
		/**
		 * With no other sort, id desc applies, so leek (4) and then cherry (3) come first.
		 */
		public String getDefaultSortColumn() { return "id desc"; }
		public Integer getEntityId(Item entity) { return entity.getId(); }
	}

	private final ItemDao dao = new ItemDao();

	@BeforeEach
	void setUp() throws Exception {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:mybatis;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The named database outlives each test because of DB_CLOSE_DELAY=-1, so dropping and
		// recreating the table resets it to four rows.
		jdbc.execute("drop table if exists item");
		jdbc.execute("create table item (id int primary key, name varchar(20), category varchar(20))");
		jdbc.execute("insert into item values (1,'apple','fruit'),(2,'banana','fruit'),(3,'cherry','fruit'),(4,'leek','veg')");
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new ClassPathResource("mapper/ItemMapper.xml"));
		// getObject builds the session factory from the data source and mapper file, and the DAO
		// runs every statement through this template.
		dao.setSqlSessionTemplate(new SqlSessionTemplate(factory.getObject()));
	}

	private static List<String> names(List<?> items) {
		return items.stream().map(i -> ((Item) i).getName()).collect(Collectors.toList());
	}

	private static PageRequest page(int number, int size, String sortColumns) {
		PageRequest pageRequest = new PageRequest(number, size);
		pageRequest.setSortColumns(sortColumns);
		return pageRequest;
	}

	@Test
	void findPageRunsThePageAndCountStatements() {
		// Page 2 of size 2 over the three fruit sorted by name asc gives cherry, and the total is
		// 3.
		Page<Item> page = dao.findPage(page(2, 2, "name asc"), new ItemQuery("fruit", null));
		assertEquals(3, page.getTotalCount());
		assertEquals(Arrays.asList("cherry"), names(page.getResult()));
		assertEquals(Arrays.asList("leek", "cherry"), names(dao.findPage(page(1, 2, null), new ItemQuery(null, null)).getResult()));
		// The request asks for name desc and the query object for name. The single row is apple,
		// so the ascending name sort took effect.
		assertEquals(Arrays.asList("apple"), names(dao.findPage(page(1, 1, "name desc"), new ItemQuery(null, "name")).getResult()));
		// With no match, the total is 0 and the result is an empty list rather than null.
		Page<Item> empty = dao.findPage(page(1, 2, null), new ItemQuery("none", null));
		assertEquals(0, empty.getTotalCount());
		assertEquals(Arrays.asList(), empty.getResult());
	}

	@Test
	void writesAndReadsThroughTheStatements() {
		Item fig = new Item(5, "fig", "fruit");
		// insert returns the same object it was given.
		assertSame(fig, dao.insert(fig));
		assertEquals("fig", dao.getById(5).getName());
		fig.setName("figs");
		dao.update(fig);
		// find runs the byName statement with fig%, which still matches the updated name figs.
		assertEquals(Arrays.asList("figs"), names(dao.find("byName", "fig%")));
		dao.deleteById(5);
		assertNull(dao.getById(5));
		assertEquals(1, dao.pageQuery("findPage", page(1, 10, null), new ItemQuery("veg", "id")).getTotalCount());
		// getUUID yields 32 lowercase hex digits with no hyphens.
		assertTrue(BaseMybatisDao.getUUID().matches("[0-9a-f]{32}"));
	}

	@Test
	void unsafeSortColumnsAndEmptyPagesAreRefused() {
		// IllegalArgumentException is thrown in each case: a semicolon in the request's sort, a
		// parenthesis and comment in the query object's sort, and a page size of 0.
		assertThrows(IllegalArgumentException.class, () -> dao.findPage(page(1, 2, "name;drop table item"), new ItemQuery(null, null)));
		assertThrows(IllegalArgumentException.class, () -> dao.findPage(page(1, 2, null), new ItemQuery(null, "name) --")));
		assertThrows(IllegalArgumentException.class, () -> dao.findPage(page(1, 0, null), new ItemQuery(null, null)));
	}
}
