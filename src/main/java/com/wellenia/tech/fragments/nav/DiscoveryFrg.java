/*
 * Hosts a bridged web view that shows the discovery page and answers calls from it. createView
 * wires the view's chrome, download and page listeners and registers the bridge handlers. Host
 * messages then load, reload or navigate back. Results return to the page through dispatchResult,
 * which wraps them as JSON and passes them to the stored bridge callback.
 */
package com.wellenia.tech.fragments.nav;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.utils.jsbridge.BridgeResponseCallback;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;

import java.util.Map;

public class DiscoveryFrg extends MvpFrg {

    private BridgeWebView webView;
    private final String pageName = "discovery";
    /**
     * True until the first host message that has arguments, which loads the full discovery URL;
     * later such messages only reload the page.
     */
    boolean firstLoad = true;

    /**
     * Bridge callback that dispatchResult replies through; while it is null, results are dropped
     * without any reply.
     */
    BridgeResponseCallback jsCallback;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_nav_discovery, null, false);
        webView = (BridgeWebView) view.findViewById(R.id.webView);
        webView.setDrawingCacheEnabled(true);
        webView.setWebChromeClient(new DiscoveryChromeClient(this));
        webView.setDownloadListener(new DiscoveryDownloadListener(this));
        webView.setPageListener(new DiscoveryWebCallback(this));
        registerHandlers();
        return view;
    }

    // handlers the discovery page can call through the JS bridge
    private void registerHandlers() {
        webView.registerHandler("getToken", new DiscoveryTokenHandler(this));
        webView.registerHandler("user", new DiscoveryLoginHandler(this));
    }

    void dispatchResult(int no, Object data) {
        if (jsCallback != null) {
            // Maps the result number to a message text: 0 gives "success", -1 gives "cancel", and
            // any other value, for example 3, gives "fail".
            String resp = buildResponse(no, no == 0 ? "success" : (-1 == no ? "cancel" : "fail"), data);
            jsCallback.onCallBack(resp);
        }
    }

    private String buildResponse(int code, String msg, Object data) {
        Map map = new ArrayMap<>();
        map.put("response_code", code);
        map.put("response_msg", msg);
        map.put("response", data);
        String json = JsonUtils.toJson(map);
        Logger.log("xx", "resp code=" + code);

        return json;
    }

    @Override
    public void onMessage(int no, Object... args) {
        super.onMessage(no, args);
        Logger.log("xx", "id=" + no);
        // A message without arguments acts as a back request: it goes back in the web history when
        // possible, otherwise it sends -9004 to the host.
        if (args.length > 0) {
            if (firstLoad) {
                String url = ApiConfig.getInstance().getDiscoveryUrl();
                webView.loadUrl(url);
                firstLoad = false;
            } else {
                webView.reload();
            }
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                sendToHost(-9004);
            }
        }
    }
}
