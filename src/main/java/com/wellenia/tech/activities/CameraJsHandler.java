/*
 * Bridge handler for the page's camera request. It logs the data, stores the callback on the
 * activity for the later reply and calls takePhoto; the data itself is not parsed.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

class CameraJsHandler implements BridgeHandler {

    private final BrowserActivity activity;

    CameraJsHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, BridgeResponseCallback callback) {
        Logger.log("Browser", "handler = camera, data from web = " + data);
        activity.bridgeCallback = callback;
        activity.takePhoto();
    }
}
