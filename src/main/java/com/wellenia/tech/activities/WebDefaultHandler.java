/*
 * Default JS bridge handler for the browser screen. It logs each incoming message under the
 * Browser tag and, when a callback is given, answers with a fixed response string. The message
 * content never changes the reply.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;
import com.wellenia.tech.utils.jsbridge.JsBridgeListener;

class WebDefaultHandler implements JsBridgeListener {

    BrowserActivity activity;

    WebDefaultHandler(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsMessage(String data, BridgeResponseCallback callback) {
        Logger.debug("Browser", "JS:" + data);
        if (callback != null) {
            callback.onCallBack("Kestrel response data");
        }
    }
}
