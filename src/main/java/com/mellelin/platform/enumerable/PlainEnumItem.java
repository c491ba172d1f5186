/*
 * Immutable value object for one enum item: the constructor sets every field once, and afterwards
 * the fields are only read.
 */
package com.mellelin.platform.enumerable;

/**
 * An enum item read from a source such as XML or a table.
 */
public class PlainEnumItem implements EnumItem {
	private final String type;
	private final String code;
	private final String name;
	private final String nameI18N;
	private final int index;
	private final String nextType;

	public PlainEnumItem(String type, String code, String name, String nameI18N, int index, String nextType) {
		this.type = type;
		this.code = code;
		this.name = name;
		this.nameI18N = nameI18N;
		this.index = index;
		this.nextType = nextType;
	}

	/**
	 * Leaves nextType null for items that have no next type.
	 */
	public PlainEnumItem(String type, String code, String name, String nameI18N, int index) {
		this(type, code, name, nameI18N, index, null);
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNameI18N() {
		return nameI18N;
	}

	public int getIndex() {
		return index;
	}

	public String getNextType() {
		return nextType;
	}

	/**
	 * Always returns null, because this class stores no value for it.
	 */
	public String getNameDe() {
		return null;
	}
}
