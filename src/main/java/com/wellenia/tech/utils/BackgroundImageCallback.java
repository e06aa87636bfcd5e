/*
 * Applies a loaded Drawable as a view's background when an image load succeeds; a null view makes
 * success a no-op, and failures are ignored.
 */
package com.wellenia.tech.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lorrovik.uis.common.Callable;

final class BackgroundImageCallback implements Callable.ResultCallback<Drawable> {
    final View view;

    BackgroundImageCallback(View _view) {
        this.view = _view;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        if (view != null) {
            // API levels below 16 fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }

    @Override
    public void onFailure(Throwable e, int errorCode) {
    }
}
