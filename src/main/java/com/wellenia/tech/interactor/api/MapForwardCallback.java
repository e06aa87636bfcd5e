/*
 * Passes the response map to the caller's callback as the success value, the same object and not a
 * copy; a null callback drops the response.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class MapForwardCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final TradeApiImpl tradeApi;
    final ResultCallback callback;

    MapForwardCallback(final TradeApiImpl tradeApi, final ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(final Map<String, Object> map) {
        if (this.callback != null) {
            this.callback.onSuccess(map);
        }
    }
}
