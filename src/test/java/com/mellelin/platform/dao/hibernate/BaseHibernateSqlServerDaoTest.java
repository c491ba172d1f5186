/*
 * Runs BaseHibernateSqlServerDao through a PersonDao subclass against in-memory H2, reset to
 * alice, bob and carol before each test. It also exercises the helpers beneath the DAO:
 * PageQueryUtils for count queries and page execution, SqlRemoveUtils.removeOrders, and SortInfo
 * parsing. Writes run inside h2 transactions and reads are direct calls. The static names and page
 * helpers are shared with BaseHibernateDaoTest.
 */
package com.mellelin.platform.dao.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.orm.ObjectRetrievalFailureException;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.page.SortInfo;
import com.mellelin.platform.util.PageQueryUtils;
import com.mellelin.platform.xsqlbuilder.util.SqlRemoveUtils;

class BaseHibernateSqlServerDaoTest {

	/** The user's concrete DAO. */
	static class PersonDao extends BaseHibernateSqlServerDao<Person, String> {
		public Class<Person> getEntityClass() { return Person.class; }
		public String getDefaultSortColumn() { return "name"; }
		public String getEntityId(Person entity) { return entity.getId(); }
	}

	private static final HibernateH2 h2 = new HibernateH2("sqlserverdao");
	private final PersonDao dao = new PersonDao();

	@BeforeEach
	void setUp() {
		dao.setSessionFactory(h2.sessionFactory);
		h2.reset();
	}

	/**
	 * Each element is cast to Person, so a list holding anything else throws ClassCastException.
	 */
	static List<String> names(List<?> people) {
		return people.stream().map(p -> ((Person) p).getName()).collect(Collectors.toList());
	}

	/**
	 * Page numbers count from 1, so page(2, 2, ...) over three rows holds only the third row.
	 */
	static PageRequest page(int number, int size, String sortColumns, String sSearch) {
		PageRequest pageRequest = new PageRequest(number, size);
		pageRequest.setSortColumns(sortColumns);
		pageRequest.setsSearch(sSearch);
		return pageRequest;
	}

	@Test
	void writesThroughTheDao() {
		Person dave = h2.inTx(() -> dao.insert(new Person("dave", "C", "staff")));
		assertEquals("dave", dao.getById(dave.getId()).getName());
		dave.setName("david");
		h2.run(() -> dao.update(dave));
		assertEquals("david", dao.getById(dave.getId()).getName());
		Person eve = new Person("eve", "C", "staff");
		// saveOrUpdate on a new Person inserts it and fills in the generated id, which getById
		// then reads back.
		h2.run(() -> dao.saveOrUpdate(eve));
		assertNotNull(dao.getById(eve.getId()));
		h2.run(() -> dao.saveAll(Arrays.asList(new Person("fay", "D", "x"), new Person("gus", "D", "x"))));
		// Of the two code D rows, findFirst returns fay.
		assertEquals("fay", dao.findFirst(new Person(null, "D", null)).getName());
		// deleteAllByParameter removes every row that matches the example, after which findFirst
		// returns null rather than throwing.
		h2.run(() -> dao.deleteAllByParameter(new Person(null, "D", null)));
		assertNull(dao.findFirst(new Person(null, "D", null)));
		h2.run(() -> dao.delete(eve));
		h2.run(() -> dao.deleteById(dave.getId()));
		assertNull(dao.getById(dave.getId()));
		// An unknown id makes deleteById throw ObjectRetrievalFailureException.
		assertThrows(ObjectRetrievalFailureException.class, () -> h2.run(() -> dao.deleteById("missing")));
		// Once every inserted row has been removed, only the three seeded rows remain.
		assertEquals(Arrays.asList("alice", "bob", "carol"), names(dao.findAll()));
	}

	@Test
	void readsPagesAndFilters() {
		// An empty example matches all three rows, and page 2 of size 2 holds carol alone.
		Page<Person> byExample = dao.findPage(page(2, 2, null, null), new Person());
		assertEquals(3, byExample.getTotalCount());
		assertEquals(Arrays.asList("carol"), names(byExample.getResult()));
		assertEquals(Arrays.asList("bob", "alice"), names(dao.findPage(page(1, 10, "name desc", null), new Person(null, "A", null)).getResult()));
		Page<?> all = dao.findAll(page(2, 2, null, null));
		assertEquals(3, all.getTotalCount());
		assertEquals(Arrays.asList("carol"), names(all.getResult()));
		assertEquals(Arrays.asList("alice", "bob"), names(dao.findAllByParam(new Person(null, "A", null))));
		Page<?> byParam = dao.findPageAllByParam(page(1, 1, "name desc", null), new Person(null, "A", null));
		assertEquals(2, byParam.getTotalCount());
		assertEquals(Arrays.asList("bob"), names(byParam.getResult()));
		Page<?> in = dao.findPageAllByInProperty(page(1, 10, null, null), Collections.singletonMap("name", Arrays.asList("alice", "carol")));
		assertEquals(Arrays.asList("alice", "carol"), names(in.getResult()));
		assertEquals(Arrays.asList("carol"), names(dao.findPageAllNoPageByInProperty(Collections.singletonMap("code", Arrays.asList("B")))));
		assertEquals(Arrays.asList("bob"), names(dao.findAllByParamLike(new Person("b", null, null))));
		// This HQL has no select clause, and :code is bound from the example's code property, A.
		Page<?> hql = dao.pageQuery("from Person p where p.code = :code order by p.name desc", page(1, 1, null, null), new Person(null, "A", null));
		assertEquals(2, hql.getTotalCount());
		assertEquals(Arrays.asList("bob"), names(hql.getResult()));
		// The positional ? is bound to the trailing argument, A, which matches alice and bob.
		assertEquals(2L, dao.queryForLong("select count(*) from Person p where p.code = ?", "A"));
	}

	@Test
	void searchSkipsDateTimeAndTypeColumnsAndEmptyInListFiltersNothing() {
		// bob's personType "client" holds "li" too, but type columns are left out of the search
		Page<?> search = dao.findPageAllByParam(page(1, 10, null, "li"), new Person(null, "A", null));
		assertEquals(Arrays.asList("alice"), names(search.getResult()));
		assertEquals(1, search.getTotalCount());
		// An empty IN list adds no condition, so all three rows are counted.
		Page<?> in = dao.findPageAllByInProperty(page(1, 10, null, null), Collections.singletonMap("name", Collections.emptyList()));
		assertEquals(3, in.getTotalCount());
	}

	@Test
	void filtersBindPropertyValuesAndEmptyFiltersListAll() {
		Person byAge = new Person();
		byAge.setAge(30);
		assertEquals(Arrays.asList("carol"), names(dao.findAllByParam(byAge)));
		assertEquals(Arrays.asList("alice", "bob", "carol"), names(dao.findAllByParamLike(new Person())));
		// A null example is accepted, and the count covers all three rows.
		assertEquals(3, dao.findPageAllByParam(page(1, 10, null, "aro"), null).getTotalCount());
	}

	@Test
	void countQueryDropsOrderAndFetchAndZeroCountSkipsThePageQuery() {
		// createCountSql swaps the select list for count(*) and removes fetch from the join,
		// because Hibernate rejects a fetch join whose owner is not selected. It leaves order by
		// in place, and removeOrders then strips it.
		String countSql = PageQueryUtils.createCountSql("select p from Person p left join fetch p.parent where p.code = :code order by p.name");
		assertEquals("select count(*) from Person p left join p.parent where p.code = :code order by p.name", countSql);
		assertEquals("select count(*) from Person p left join p.parent where p.code = :code ", SqlRemoveUtils.removeOrders(countSql));
		// A count of 0 returns an empty page; passing null in place of the list query shows that
		// the list query is never run in that case.
		Page<?> empty = h2.inTx(() -> (Page<?>) PageQueryUtils.executeQueryForPage(page(1, 10, null, null), null,
				h2.sessionFactory.getCurrentSession().createQuery("select count(*) from Person p where p.code = 'Z'")));
		assertEquals(0, empty.getTotalCount());
		assertEquals(0, empty.getResult().size());
	}

	@Test
	void sortColumnsParseIntoColumnAndOrder() {
		// A column with no direction defaults to asc, and the comma and the space after it are
		// both consumed.
		List<SortInfo> sorts = SortInfo.parseSortColumns("a desc, b");
		assertEquals(2, sorts.size());
		assertEquals("a", sorts.get(0).getColumnName());
		assertEquals("desc", sorts.get(0).getSortOrder());
		assertEquals("b", sorts.get(1).getColumnName());
		assertEquals("asc", sorts.get(1).getSortOrder());
	}
}
