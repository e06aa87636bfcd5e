/*
 * Bridge handler for chat. It stores the reply callback on the activity, reads the "param" value
 * from the JSON data and opens a chat with that value as a string.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

import java.util.Map;

class ChatJsHandler implements BridgeHandler {

    private final BrowserActivity activity;

    ChatJsHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeResponseCallback callback) {
        Logger.log("Browser", "handler = chat, data from web = " + data);
        // Stored before parsing, so the code 2 reply and any later reply from the activity answer
        // this request.
        activity.bridgeCallback = callback;
        Map params = JsonUtils.parseObject(data);
        Object paramo = params.get("param");
        // When "param" is missing it replies with code 2.
        if (paramo == null) {
            activity.sendResult(2, "param null");
        } else {
            // Concatenating with a string turns any value type into text, so the number 42 becomes
            // "42".
            String obj = paramo + "";
            activity.openChat(obj);
        }
    }
}
