package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

import java.util.Map;

/**
 * Bridge handler for "call". It reads "param" from the JSON data and dials that user.
 */
class CallJsHandler implements BridgeHandler {

    private final BrowserActivity activity;

    CallJsHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeResponseCallback callback) {
        Logger.log("Browser", "handler = call, data from web = " + data);
        activity.bridgeCallback = callback;
        Map params = JsonUtils.parseObject(data);
        Object paramo = params.get("param");
        // When "param" is missing it replies with code 2.
        if (paramo == null) {
            activity.sendResult(2, "param null");
        } else {
            // Concatenating with "" turns any JSON value, such as a number, into its string form.
            String obj = paramo + "";
            activity.callPerson(obj);
        }
    }
}
