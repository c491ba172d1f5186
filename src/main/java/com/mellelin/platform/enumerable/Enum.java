package com.mellelin.platform.enumerable;

import java.util.List;

/**
 * Lookups of enum items by type.
 */
public interface Enum {
	List<EnumItem> getByType(String type);

	EnumItem getByTypeCode(String type, String code);

	EnumItem getByTypeName(String type, String name);

	EnumItem getByTypeIndex(String type, int index);
}
