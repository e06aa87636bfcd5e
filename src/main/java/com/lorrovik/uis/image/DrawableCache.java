/*
 * Memory cache of drawables keyed by string, bounded by an estimated size per entry.
 * ImageLoaderImpl creates it with CacheConfig.IMAGE_CACHE_SIZE and puts loaded drawables into it.
 * When the superclass evicts an entry to make room, the entry's animation is stopped through
 * ImageLoaderImpl.stopAnimation.
 */
package com.lorrovik.uis.image;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrovik.uis.cache.MemoryCache;
import com.lorrovik.uis.common.util.ImageUtils;

final class DrawableCache extends MemoryCache<String, Drawable> {

    DrawableCache(int maxSize) {
        super(maxSize);
    }

    /**
     * 当数据项移除时调用，被淘汰的项停止动画
     *
     * @param evicted 是否被淘汰
     * @param key key
     * @param oldValue 值
     * @param newValue 新值
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Only evictions stop animation; entries removed or replaced explicitly keep running.
        if (evicted) {
            if (oldValue != null) {
                ImageLoaderImpl.stopAnimation(oldValue);
            }
        }
    }

    /**
     * 计算占用空间
     *
     * @param key 键值
     * @return 单位数
     */

    @Override
    protected int sizeOf(String key, Drawable value) {
        int size = 0;

        // Units are mixed: a bitmap counts bytes (rowBytes 400 times height 50 gives 20000),
        // MovieDrawable reports its own size, AnimationDrawable frames are summed through
        // ImageUtils, and any other drawable, including a bitmap-less BitmapDrawable's 0, is not
        // scaled.
        if (value instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
            if (bitmap != null) {
                size = bitmap.getRowBytes() * bitmap.getHeight();
            }
        } else if (value instanceof MovieDrawable) {
            MovieDrawable movieDrawable = (MovieDrawable) value;
            size = movieDrawable.getSize();
        } else if (value instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) value;
            int frameCount = animationDrawable.getNumberOfFrames();
            for (int i = 0; i < frameCount; i++) {
                Drawable frame = animationDrawable.getFrame(i);
                size += ImageUtils.getInstance().getDrawableSize(frame);
            }
        } else {
            // Unknown drawable types each count as one unit, so many of them barely touch a
            // byte-sized limit.
            size = 1;
        }

        return size;
    }

    /**
     * 设置缓存大小
     *
     * @param maxSize 缓存最大限制数量
     */
    @Override
    public void resize(int maxSize) {
        super.resize(maxSize);
    }
}
