/*
 * Runs after an image download and decides whether to load the stored file into the view.
 * onSuccess treats its result as a file path: files under 512 bytes are deleted, and larger ones
 * are loaded again through downloadInto with the original URL. Download failures are ignored.
 */
package com.lorrovik.uis.image;

import android.view.View;

import com.lorrovik.uis.common.Callable;

import java.io.File;

/**
 * 文件检测回调
 */

class FileCheckCallback implements Callable.ResultCallback<String> {

    final ImageLoaderImpl loader;
    final View view;
    final String url;
    final ImageOptions options;

    FileCheckCallback(ImageLoaderImpl loader, View imageView, String imageUrl, ImageOptions options) {
        this.loader = loader;
        this.view = imageView;
        this.url = imageUrl;
        this.options = options;
    }

    /**
     * 文件检测回调方法，文件太小则删除，否则加载到View
     * @param result 文件路径
     */
    @Override
    public void onSuccess(String result) {
        File file = new File(result);
        if (file.length() < 512) {
            file.delete();// 删除文件
        } else {
            loader.downloadInto(view, url, options, null);// 加载图片
        }
    }

    /**
     * 失败回调
     * @param ex 异常
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(Throwable ex, int errorCode) {
    }
}
