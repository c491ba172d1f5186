/*
 * Declares the generic data-access contract for an entity type with a serializable key: identify,
 * load, insert, update and page-filter entities.
 */
package com.mellelin.platform.dao;

import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;

import java.io.Serializable;

public interface EntityDao<E, PK extends Serializable> {

	PK getEntityId(E entity);

	public String getDefaultSortColumn();

	E getById(PK id);

	E insert(E entity);

	void update(E entity);

	Page<E> findPage(PageRequest pageRequest, Object filter);

}
