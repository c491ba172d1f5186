package com.mellelin.platform.enumerable;

public interface EnumItem {
	public String getType();
	public String getCode();
	public String getName();
	public String getNameI18N();
	/**
	 * Position of the item within its type, used for ordering.
	 */
	public int getIndex();
	/**
	 * Type of the cascaded list that this item leads to, or null.
	 */
	public String getNextType();
	public String getNameDe();
}
