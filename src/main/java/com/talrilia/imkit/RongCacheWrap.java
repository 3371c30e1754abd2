package com.talrilia.imkit;

import com.talrilia.imkit.cache.RongCache;

/** A cache of the chat kit that knows its RongContext (for events when late values arrive). */
public class RongCacheWrap<K, V> extends RongCache<K, V> {
    private final RongContext mContext;

    public RongCacheWrap(RongContext context, int maxSize) {
        super(maxSize);
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }
}
