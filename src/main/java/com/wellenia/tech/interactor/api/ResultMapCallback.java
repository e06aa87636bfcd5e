/*
 * Unwraps the resultMap entry of an accepted response and passes it to the caller as the success
 * value. The rest of the envelope is dropped.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;

import java.util.Map;

class ResultMapCallback implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final ResultCallback callback;

    ResultMapCallback(SyncManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // A missing resultMap yields null, which is passed on as the success value rather than
        // treated as an error.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) result.get("resultMap");
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
