/*
 * Once the profile update succeeds, writes the new icon URL into the stored "icon" field of the
 * current user's record, found by HxAccount. It then reports that URL to the caller. The store is
 * updated even if no callback is set.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;

import java.util.Map;

class UploadIconCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final String iconUrl;
    final ApiInteractor api;
    final Callable.ResultCallback callback;

    UploadIconCallback(ApiInteractor interactor, String iconUrl, Callable.ResultCallback callback) {
        this.api = interactor;
        this.iconUrl = iconUrl;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> map) {
        new PersonStore().updatePersonField(new UserManager().getCurrentUser().getHxAccount(), "icon", this.iconUrl);
        if (this.callback != null) {
            this.callback.onSuccess(this.iconUrl);
        }
    }
}
