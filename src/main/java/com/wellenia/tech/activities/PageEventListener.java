/*
 * Web view page callbacks for the browser screen. A page start calls prepareSession. A page finish
 * sets pendingRequests to 100, which SessionLoader's loop watches to jump the progress to 100 and
 * stop.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;

class PageEventListener implements BridgeWebView.WebViewListener {

    private final BrowserActivity activity;

    PageEventListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted() {
        Logger.log("Browser", "started...");
        activity.prepareSession();
    }

    @Override
    public void onPageFinished() {
        Logger.log("Browser", "finished...");
        // History is cleared once per new intent, and the flag is reset so later page loads keep
        // their history.
        if (activity.newIntentReceived) {
            activity.webView.clearHistory();
            activity.newIntentReceived = false;
        }
        activity.pendingRequests = 100;
    }

    @Override
    public void onReceivedError(int errorCode, String str) {
        Logger.log("Browser", errorCode + "," + str);
    }
}
