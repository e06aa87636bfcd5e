/*
 * Handles the web page's "user" bridge call for the discovery screen. It stores the reply callback
 * on the fragment and parses the request JSON. A missing "param" is answered through
 * dispatchResult with code 2. A param that lowercases to "login" restarts the app; any other value
 * gets no reply.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.jsbridge.BridgeHandler;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;

import java.util.Map;

class DiscoveryLoginHandler implements BridgeHandler
{
    final DiscoveryFrg discoveryFrg;

    DiscoveryLoginHandler(DiscoveryFrg frg)
    {
        discoveryFrg = frg;
    }

    @Override
    public void handle(String s, BridgeResponseCallback callback)
    {
        Logger.debug("discovery", (new StringBuilder()).append("handler = user, data from web = ").append(s).toString());
        // This replaces any callback stored by an earlier bridge call.
        discoveryFrg.jsCallback = callback;
        Map map = JsonUtils.parseObject(s);
        if (map.get("param") == null)
        {
            discoveryFrg.dispatchResult(2, "param null");
            return;
        }
        // The value is turned into text and lowercased, so "LOGIN" or "Login" both match below.
        String s1 = (new StringBuilder()).append("").append(map.get("param")).toString().toLowerCase();
        if ("login".equals(s1))
        {
            TechManager.getInstance().restartApp();
        }
    }
}
