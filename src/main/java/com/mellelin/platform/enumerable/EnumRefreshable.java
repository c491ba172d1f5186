package com.mellelin.platform.enumerable;

/**
 * Reloads enum items from their source.
 */
public interface EnumRefreshable {
	void refresh();
}
