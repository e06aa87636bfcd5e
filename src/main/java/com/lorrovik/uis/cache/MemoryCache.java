/*
 * A plain LruCache subclass; maxSize is counted in sizeOf units, which default to one per entry.
 */
package com.lorrovik.uis.cache;

import android.support.v4.util.LruCache;

/**
 * 内存缓存，按 sizeOf 计算的大小淘汰最久未用的项
 */
public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
