/*
 * Runs BaseHibernateDao through a PersonDao subclass against an in-memory H2 database. Each test
 * starts from the rows that reset writes: alice and bob with code A, and carol with code B and age
 * 30. Writes go through h2.run or h2.inTx so they get a transaction, while reads are called
 * directly. The page and names helpers come from BaseHibernateSqlServerDaoTest. The tests cover
 * writes, paging with example, parameter, IN-list and HQL filters, free-text search, case handling
 * in filters, and refusal of sort strings that are not dotted identifiers.
 */
package com.mellelin.platform.dao.hibernate;

import static com.mellelin.platform.dao.hibernate.BaseHibernateSqlServerDaoTest.names;
import static com.mellelin.platform.dao.hibernate.BaseHibernateSqlServerDaoTest.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.orm.ObjectRetrievalFailureException;

import com.mellelin.platform.page.Page;

class BaseHibernateDaoTest {

	/** The user's concrete DAO. */
	static class PersonDao extends BaseHibernateDao<Person, String> {
		/**
		 * These three overrides are all the base DAO needs: the entity class, a default sort on
		 * name, and how to read an id.
		 */
		public Class<Person> getEntityClass() { return Person.class; }
		public String getDefaultSortColumn() { return "name"; }
		public String getEntityId(Person entity) { return entity.getId(); }
	}

	/**
	 * This is static, so one database and SessionFactory serve every test here, and its name keeps
	 * it apart from the other classes' in-memory databases.
	 */
	private static final HibernateH2 h2 = new HibernateH2("hibernatedao");
	private final PersonDao dao = new PersonDao();

	@BeforeEach
	void setUp() {
		dao.setSessionFactory(h2.sessionFactory);
		// reset restores the three seeded rows before each test, so counts such as the 4 below
		// hold whatever order the tests run in.
		h2.reset();
	}

	@Test
	void writesThroughTheDao() {
		Person dave = h2.inTx(() -> dao.insert(new Person("dave", "C", "staff")));
		dave.setName("david");
		h2.run(() -> dao.update(dave));
		assertEquals("david", dao.getById(dave.getId()).getName());
		h2.run(() -> dao.saveAll(Arrays.asList(new Person("fay", "D", "x"))));
		assertEquals("fay", dao.findFirst(new Person(null, "D", null)).getName());
		h2.run(() -> dao.deleteById(dave.getId()));
		assertNull(dao.getById(dave.getId()));
		// Deleting an unknown id throws ObjectRetrievalFailureException instead of doing nothing.
		assertThrows(ObjectRetrievalFailureException.class, () -> h2.run(() -> dao.deleteById("missing")));
		// The 4 is the three seeded rows plus fay; dave was inserted and then deleted.
		assertEquals(4, dao.findAll().size());
	}

	@Test
	void readsPagesAndFilters() {
		// Code A matches alice and bob, and name desc puts bob first.
		Page<Person> byExample = dao.findPage(page(1, 10, "name desc", null), new Person(null, "A", null));
		assertEquals(Arrays.asList("bob", "alice"), names(byExample.getResult()));
		// Page numbers start at 1, so page 2 of size 2 over three rows holds only the third,
		// carol, while the total still counts all three.
		Page<?> all = dao.findAll(page(2, 2, null, null));
		assertEquals(3, all.getTotalCount());
		assertEquals(Arrays.asList("carol"), names(all.getResult()));
		Page<?> byParam = dao.findPageAllByParam(page(1, 1, "name desc", null), new Person(null, "A", null));
		assertEquals(2, byParam.getTotalCount());
		assertEquals(Arrays.asList("bob"), names(byParam.getResult()));
		// The search text aro matches only carol's name, and an empty Person adds no filter of its
		// own.
		Page<?> search = dao.findPageAllByParam(page(1, 10, "name", "aro"), new Person());
		assertEquals(Arrays.asList("carol"), names(search.getResult()));
		assertEquals(2, dao.findAllByParam(new Person(null, "A", null)).size());
		Page<?> in = dao.findPageAllByInProperty(page(1, 10, null, null), Collections.singletonMap("name", Arrays.asList("alice", "carol")));
		assertEquals(Arrays.asList("alice", "carol"), names(in.getResult()));
		assertEquals(Arrays.asList("carol"), names(dao.findPageAllNoPageByInProperty(Collections.singletonMap("code", Arrays.asList("B")))));
		assertEquals(Arrays.asList("bob"), names(dao.findAllByParamLike(new Person("b", null, null))));
		// The named parameter :code is filled from the Person's code property, and page 2 of size
		// 1 over alice and bob gives bob.
		Page<?> hql = dao.pageQuery("select p from Person p where p.code = :code order by p.name", page(2, 1, null, null), new Person(null, "A", null));
		assertEquals(2, hql.getTotalCount());
		assertEquals(Arrays.asList("bob"), names(hql.getResult()));
		assertEquals(3L, dao.queryForLong("select count(*) from Person"));
	}

	@Test
	void filtersBindPropertyValuesAndMatchCaseAsTheCountDoes() {
		Person byAge = new Person();
		byAge.setAge(30);
		assertEquals(Arrays.asList("carol"), names(dao.findAllByParam(byAge)));
		assertEquals(Arrays.asList("carol"), names(dao.findPageAllByParam(page(1, 10, null, "aro"), byAge).getResult()));
		// A lower-case a still finds the two code A rows, and the total agrees with the listed
		// results.
		Page<Person> lowerCase = dao.findPage(page(1, 10, "name", null), new Person(null, "a", null));
		assertEquals(2, lowerCase.getTotalCount());
		assertEquals(Arrays.asList("alice", "bob"), names(lowerCase.getResult()));
		// An empty example adds no like conditions, so all three rows come back.
		assertEquals(3, dao.findAllByParamLike(new Person()).size());
	}

	@Test
	void sortColumnsOutsideDottedIdentifiersAreRefused() {
		// A semicolon or parentheses in the sort string throw IllegalArgumentException.
		// Comma-separated columns, each with its own direction, are accepted: code DESC puts carol
		// (B) first, then name desc puts bob before alice.
		assertThrows(IllegalArgumentException.class, () -> dao.findAll(page(1, 10, "name;x", null)));
		assertThrows(IllegalArgumentException.class, () -> dao.findPageAllByParam(page(1, 10, "name) or (1=1", null), new Person()));
		assertEquals(Arrays.asList("carol", "bob", "alice"), names(dao.findAll(page(1, 10, "code DESC, name desc", null)).getResult()));
	}
}
