/*
 * Checks that BaseDaoTableParm builds a table mapping by reflection over JPA annotations. It reads
 * @Table for the table name, @Id and @Column from either getters or fields, and the uuid strategy
 * from GenericGenerator. Order spreads its annotations over getters and a field, so both paths get
 * used. NoId lacks an @Id and NoColumn lacks any @Column, and the constructor throws
 * NullPointerException for each of them.
 */
package com.mellelin.platform.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.junit.jupiter.api.Test;

import com.mellelin.platform.model.BaseEntity;

class BaseDaoTableParmTest {

	/** Id and name are mapped on their getters, orderNo on its field. */
	@Table(name = "t_order")
	public static class Order extends BaseEntity {
		private String id;
		private String name;
		@Column(name = "order_no")
		private String orderNo;
		private String note;

		@Id
		@GenericGenerator(name = "uuid", strategy = "uuid")
		@Column(name = "order_id")
		public String getId() { return id; }
		@Column(name = "order_name")
		public String getName() { return name; }
		public String getNote() { return note; }
	}

	@Table(name = "t_plain")
	public static class NoId {
		@Column(name = "a")
		private String a;
	}

	@Table(name = "t_bare")
	public static class NoColumn {
		private String a;
	}

	@Test
	void mappingIsReadFromFieldAndGetterAnnotations() {
		BaseDaoTableParm parm = new BaseDaoTableParm(Order.class);
		assertEquals("t_order", parm.getTableName());
		assertEquals("order_id", parm.getSqlIdField());
		assertEquals("id", parm.getEntryIdField());
		assertTrue(parm.isGeneratorUuid());
		// The id column comes first in the list, and each SQL column sits at the same position as
		// its property in getEntrycolumns.
		assertEquals(Arrays.asList("order_id", "order_name", "order_no"), parm.getSqlColumns());
		assertEquals(Arrays.asList("id", "name", "orderNo"), parm.getEntrycolumns());
		// getSqlEntry maps a column to its property, and getEntrySql maps a property back to its
		// column.
		assertEquals("orderNo", parm.getSqlEntry().get("order_no"));
		assertEquals("order_name", parm.getEntrySql().get("name"));
	}

	@Test
	void classWithoutIdOrColumnIsRefused() {
		assertThrows(NullPointerException.class, () -> new BaseDaoTableParm(NoId.class));
		assertThrows(NullPointerException.class, () -> new BaseDaoTableParm(NoColumn.class));
	}
}
