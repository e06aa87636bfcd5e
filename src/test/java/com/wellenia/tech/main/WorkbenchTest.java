/*
 * Checks the workbench tab (fragment tag 9003) against the trade server. openWorkbench switches to
 * the tab and collects its two GridViews; badge reads a cell's count and tapRow clicks a cell. The
 * expected counts come from calling the trade endpoint directly with a fresh token for member
 * 10001, so the app is compared with the same server answer rather than fixed numbers. The second
 * test makes every sell-count call fail and checks the sell grid's fallback rows.
 */
package com.wellenia.tech.main;

import static com.wellenia.tech.main.MainSupport.shown;
import static com.wellenia.tech.main.MainSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import techserver.TechServer;

@Config(shadows = RealSleepClock.class)
public class WorkbenchTest extends AppTest {

    @Test
    public void workbenchShowsTheServersCountsAndARowOpensItsOrderList() throws Exception {
        MainActivity main = MainSupport.signInToMain();
        List<GridView> grids = openWorkbench(main);
        GridView buy = grids.get(0);
        GridView sell = grids.get(1);

        // the badges of rows 1-4 are the counts the trade server gives for company 101
        // (the buy side's first row shows none: it keeps its offset)
        JSONObject buyCounts = trade("B03_mobilePoWorkbenchBillCount").getJSONObject("resultMap");
        JSONObject sellCounts = trade("B03_mobileSoWorkbenchBillCount").getJSONObject("resultMap");
        // The last counted sell cell is polled as the sign that the counts have arrived. The
        // remaining checks then read without waiting.
        TestSupport.await(() -> badge(sell, 3).equals(sellCounts.optString("4")));
        assertEquals("", badge(buy, 0));
        for (int level = 2; level <= 4; level++) {
            assertEquals(buyCounts.optString("" + level), badge(buy, level - 1));
        }
        for (int level = 1; level <= 4; level++) {
            assertEquals(sellCounts.optString("" + level), badge(sell, level - 1));
        }
        // The seed must give buy level 2 a nonzero count, so the comparisons above check a real
        // value.
        assertTrue(buyCounts.optInt("2") > 0);

        // a row opens the order lists of its type; the first three buy rows also carry the count
        // of the change row
        tapRow(buy, 1);
        Intent order = TestSupport.nextIntent(main);
        assertEquals("com.wellenia.tech.order", order.getAction());
        // The count passed along is that of level "3", the change row's count. The order screen
        // shows it on its change tab (see OrderListTest).
        assertEquals(102, order.getIntExtra("_extra_type", 0));
        assertEquals(buyCounts.optInt("3"), order.getIntExtra("_extra_value", -1));
        tapRow(sell, 4);
        // Sell position 4 opens type 205.
        assertEquals(205, TestSupport.nextIntent(main).getIntExtra("_extra_type", 0));

        // a row the account may not use says so and opens nothing
        tapRow(buy, 5);
        TestSupport.await(() -> main.getString(R.string.error_workbench_none).equals(ShadowToast.getTextOfLatestToast()));
        // The toast wait lets the refused tap finish. A null next activity then shows that nothing
        // was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedSellCountKeepsTheSellRows() {
        // Every sell-count request to the test server throws a TechServer.Fail, so the app gets no
        // sell counts.
        server.route("trade/B03_mobileSoWorkbenchBillCount", c -> {
            throw new TechServer.Fail("03999", "busy");
        });
        MainActivity main = MainSupport.signInToMain();
        List<GridView> grids = openWorkbench(main);
        // once the sell side has answered, the tab's mark tells of the buy side's counts
        TestSupport.await(() -> main.findViewById(R.id.main_workbench_mark).getVisibility() == View.VISIBLE);
        // the sell side falls back to its own rows, without counts
        GridView sell = grids.get(1);
        assertEquals(main.getString(R.string.workbench_selldispose), text(sell.getAdapter().getView(0, null, sell), R.id.text));
        assertEquals(main.getString(R.string.workbench_sellorder), text(sell.getAdapter().getView(1, null, sell), R.id.text));
        assertEquals("", badge(sell, 0));
    }

    /** Opens the workbench tab once the missions show, and waits for its buy and sell grids. */
    private static List<GridView> openWorkbench(MainActivity main) {
        TestSupport.await(() -> shown(main, 9002));
        main.findViewById(R.id.main_workbench).performClick();
        List<GridView> grids = new ArrayList<>();
        // Clearing on each poll keeps a half-built tab from leaving duplicate grids across
        // retries.
        TestSupport.await(() -> {
            grids.clear();
            collectGrids(main.getSupportFragmentManager().findFragmentByTag("9003").getView(), grids);
            return grids.size() == 2;
        });
        return grids;
    }

    /**
     * Depth-first walk in child order that does not descend into a GridView. Grids therefore come
     * out in layout order, and the first is taken as the buy grid.
     */
    private static void collectGrids(View v, List<GridView> out) {
        if (v instanceof GridView) {
            out.add((GridView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectGrids(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String badge(GridView grid, int position) {
        return text(grid.getAdapter().getView(position, null, grid), R.id.num);
    }

    private static void tapRow(GridView grid, int position) {
        // A freshly built cell view is passed, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The trade server's reply to a call of member 10001 for company 101. */
    private JSONObject trade(String serviceId) throws Exception {
        // A fresh token for member 10001 and its secret number sign the call as the app would.
        // companyId is a one-element array of strings.
        String token = server.issueToken(10001);
        String param = new JSONObject().put("serviceId", serviceId).put("token", token)
                .put("secretNumber", server.secretOf(token)).put("companyId", new JSONArray().put("101")).toString();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/trade").openConnection();
        c.setDoOutput(true);
        // The body is one form field, param, holding URL-encoded JSON. With doOutput set, writing
        // the body makes the request a POST.
        c.getOutputStream().write(("param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // An HTTP error status makes getInputStream throw, which fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
