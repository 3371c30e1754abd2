package com.talrilia.imkit.cache;

import android.util.LruCache;

/** A size-limited cache; a missing key is asked of obtainValue, whose answer (if any) is kept. */
public class RongCache<K, V> extends LruCache<K, V> {
    public RongCache(int maxSize) {
        super(maxSize);
    }

    /** the value for a key not in the cache, or null when it is fetched later (and put then) */
    public V obtainValue(K key) {
        return null;
    }

    @Override
    protected V create(K key) {
        return obtainValue(key);
    }
}
