/*
 * Opens an order's web page from the first row of the buy order list and drives its JavaScript
 * bridge from Java. send hands a message to the JsMessageReceiver registered as the WebView's
 * JavaScript interface, as the page script would. answer waits until the app evaluates script
 * naming the callback id and parses the reply out of it. call pairs the two under a fresh id. The
 * test checks the page URL's param, each handler's response_code and the intent it starts, then
 * the camera round trip and exit.
 */
package com.wellenia.tech.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.utils.jsbridge.BridgeWebView;
import com.wellenia.tech.utils.jsbridge.JsMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

public class OrderPageTest extends AppTest {

    /**
     * Numbers the cb_ ids. JUnit builds a new instance per test, so it starts at 0 each time.
     */
    private int calls;
    /** The order id of the row openFirstOrder tapped. */
    static String tappedPoId;

    /** Opens the buy order list and taps its first order, which opens the order's page. */
    static Activity openFirstOrder() {
        OrderListTest.signIn();
        Activity order = OrderListTest.openOrders(101);
        ListView list = OrderListTest.tab(order).listView;
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        tappedPoId = OrderListTest.rows(order).get(0).getPoId();
        // Position 1 skips the pull header. The header-aware adapter supplies the clicked view and
        // the row id.
        list.performItemClick(rows.getView(1, null, list), 1, rows.getItemId(1));
        return TestSupport.next(order);
    }

    /** The page calls a handler through the bridge, as its script does. */
    static void send(Activity browser, String handler, String data, String callbackId) throws Exception {
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.webView));
        ((JsMessageReceiver) web.getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(new JSONObject()
                .put("handlerName", handler).put("data", data).put("callbackId", callbackId).toString());
    }

    /** The answer the page's callback gets: {response_code, response_msg, response}. */
    static JSONObject answer(Activity browser, String callbackId) throws Exception {
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.webView));
        // The id is matched as a quoted string followed by a comma, so "cb_1", does not also match
        // cb_10.
        String id = JSONObject.quote(callbackId) + ",";
        TestSupport.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains(id));
        String js = web.getLastEvaluatedJavascript();
        // The text between that comma and the last ')' is a JSON string literal. Wrapping it in []
        // lets JSONArray unquote it. For a script ending in "cb_1","{\"response_code\":0}") the
        // result is the object {"response_code":0}.
        return new JSONObject(new JSONArray("[" + js.substring(js.indexOf(id) + id.length(), js.lastIndexOf(')')) + "]").getString(0));
    }

    JSONObject call(Activity browser, String handler, String data) throws Exception {
        String id = "cb_" + (++calls);
        send(browser, handler, data, id);
        return answer(browser, id);
    }

    @Test
    public void aRowOpensItsPageWhoseHandlersActAndAnswer() throws Exception {
        Activity browser = openFirstOrder();
        String url = browser.getIntent().getStringExtra("url");
        // The page's arguments follow param= as raw JSON, so the rest of the URL parses directly.
        String prefix = "http://127.0.0.1:" + server.port() + "/h5/orderHandedOut.html?param=";
        assertTrue(url, url.startsWith(prefix));
        JSONObject param = new JSONObject(url.substring(prefix.length()));
        assertEquals("101", param.getString("companyId"));
        assertEquals(tappedPoId, param.getString("poId"));
        // The token must belong to member 10001, the account signIn uses.
        assertEquals(10001L, server.memberByToken(param.getString("token")).getLong("memberId"));
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        TextView title = (TextView) browser.findViewById(R.id.title_text);
        // response_code 0 means the handler acted. The title changes later on the UI thread, so it
        // is polled.
        assertEquals(0, call(browser, "title", "{\"param\":\"PO20240003\"}").getInt("response_code"));
        TestSupport.await(() -> "PO20240003".equals(title.getText().toString()));

        assertEquals(0, call(browser, "call", "{\"param\":\"10002\"}").getInt("response_code"));
        Intent dial = TestSupport.nextIntent(browser);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:"));

        assertEquals(0, call(browser, "chat", "{\"param\":\"10002\"}").getInt("response_code"));
        Intent chat = TestSupport.nextIntent(browser);
        assertEquals("com.wellenia.tech.chat", chat.getAction());
        assertEquals("wt10002", chat.getStringExtra("userId"));

        assertEquals(0, call(browser, "goodsDelivery", "{\"param\":\"SO20240004\"}").getInt("response_code"));
        Intent delivery = TestSupport.nextIntent(browser);
        assertEquals("com.wellenia.tech.goodsDelivery", delivery.getAction());
        assertEquals("SO20240004", delivery.getStringExtra("param"));

        assertEquals(0, call(browser, "goodsReceive", "{\"param\":\"PO20240001\"}").getInt("response_code"));
        assertEquals("PO20240001", TestSupport.nextIntent(browser).getStringExtra("param"));

        // Both return handlers answer 1 here. The refusal's toast is checked after the second.
        assertEquals(1, call(browser, "goodsReturn", "{\"param\":\"PR20240001\"}").getInt("response_code"));
        assertEquals(1, call(browser, "goodsSellReject", "{\"param\":\"PR20240003\"}").getInt("response_code"));
        assertEquals(AppConfig.getString(R.string.error_workbench_none), ShadowToast.getTextOfLatestToast());
        // A title with no param answers 1, while a chat with none answers 2.
        assertEquals(1, call(browser, "title", "{}").getInt("response_code"));
        assertEquals(2, call(browser, "chat", "{}").getInt("response_code"));

        // camera: the photo the camera app saves comes back to the page as its digest
        send(browser, "camera", "", "cb_photo");
        Intent capture = TestSupport.nextIntent(browser);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent's EXTRA_OUTPUT names the file the camera should write. The test
        // writes 512 bytes there in its place.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[512]);
        }
        // Returning RESULT_OK to the activity as the capture's result makes the app read the file
        // and answer cb_photo.
        shadowOf(browser).receiveResult(capture, Activity.RESULT_OK, null);
        JSONObject photoAnswer = answer(browser, "cb_photo");
        assertEquals(0, photoAnswer.getInt("response_code"));
        // Only a non-empty digest is required; its value is not checked.
        assertTrue(photoAnswer.getString("response").length() > 0);

        assertEquals(0, call(browser, "exit", "").getInt("response_code"));
        // exit answers 0 and finishes the activity.
        assertTrue(browser.isFinishing());
    }
}
