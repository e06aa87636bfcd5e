/*
 * Loads drawables for views and callers through one background LoadTask and a static, size-bounded
 * memory cache. display tags the view with the URL and queues a load whose DrawableLoadCallback
 * applies the result if the tag check passes. A -1 failure on an http URL starts a download whose
 * FileCheckCallback loads once more. loadDrawable wraps the caller in a DelegatingCallback, and
 * getDrawable loads on the caller's thread. init must run before getInstance, and getInstance
 * before any load, since the cache is created there.
 */
package com.lorrovik.uis.image;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorrovik.uis.cache.CacheConfig;
import com.lorrovik.uis.cache.MemoryCache;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.Md5Utils;
import com.lorrovik.uis.exp.HttpException;

import java.lang.reflect.Method;

import junit.framework.Assert;

public class ImageLoaderImpl implements ImageLoader {
    private static final Object LOCK = new Object();

    public static void init() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing callers from both constructing it.
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new ImageLoaderImpl();
                }
            }
        }
    }

    private static ImageLoaderImpl instance;

    public static ImageLoader getInstance() {
        // Throws junit's AssertionFailedError when init has not been called.
        Assert.assertTrue("ImageManager don't register", null != instance);
        // The cache is created lazily here rather than in init, so every load path depends on
        // getInstance having run at least once.
        if (null == cache) {
            cache = new DrawableCache(CacheConfig.IMAGE_CACHE_SIZE);
        }
        return instance;
    }

    /**
     * 此处作相应Drawable 类型的状态变更
     */
    static void stopAnimation(Drawable drawable) {
        // Called by DrawableCache on eviction; drawables of any other type are left as they are.
        if (drawable != null) {
            if (drawable instanceof MovieDrawable) {
                ((MovieDrawable) drawable).stop();
            } else if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    /**
     * LoadTask stores under an MD5 of URL plus options suffix, while getDrawable uses the raw URL,
     * so the two paths do not share entries.
     */
    private static MemoryCache<String, Drawable> cache;
    private final ImageLoaderImpl.LoadTask loadTask;

    private ImageLoaderImpl() {
        this.loadTask = new ImageLoaderImpl.LoadTask();
    }

    private Drawable getCachedDrawable(String cacheKey) {
        return cache.get(cacheKey);
    }

    @Override
    public void clear() {
        if (null != cache) {
            cache.evictAll();
        }
    }

    /**
     * 同步获取图片，先取内存缓存，没有则加载后放入缓存
     */
    @Override
    public Drawable getDrawable(String imageUrl) {
        String cacheKey = imageUrl;
        Drawable drawable = getCachedDrawable(cacheKey);
        if (drawable == null) {
            // Loads with default options on the caller's thread; a null result is returned without
            // caching, so the next call tries again.
            drawable = ImageUtils.getInstance().loadDrawable(imageUrl, ImageOptions.DEFAULT);
            if (null != drawable) {
                cache.put(cacheKey, drawable);
            }
        }
        return drawable;
    }

    @Override
    public void loadDrawable(final String imageUrl, final Callable.ResultCallback callable) {
        loadDrawable(imageUrl, ImageOptions.DEFAULT, callable);
    }

    /**
     * 异步加载图片，结果通过回调返回
     */
    public void loadDrawable(final String imageUrl, ImageOptions options, final Callable.ResultCallback<Drawable> callable) {
        ImageOptions op = options;
        // A null options falls back to the shared DEFAULT instance.
        if (op == null) {
            op = ImageOptions.DEFAULT;
        }
        // The URL is percent-decoded here, and loadImage decodes it again before hashing.
        String cacheKey = Uri.decode(imageUrl);
        this.loadTask.execute(cacheKey, op, new DelegatingCallback(this, callable));
    }

    /**
     * 显示图片
     */
    @Override
    public <VIEW extends View> void display(VIEW imageView, String imageUrl) {
        this.display(imageView, imageUrl, ImageOptions.DEFAULT);
    }

    @Override
    public <VIEW extends View> void display(VIEW imageView, String imageUrl, ImageOptions options) {
        // The file check callback is reached only after a failed local load of an http URL
        // triggers a download; see DrawableLoadCallback.
        Callable.ResultCallback<String> fileCheckCallback =
                new FileCheckCallback(this, imageView, imageUrl, options);
        display(imageView, imageUrl, options, fileCheckCallback);
    }

    /**
     * 加载Drawable核心方法
     */
    public <VIEW extends View> void display(VIEW imageView, String imageUrl, ImageOptions options, Callable.ResultCallback<String> callable) {
        if (imageView != null) {
            // The URL becomes the view's tag, so isTagMatching can later compare it with
            // options.getTag(); a view retagged with a newer URL then rejects an older result.
            imageView.setTag(imageUrl); // 游标
        }
        this.downloadInto(imageView, imageUrl, options, callable);
    }

    /**
     * 下载Drawable
     */
    final <VIEW extends View> void downloadInto(final VIEW imageView, final String cacheKey, final ImageOptions options, final Callable.ResultCallback callable) {
        // The URL is passed as given, not decoded as in loadDrawable; a null callable turns off
        // the download fallback.
        this.loadTask.execute(cacheKey, options,
                new DrawableLoadCallback(this, imageView, options, callable, cacheKey));
    }

    /**
     * 应用Drawable到View设置上特性
     */
    <VIEW extends View> boolean applyDrawable(final VIEW view, final Drawable drawable, final ImageOptions options) {
        // Returns true only when the drawable was set; a tag mismatch or a reflection failure
        // leaves the view unchanged and yields false.
        boolean ret = false;

        if (isTagMatching(view, options)) {
            if (view instanceof ImageView) {
                // The software layer and animation branches exclude each other: with both flags
                // set, only the layer type changes and nothing is started here.
                if (options.isSoftwareLayer()) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else if (options.isAnimated()) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (!animationDrawable.isRunning()) {
                        ((AnimationDrawable) drawable).start();
                    }
                }
                ((ImageView) view).setImageDrawable(drawable);
                ret = true;
            } else {
                try {
                    // A view other than ImageView needs a public setImageDrawable(Drawable)
                    // method; if it is missing, the exception is logged and false is returned.
                    Method setDrawableMethod = view.getClass().getMethod("setImageDrawable", Drawable.class);
                    setDrawableMethod.invoke(view, drawable);
                    ret = true;
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }

        return ret;
    }

    private boolean isTagMatching(final View view, final ImageOptions options) {
        // With no options tag the check passes; with one, the view's tag must equal it. A view
        // tagged "a.png" with options tag "b.png" fails, and a null view passes.
        boolean result = true; // 默认匹配
        if (view != null) {
            Object tag = view.getTag();
            Object dataTag = options.getTag();
            if (dataTag != null && (tag == null || !tag.equals(dataTag))) {
                result = false; // 上下文不匹配
            }
        }

        return result;
    }


    /**
     * Submits its arguments through WorkTask and forwards doInBackground to loadImage; events sent
     * with postResult come back through onResult.
     */
    private final class LoadTask extends WorkTask {

        @Override
        protected Object doInBackground(Object[] args) {
            return this.loadImage(args);
        }

        /**
         * @param params args[0]：图片地址(URI) args[1]：ImageOptions，参数 args[2]：Callable，回调
         */
        public void execute(Object... params) {
            // loadImage indexes the parameters as url, options, callback, and its casts depend on
            // that order.
            this.submit(params);
        }

        /**
         * 加载图片
         */
        protected Object[] loadImage(Object... params) {
            String imageUrl = DateTimeUtils.emptyIfNull("" + params[0]);
            imageUrl = Uri.decode(imageUrl);
            ImageOptions options = (ImageOptions) params[1];

            // The suffix keeps differently shaped versions of one URL apart, and a time-based
            // suffix makes a new key on each call. For example, "a.png" with circle, radius 0 and
            // no border hashes "a.pngcircle00".
            String cacheKey = Md5Utils.md5Hex(imageUrl + options.getCacheKeySuffix());

            Drawable drawable = getCachedDrawable(cacheKey); // 缓存中获取数据
            if (null == drawable) {
                try {
                    // The drawable for the options URL, if any, is posted as a success first, so
                    // the callback can show it before the main image arrives.
                    Drawable optionsDrawable = loadFromOptions(options); // 按options中的url获取数据

                    if (null != optionsDrawable) {
                        this.postResult(ImageConstants.EVENT_IMAGE_LISTENER_SUCCESS,
                                new Object[]{params[2], optionsDrawable});
                    }

                    // An empty URL skips the main load, leaving only the options drawable.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        drawable = ImageUtils.getInstance().loadDrawable(imageUrl, options);
                        if (null != drawable) {
                            cache.put(cacheKey, drawable);
                        } else {
                            // The error code -1 is the value DrawableLoadCallback checks before
                            // starting an http download.
                            this.postResult(ImageConstants.EVENT_IMAGE_LISTENER_ERROR, params[2],
                                    new HttpException("FileNotExist"), -1);
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are logged and not rethrown; this catch posts no error event.
                    Logger.error(ex);
                }
            }
            // Returns the callback with the cached or newly loaded drawable, which may be null, as
            // the task result.
            return new Object[]{params[2], drawable};
        }

        @Override
        protected void onResult(Object... result) {
            // result[0] is the event code; the rest of the array is laid out as each case expects.
            switch ((Integer) result[0]) {
                case ImageConstants.EVENT_IMAGE_LISTENER_SUCCESS:
                    // The success payload is a two-element array of callback and drawable; a null
                    // drawable produces no call.
                    Object[] drawableResult = (Object[]) result[1];
                    if (2 == drawableResult.length) {
                        if (drawableResult[0] instanceof Callable.ResultCallback) {
                            Callable.ResultCallback callback = (Callable.ResultCallback) drawableResult[0];
                            if (null != drawableResult[1]) {
                                callback.onSuccess(drawableResult[1]);
                            }
                        }
                    }
                    break;
                case ImageConstants.EVENT_IMAGE_LISTENER_ERROR:
                    // The error payload is flat (event code, callback, throwable, integer code);
                    // an array of any other length is ignored.
                    if (4 == result.length) {
                        if (result[1] instanceof Callable.ResultCallback) {
                            Callable.ResultCallback<Drawable> callback = (Callable.ResultCallback<Drawable>) result[1];
                            Throwable ex = (Throwable) result[2];
                            callback.onFailure(ex, (Integer) result[3]);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 按options中的url加载drawable，优先取内存缓存
     */
    private Drawable loadFromOptions(ImageOptions options) {
        Drawable drawable = null;

        String cacheKey = options.getUrl();
        // Keyed the same way as loadImage's main URL; an empty options URL still does a cache
        // lookup but never loads.
        cacheKey = Md5Utils.md5Hex(cacheKey + options.getCacheKeySuffix());
        drawable = getCachedDrawable(cacheKey);

        if (drawable == null && !TextUtils.isEmpty(options.getUrl())) {
            drawable = ImageUtils.getInstance().loadDrawable(options.getUrl(), options);
            if (null != drawable) {
                cache.put(cacheKey, drawable);
            }
        }
        return drawable;
    }
}
