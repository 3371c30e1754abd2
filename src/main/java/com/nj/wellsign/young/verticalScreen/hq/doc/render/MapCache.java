/*
 * Thin generic wrapper over a HashMap sized by the given initial capacity; each method forwards
 * directly, so null keys and values behave as they do in HashMap.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import java.util.Collection;
import java.util.HashMap;

class MapCache<K, V> {
	private HashMap<K, V> map;

	public MapCache(int initialCapacity) {
		map = new HashMap<K, V>(initialCapacity);
	}

	public int size() {
		return map.size();
	}

	public V get(K key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}

	public void putAll(MapCache<K, V> cache) {
		map.putAll(cache.map);
	}

	public V remove(K key) {
		return map.remove(key);
	}

	/**
	 * Returns the map's live view, so removing through it changes the cache.
	 */
	public Collection<V> values() {
		return map.values();
	}
	public void clear() {
		map.clear();
	}
}
