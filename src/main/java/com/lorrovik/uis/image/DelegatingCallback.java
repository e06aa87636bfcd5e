/*
 * Forwards a loaded drawable or a failure, unchanged, to the wrapped callback.
 * ImageLoaderImpl.loadDrawable wraps each caller callback in it before queuing the background
 * load.
 */
package com.lorrovik.uis.image;

import android.graphics.drawable.Drawable;

import com.lorrovik.uis.common.Callable;

/**
 * 代理回调
 */

class DelegatingCallback implements Callable.ResultCallback<Drawable> {

    final ImageLoaderImpl loader;
    /**
     * Raw type, so any result callback fits; both methods call it directly, so it must not be
     * null.
     */
    final Callable.ResultCallback callback;

    DelegatingCallback(ImageLoaderImpl loader,Callable.ResultCallback callable) {
        this.loader = loader;
        this.callback = callable;
    }

    /**
     * 成功回调
     *
     * @param result 加载好的图片
     */
    @Override
    public void onSuccess(Drawable result) {
        callback.onSuccess(result);
    }

    /**
     * 失败回调
     * @param ex 异常
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(Throwable ex, int errorCode) {
        callback.onFailure(ex, errorCode);
    }
}
