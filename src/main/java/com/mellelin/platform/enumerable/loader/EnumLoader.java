package com.mellelin.platform.enumerable.loader;

import com.mellelin.platform.enumerable.EnumItem;

import java.util.List;
import java.util.Map;

/**
 * Loads enum items grouped by type.
 */
public interface EnumLoader {
	Map<String, List<EnumItem>> load();
}
