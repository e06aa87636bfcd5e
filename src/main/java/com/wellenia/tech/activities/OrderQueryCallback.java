/*
 * Result callback for a UserInfo lookup from the browser screen. On success it opens a single
 * chat; on failure it does nothing.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.MediaUtils;

class OrderQueryCallback implements Callable.ResultCallback<UserInfo> {

    private final BrowserActivity activity;

    OrderQueryCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens a single chat for the user's key, sliding it in from the right.
     */
    @Override
    public void onSuccess(UserInfo userInfo) {
        String key = userInfo.getKey();
        // A null or empty key shows a failure toast and stops before any intent is built.
        if (TextUtils.isEmpty(key)) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
            return;
        }
        activity.launch(MediaUtils.createSingleChatIntent(key));
        activity.overrideTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Failures are dropped silently, with no toast or navigation.
     */
    @Override
    public void onFailure(Throwable t, int stringRes) {
    }
}
