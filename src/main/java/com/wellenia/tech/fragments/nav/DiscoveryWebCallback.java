/*
 * Web view listener for the discovery page that only reacts to load errors. It logs the error code
 * and text and sets firstLoad back to true on the fragment. Page start and finish events do
 * nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;

class DiscoveryWebCallback implements BridgeWebView.WebViewListener {
    final DiscoveryFrg discoveryFrg;

    DiscoveryWebCallback(DiscoveryFrg frg) {
        discoveryFrg = frg;
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onReceivedError(int i, String s) {
        Logger.debug("discovery", (new StringBuilder()).append(i).append(",").append(s).toString());
        discoveryFrg.firstLoad = true;
    }
}
