/*
 * Cache contract keyed by position: store, fetch, drop one entry, or clear all.
 */
package com.zalmevel.teams.imkit.widget.stickyheader.cache;

public interface CacheInterface<T> {
    void put(int position, T view);
    T get(int position);
    void remove(int position);
    void clean();
}
