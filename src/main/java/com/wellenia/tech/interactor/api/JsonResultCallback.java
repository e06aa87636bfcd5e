/*
 * Turns the raw text of an HTTP response into either a parsed map for a ValueCallback2 listener or
 * a failure for the caller's ResultCallback. Only a success field reading exactly true reaches the
 * listener; anything else becomes a TechException carrying errorCode and a message. Transport
 * failures pass straight through with their own status code.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.managers.exp.TechException;

import java.util.Map;

class JsonResultCallback implements ResultCallback<String> {
    final OrderInteractor owner;
    final ValueCallback2 listener;
    final ResultCallback callback;

    JsonResultCallback(OrderInteractor owner, ValueCallback2 listener, ResultCallback callback) {
        this.owner = owner;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The server wraps every answer in a success/errorCode/errorMsg envelope
        Map<String, Object> parsed = JsonUtils.parseObject(response);
        // Concatenating with an empty string turns a missing key into the text null and a Boolean
        // true into "true", so the check below accepts both a JSON string and a JSON boolean.
        String success = DateTimeUtils.emptyIfNull("" + parsed.get("success"));
        String errorCode = DateTimeUtils.emptyIfNull("" + parsed.get("errorCode"));
        String errorMsg = DateTimeUtils.emptyIfNull("" + parsed.get("errorMsg"));
        // The listener is called without a null check, so one must always be supplied.
        if (success.equals("true")) {
            listener.onValue(parsed);
        } else {
            // Only an empty errorMsg falls back to the error_fail string resource; any other text
            // is shown as the server sent it.
            String msg = errorMsg.isEmpty() ? AppConfig.getString(R.string.error_fail) : errorMsg;
            if (callback != null) {
                // Server-side rejections are reported with status 0. Transport failures below keep
                // the status code they were given.
                callback.onFailure(new TechException(errorCode, msg), 0);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, int statusCode) {
        if (callback != null) {
            callback.onFailure(error, statusCode);
        }
    }
}
