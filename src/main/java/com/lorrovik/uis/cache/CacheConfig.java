package com.lorrovik.uis.cache;

/**
 * 缓存配置
 */
public class CacheConfig {

    /** 图片内存缓存的大小（字节）：可用内存的八分之一 */
    public static final int IMAGE_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
}
