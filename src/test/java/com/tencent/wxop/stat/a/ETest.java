/*
 * Builds one event of class e for a stubbed phone and checks the JSON that g() returns, key by
 * key. The operator and the active network are set on Robolectric shadows first, so the expected
 * "op" and "cn" values are known. A second event, built with the last constructor flag false and
 * without a call to a(...), checks which keys must then be left out.
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The MTA network-monitor event e serialises the shared fields and its own op, cn, sp. */
@RunWith(RobolectricTestRunner.class)
public class ETest {

    @Test
    public void networkMonitorEventWritesItsFieldsAndLeavesOutANullPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The test later expects this operator string back as "op".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        // A connected Wi-Fi network is made active, and the test expects "cn" to be "WIFI".
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Captured in seconds before the event is built, so "ts" must lie between this value and
        // five seconds later.
        long before = System.currentTimeMillis() / 1000L;

        e event = new e(context, 7, new com.tencent.wxop.stat.e("APPKEY42", "store", "2.1.0", true));
        // The path given here is expected back as "sp".
        event.a("/orders/list");
        JSONObject json = new JSONObject(event.g());

        assertEquals("APPKEY42", json.getString("ky"));
        assertEquals(1004, json.getInt("et"));
        assertTrue(json.has("ui"));
        assertEquals(0, json.getInt("ut"));
        assertEquals("2.1.0", json.getString("av"));
        assertEquals("store", json.getString("ch"));
        // "impt" is expected to be 1 here, and the second event built with false must lack it.
        assertEquals(1, json.getInt("impt"));
        assertEquals("0", json.getString("mid"));
        assertTrue(json.getInt("idx") > 0);
        assertEquals(7, json.getInt("si"));
        assertTrue(json.getLong("ts") >= before && json.getLong("ts") <= before + 5);
        assertEquals(0L, json.getLong("dts"));
        assertEquals("46000", json.getString("op"));
        assertEquals("WIFI", json.getString("cn"));
        assertEquals("/orders/list", json.getString("sp"));
        // empty values (no mac, no custom user id) and "ia" (not a first run) are not written
        assertFalse(json.has("mc") || json.has("cui") || json.has("ia"));

        // No a(...) call is made on this event, so "sp" must be missing; "si" must follow the
        // second constructor argument, 8.
        JSONObject noPage = new JSONObject(new e(context, 8, new com.tencent.wxop.stat.e("APPKEY42", "store", "2.1.0", false)).g());
        assertFalse(noPage.has("sp"));
        assertFalse(noPage.has("impt"));
        assertEquals("46000", noPage.getString("op"));
        assertEquals(8, noPage.getInt("si"));
    }
}
