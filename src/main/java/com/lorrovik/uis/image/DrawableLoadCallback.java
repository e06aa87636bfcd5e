/*
 * Bridges a LoadTask result to a view. On success it hands the drawable to
 * ImageLoaderImpl.applyDrawable, which sets it only if the view's tag still matches. On the error
 * with code -1 that loadImage posts for a missing image, an http URL is fetched through the app's
 * HTTP client into the options' cache directory. The stored callback is passed to that download;
 * it is a FileCheckCallback when the load started from display.
 */
package com.lorrovik.uis.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.ResourceUriUtils;
import com.lorrovik.uis.net.HttpRequest;

/**
 * 加载Drawable后设置到View的回调
 */

class DrawableLoadCallback implements Callable.ResultCallback<Drawable> {

    final ImageLoaderImpl loader;
    final View view;
    final ImageOptions options;
    final Callable.ResultCallback callback;
    final String url;

    DrawableLoadCallback(ImageLoaderImpl loader,View view, ImageOptions options, Callable.ResultCallback drawableCallback, String cacheKey) {
        this.loader = loader;
        this.view = view;
        this.options = options;
        this.callback = drawableCallback;
        this.url = cacheKey;
    }

    /**
     * 成功回调，将Drawable设置到View
     *
     * @param result 加载好的图片
     */
    @Override
    public void onSuccess(Drawable result) {
        loader.applyDrawable(this.view, result, this.options); // 设置到View上
    }

    /**
     * 失败回调，http地址则发起下载
     * @param ex 异常
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(Throwable ex, int errorCode) {
        // A null callback turns the download off; FileCheckCallback reloads through downloadInto
        // with null, so a failed reload does not download again.
        if (null != this.callback && -1 == errorCode
                && ResourceUriUtils.isHttpUrl(url)) {
            HttpRequest request = new HttpRequest(url);
            if (!TextUtils.isEmpty(options.getReferer())) {
                // A non-empty referer is set as the request's override URL.
                request.setOverrideUrl(options.getReferer());
            }
            request.setCacheDir(options.getCacheDir());

            AppConfig.getHttpClient().getCached(request, this.callback);
        }
    }
}
