/*
 * Serves enum items grouped by type from a map that an injected loader builds; setEnumLoader must
 * precede load, and lookups before the first load throw NullPointerException.
 */
package com.mellelin.platform.enumerable;

import com.mellelin.platform.enumerable.loader.EnumLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultEnumHelp implements Enum,EnumRefreshable{
	private EnumLoader enumLoader;
	/**
	 * Volatile, so each reload publishes the new map to readers in one write.
	 */
	private volatile Map<String, List<EnumItem>> enumContainer;
	public void setEnumLoader(EnumLoader enumLoader) {
		this.enumLoader = enumLoader;
	}
	public void load() {
		enumContainer = enumLoader.load();
	}
	public List<EnumItem> getByType(String type) {
		return enumContainer.get(type);
	}
	/**
	 * Returns the first item whose code matches, or null; a null code throws.
	 */
	public EnumItem getByTypeCode(String type, String code) {
		for(EnumItem item:enumContainer.getOrDefault(type, Collections.emptyList())){
			if(code.equals(item.getCode())){
				return item;
			}
		}
		return null;
	}
	public EnumItem getByTypeName(String type, String name) {
		for(EnumItem item:enumContainer.getOrDefault(type, Collections.emptyList())){
			if(name.equals(item.getName())){
				return item;
			}
		}
		return null;
	}
	/**
	 * Uses list position, not getIndex(); an unknown type throws NullPointerException.
	 */
	public EnumItem getByTypeIndex(String type, int index) {
		return enumContainer.get(type).get(index);
	}
	public void refresh() {
		// The new items replace the old ones in one step, so lookups meanwhile see the old ones.
		load();
	}
}
