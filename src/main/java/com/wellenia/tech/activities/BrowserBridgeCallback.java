/*
 * Handles a call from the web page over the JavaScript bridge. It stores the page's response
 * callback on the activity, reports result code 0 with "success", and then goes back or closes the
 * page.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

class BrowserBridgeCallback implements BridgeHandler {
    final BrowserActivity activity;

    BrowserBridgeCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeResponseCallback callback) {
        activity.bridgeCallback = callback;
        activity.sendResult(0, "success");
        activity.goBackOrFinish();
    }
}
