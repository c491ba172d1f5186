/*
 * Hibernate entity mapped to the person table, with a uuid-generated string id and five nullable
 * columns. The three-argument constructor fills name, code and personType, and age and createDate
 * stay null unless set. The DAO tests use a Person both as a stored row and as an example filter,
 * and in a filter its null properties impose no condition.
 */
package com.mellelin.platform.dao.hibernate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/** The library user's entity for the Hibernate tests. */
@Entity
@Table(name = "person")
public class Person {
	/**
	 * Hibernate fills the id on save from the uuid generator, so new rows are built with a null
	 * id.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "id")
	private String id;
	@Column(name = "name")
	private String name;
	@Column(name = "code")
	private String code;
	@Column(name = "person_type")
	private String personType;
	/**
	 * This is a date column, and free-text search leaves date columns out.
	 */
	@Column(name = "create_date")
	private Date createDate;
	/**
	 * The type is Integer rather than int, so an unset age is null and adds no condition to an
	 * example filter.
	 */
	@Column(name = "age")
	private Integer age;

	public Person() {
	}

	public Person(String name, String code, String personType) {
		this.name = name;
		this.code = code;
		this.personType = personType;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getPersonType() { return personType; }
	public void setPersonType(String personType) { this.personType = personType; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
}
