/*
 * The cache is built on an access-ordered LinkedHashMap. Every get or put moves that entry to the
 * end, and removeEldestEntry drops the head once the size exceeds maxSize.
 */
package com.mellelin.platform.jdbc.sql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 保留最近使用的maxSize个条目的缓存, 超出时丢弃最久未使用的条目. 线程安全.
 */
public class SimpleMRUCache {

	private final Map<Object, Object> cache;

	public SimpleMRUCache(final int maxSize) {
		this.cache = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
				return size() > maxSize;
			}
		};
	}

	/**
	 * get must be synchronized too, because in access order a read reorders the map.
	 */
	public synchronized Object get(Object key) {
		return cache.get(key);
	}

	public synchronized void put(Object key, Object value) {
		cache.put(key, value);
	}
}
