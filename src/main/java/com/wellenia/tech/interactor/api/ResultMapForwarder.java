/*
 * Takes the resultMap entry from an accepted response and passes it to the caller as the success
 * value. The other envelope fields are not forwarded.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;

import java.util.Map;

class ResultMapForwarder implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final ResultCallback callback;

    ResultMapForwarder(SyncManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // If the server leaves out resultMap, the caller receives null as a success value, not a
        // failure.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) result.get("resultMap");
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
