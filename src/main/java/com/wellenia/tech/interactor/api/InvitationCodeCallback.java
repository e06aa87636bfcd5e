/*
 * Wraps the "invitationCode" entry of the response in a one-key map under "code" for the caller; a
 * missing entry becomes the string "null".
 */
package com.wellenia.tech.interactor.api;

import android.support.v4.util.ArrayMap;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class InvitationCodeCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final ApiInteractor api;
    final Callable.ResultCallback callback;

    InvitationCodeCallback(ApiInteractor interactor, Callable.ResultCallback resultCallback) {
        this.api = interactor;
        this.callback = resultCallback;
    }

    @Override
    public void onValue(Map<String, Object> map) {
        Map<String, String> codeMap = new ArrayMap();
        codeMap.put("code", map.get("invitationCode") + "");
        if (this.callback != null) {
            this.callback.onSuccess(codeMap);
        }
    }
}
