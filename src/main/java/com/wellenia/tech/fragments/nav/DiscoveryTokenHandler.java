/*
 * Answers the web page's getToken bridge call. It stores the reply callback on the fragment and
 * builds a one-entry map holding the current user's token under "token". It then passes the map to
 * dispatchResult with code 0, ignoring the request text apart from logging it.
 */
package com.wellenia.tech.fragments.nav;

import android.support.v4.util.ArrayMap;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

class DiscoveryTokenHandler implements BridgeHandler {
    final DiscoveryFrg discoveryFrg;

    DiscoveryTokenHandler(DiscoveryFrg frg) {
        discoveryFrg = frg;
    }

    @Override
    public void handle(String s, BridgeResponseCallback callback) {
        Logger.debug("discovery", (new StringBuilder()).append("handler = getToken, data from web = ").append(s).toString());
        // This overwrites any callback kept from an earlier bridge call.
        discoveryFrg.jsCallback = callback;
        ArrayMap map = new ArrayMap();
        map.put("token", (new UserManager()).getCurrentUser().getToken());
        discoveryFrg.dispatchResult(0, map);
    }
}
