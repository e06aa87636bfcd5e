/*
 * Checks that the discovery tab loads its configured page into the bridge web view and that the
 * page's getToken call is answered with the signed-in member's token. The test fakes the page load
 * callbacks with Robolectric's ShadowWebView and waits for the bridge script to be injected. It
 * then posts a bridge message the way the page's script would. The JSON answer is parsed out of
 * the response script and checked against the test server.
 */
package com.wellenia.tech.main;

import static com.wellenia.tech.main.MainSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;
import com.wellenia.tech.utils.jsbridge.JsMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = RealSleepClock.class)
public class DiscoveryTest extends AppTest {

    @Test
    public void discoveryLoadsItsPageAndAGetTokenCallGetsTheTokenBack() throws Exception {
        // Signs in and opens the main screen; the first tab is awaited before the discovery
        // fragment's web view is looked up.
        MainActivity main = MainSupport.signInToMain();
        TestSupport.await(() -> shown(main, 9002));
        // The fragment tagged "9004" holds the web view, which exists before the discovery tab is
        // clicked.
        BridgeWebView web = (BridgeWebView) main.getSupportFragmentManager().findFragmentByTag("9004")
                .getView().findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // pages load (the web view reports the start and the end of each load)
        page.performSuccessfulPageLoadClientCallbacks();
        main.findViewById(R.id.main_discovery).performClick();
        // After the tab is clicked, the web view's last loaded address must equal the discovery
        // address from ApiConfig.
        TestSupport.await(() -> ApiConfig.getInstance().getDiscoveryUrl().equals(page.getLastLoadedUrl()));

        // once the page has loaded, the bridge's script is in it
        TestSupport.await(() -> page.getLastEvaluatedJavascript() != null);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));

        // the page's WebViewJavascriptBridge.callHandler('getToken', '', cb) as the script posts it
        ((JsMessageReceiver) page.getJavascriptInterface(BridgeWebView.JS_INTERFACE))
                .send("{\"handlerName\":\"getToken\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        String prefix = "WebViewJavascriptBridge._handleResponse(";
        // The wait is for a response script addressed to this message's callback id, cb_1.
        TestSupport.await(() -> page.getLastEvaluatedJavascript().startsWith(prefix + "\"cb_1\""));
        String script = page.getLastEvaluatedJavascript();
        // The script is a call with two arguments: dropping the call's prefix and its final two
        // characters and wrapping the rest in brackets turns "cb_1" and the quoted answer into a
        // two-element JSON array.
        JSONArray args = new JSONArray("[" + script.substring(prefix.length(), script.length() - 2) + "]");
        // The second argument is the answer as a JSON string, so it is parsed a second time.
        JSONObject answer = new JSONObject(args.getString(1));
        assertEquals(0, answer.getInt("response_code"));
        String token = answer.getJSONObject("response").getString("token");
        // The token must belong to member 10001 on the test server, the member signed in for the
        // main screen.
        assertEquals(10001, server.memberByToken(token).getLong("memberId"));
    }
}
