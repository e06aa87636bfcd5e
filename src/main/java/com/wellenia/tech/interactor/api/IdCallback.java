/*
 * Reads the id field of a response map and reports it to the caller's callback as a string.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class IdCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final TradeApiImpl tradeApi;
    final ResultCallback callback;
    
    IdCallback(final TradeApiImpl tradeApi, final ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }
    
    @Override
    public void onValue(final Map<String, Object> map) {
        if (this.callback != null) {
            // String concatenation turns a missing id into the text "null" before emptyIfNull
            // receives it, and a numeric id such as 42 becomes "42".
            this.callback.onSuccess(DateTimeUtils.emptyIfNull("" + map.get("id")));
        }
    }
}
