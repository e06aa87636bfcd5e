/*
 * Public contract for showing images in views, loading a drawable through a callback or on the
 * calling thread, and emptying the image cache.
 */
package com.lorrovik.uis.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrovik.uis.common.Callable;

public interface ImageLoader {
    <VIEW extends View> void display(VIEW imageView, String imageUrl);

    <VIEW extends View> void display(VIEW imageView, String imageUrl, ImageOptions options);

    void clear();


    void loadDrawable(String url, Callable.ResultCallback<Drawable> callable);

    Drawable getDrawable(String url);
}
