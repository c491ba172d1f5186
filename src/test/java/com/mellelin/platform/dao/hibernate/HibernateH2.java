/*
 * Builds a named in-memory H2 database, a Hibernate SessionFactory mapping only Person, and a
 * TransactionTemplate, and gives callers two ways to run work in a transaction. The schema is
 * created when the factory is built and dropped when it closes. reset works through the factory's
 * current session, which exists only inside the transaction that run opens.
 */
package com.mellelin.platform.dao.hibernate;

import java.util.function.Supplier;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.transaction.support.TransactionTemplate;

/** The user's wiring: an in-memory H2 database, a Hibernate SessionFactory and transactions around writes. */
public class HibernateH2 {
	public final SessionFactory sessionFactory;
	public final TransactionTemplate tx;

	public HibernateH2(String name) {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections; without it,
		// the data would vanish when the last connection closed.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
		sessionFactory = new LocalSessionFactoryBuilder(dataSource).addAnnotatedClasses(Person.class)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.hbm2ddl.auto", "create-drop").buildSessionFactory();
		tx = new TransactionTemplate(new HibernateTransactionManager(sessionFactory));
	}

	public <T> T inTx(Supplier<T> work) {
		// The template commits when work returns and rolls back if it throws; the work's result is
		// passed back to the caller.
		return tx.execute(status -> work.get());
	}

	public void run(Runnable work) {
		inTx(() -> {
			work.run();
			return null;
		});
	}

	/** Empties the table and writes alice (A, staff), bob (A, client) and carol (B, staff, aged 30). */
	public void reset() {
		// The delete commits in its own transaction before the inserts, so no earlier rows survive
		// alongside the three new ones.
		run(() -> sessionFactory.getCurrentSession().createQuery("delete from Person").executeUpdate());
		Person carol = new Person("carol", "B", "staff");
		// carol's age is set before the save, so it is stored with her row.
		carol.setAge(30);
		run(() -> {
			sessionFactory.getCurrentSession().save(new Person("alice", "A", "staff"));
			sessionFactory.getCurrentSession().save(new Person("bob", "A", "client"));
			sessionFactory.getCurrentSession().save(carol);
		});
	}
}
