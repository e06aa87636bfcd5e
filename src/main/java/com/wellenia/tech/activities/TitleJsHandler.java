/*
 * Bridge handler for title. It parses the JSON data and replies 1 "fail" when "param" is missing.
 * Otherwise it replies 0 "success" before handing the param text to loadUrlOnUiThread.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

import java.util.Map;

class TitleJsHandler implements BridgeHandler {

    private final BrowserActivity activity;

    TitleJsHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeResponseCallback callback) {
        // The callback is stored first and a reply is sent on both paths.
        activity.bridgeCallback = callback;
        Logger.log("Browser", "handler = title, data from web = " + data);
        Map params = JsonUtils.parseObject(data);
        Object paramo = params.get("param");
        if (paramo == null) {
            activity.sendResult(1, "fail");
        } else {
            // The reply is sent before loadUrlOnUiThread runs, so the page hears success without
            // waiting on that step.
            activity.sendResult(0, "success");
            activity.loadUrlOnUiThread(paramo + "");
        }
    }
}
