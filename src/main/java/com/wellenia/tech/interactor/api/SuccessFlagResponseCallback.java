/*
 * Adapts a raw string response to two outlets. onSuccess parses the body, checks its success flag,
 * and then either hands the parsed map to the listener or wraps errorCode and errorMsg in a
 * TechException for the callback. A transport failure skips parsing and passes straight through.
 * The listener is reached only on success and the callback only on failure. A null callback drops
 * failures without notice.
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

/**
 * Turns a raw response string into either a listener call with the parsed map or a failure on the
 * caller's callback.
 */
class SuccessFlagResponseCallback implements ResultCallback<String> {
    final SyncManager owner;
    final ValueCallback2 listener;
    final ResultCallback callback;

    SuccessFlagResponseCallback(SyncManager owner, ValueCallback2 listener, ResultCallback callback) {
        this.owner = owner;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The server wraps every answer in a success/errorCode/errorMsg envelope
        Map<String, Object> parsed = JsonUtils.parseObject(response);
        // Concatenating with "" turns a missing key into the text "null", so only a literal true
        // value counts as success.
        String success = DateTimeUtils.emptyIfNull("" + parsed.get("success"));
        String errorCode = DateTimeUtils.emptyIfNull("" + parsed.get("errorCode"));
        String errorMsg = DateTimeUtils.emptyIfNull("" + parsed.get("errorMsg"));
        if (success.equals("true")) {
            // The whole parsed map goes to the listener, envelope fields included, so the listener
            // must pick out its own payload keys.
            listener.onValue(parsed);
        } else {
            // Falls back to a generic localized failure text when the server sent no message.
            String msg = errorMsg.isEmpty() ? AppConfig.getString(R.string.error_fail) : errorMsg;
            if (callback != null) {
                // Status 0 marks a server-reported business error, as opposed to a transport
                // failure that carries a real status code.
                callback.onFailure(new TechException(errorCode, msg), 0);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, int statusCode) {
        if (callback != null) {
            // Transport failures keep their real status code, unlike the business-error path
            // above, which always reports 0.
            callback.onFailure(error, statusCode);
        }
    }
}
