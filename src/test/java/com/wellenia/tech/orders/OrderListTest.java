/*
 * Tests the order screen the workbench opens through the com.wellenia.tech.order intent and its
 * _extra_type code. signIn, openOrders, tab, rows and numbers are static so OrderPageTest can
 * reuse them. rows reads the OrderAdapter behind the pull list of the ViewPager's current page,
 * and the waits poll it until the server's page has arrived. The long test first adds purchase
 * orders so that paging shows, then walks every type, the handed-over change count, the status
 * filter, pull-up paging and the title search. The second test checks that a doubled search adds
 * no duplicate rows.
 */
package com.wellenia.tech.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.fragments.nav.OrderFrg;
import com.wellenia.tech.interactor.adapters.nav.OrderAdapter;
import com.wellenia.tech.interactor.adapters.nav.TitlePagerAdapter;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.models.info.OrderSummary;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import techserver.TechServer;

public class OrderListTest extends AppTest {

    /** Signs in as the admin of company 101 and lets the main screen load the user's companies. */
    static void signIn() {
        TestSupport.grantPermissions(TestSupport.next(TestSupport.submitLogin("13800000001", "123456")));
        TestSupport.await(() -> SyncManager.getInstance().getTypes().length > 0);
    }

    /** The order screen of a type, as a workbench entry opens it, once its first tab has loaded. */
    static Activity openOrders(int type) {
        Activity order = TestSupport.start(new Intent("com.wellenia.tech.order").putExtra("_extra_type", type));
        // Any row ends the wait, including the empty placeholder (mode 2), so this only marks the
        // first load.
        TestSupport.await(() -> rows(order).size() > 0);
        return order;
    }

    static OrderFrg tab(Activity order) {
        ViewPager pager = (ViewPager) order.findViewById(R.id.workbench_content);
        // The pager adapter's getItem gives the fragment of the shown page. The cast assumes every
        // page is an OrderFrg.
        return (OrderFrg) ((TitlePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The rows the current tab's list shows. */
    static List<OrderSummary> rows(Activity order) {
        // The pull list wraps its adapter with a header and footer, so the wrapped OrderAdapter
        // holds only the order rows.
        HeaderViewListAdapter list = (HeaderViewListAdapter) tab(order).listView.getAdapter();
        return ((OrderAdapter) list.getWrappedAdapter()).getItems();
    }

    static List<String> numbers(List<OrderSummary> rows) {
        List<String> out = new ArrayList<>();
        for (OrderSummary row : rows) {
            out.add(row.getOrderNoLabel());
        }
        return out;
    }

    private static String badge(Activity order, int tab) {
        TabLayout tabs = (TabLayout) order.findViewById(R.id.workbench_tab);
        TextView num = (TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tab_num);
        // A hidden count reads as "", as MainSupport.text does.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    @Test
    public void eachTypeListsItsStartTabPagesOnPullUpAndFiltersByKeyword() throws Exception {
        // 15 more purchase orders of company 101, so its list runs over a page of 20
        int own = 0;
        synchronized (server.data) {
            JSONObject po = server.data.find("purchaseOrders", "poFormNo", "PO20240003");
            for (int i = 0; i < 15; i++) {
                // Each copy keeps the seeded order's other fields, including its company, and gets
                // a new id and a unique form number such as PO2024X10.
                server.data.add("purchaseOrders", TechServer.copy(po).put("id", server.data.nextId())
                        .put("poFormNo", "PO2024X" + (10 + i)));
            }
            for (JSONObject row : server.data.rows("purchaseOrders")) {
                own += row.optLong("companyId") == 101 ? 1 : 0;
            }
        }
        // With more than 20 orders the first page of 20 cannot hold them all, so pull-up has a
        // page to load.
        assertTrue(own > 20);
        signIn();

        // every type opens on its start tab with the server's orders of that tab
        int[] types = {101, 102, 103, 104, 105, 201, 202, 203, 204, 205};
        // badged[i] is the tab whose badge must equal the start tab's row count, or -1 to skip the
        // check; type 102, for example, checks tab 3.
        int[] badged = {-1, 3, -1, 1, -1, 2, 4, 1, 1, -1};
        // and the second title button opens the goods screen of the type
        String[] second = {null, null, null, "goodsReceive", "verifyReject", null, null, null, "goodsDelivery", "sellReject"};
        for (int i = 0; i < types.length; i++) {
            Activity order = openOrders(types[i]);
            List<OrderSummary> shown = rows(order);
            // The first row must have a mode above 2, which excludes the empty placeholder (mode
            // 2). The type and shown numbers go into the failure message.
            assertTrue(types[i] + " " + numbers(shown), shown.get(0).getMode() > 2);
            if (badged[i] >= 0) {
                assertEquals("badge of " + types[i], "" + shown.size(), badge(order, badged[i]));
            }
            if (second[i] != null) {
                order.findViewById(R.id.title_second).performClick();
                // For type 105 the button opens a popup list first, and its first entry leads on.
                if (types[i] == 105) {
                    ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                            .getContentView().findViewById(R.id.popup_list);
                    choices.performItemClick(null, 0, 0);
                }
                assertEquals("com.wellenia.tech." + second[i], TestSupport.nextIntent(order).getAction());
            }
        }

        // the change tab keeps the count the workbench hands over
        Activity changes = TestSupport.start(new Intent("com.wellenia.tech.order").putExtra("_extra_type", 103).putExtra("_extra_value", 99));
        TestSupport.await(() -> rows(changes).size() > 0);
        assertEquals("99", badge(changes, 4));

        // the status filter: type 102 opens "to confirm", the buyer's orders of status 3
        List<String> toConfirm = new ArrayList<>();
        synchronized (server.data) {
            for (JSONObject row : server.data.findAll("purchaseOrders", "status", 3)) {
                if (row.optLong("companyId") == 101) {
                    // Labels are built with the same format resource the rows use, in the server's
                    // row order, because list equality is ordered.
                    toConfirm.add(String.format(AppConfig.getString(R.string.order_no_order), row.optString("poFormNo")));
                }
            }
        }
        assertEquals(toConfirm, numbers(rows(openOrders(102))));

        // all purchase orders: 20, the rest on pull-up, then an empty page stops
        Activity order = openOrders(101);
        assertEquals(20, rows(order).size());
        // Copies own into an effectively final local the lambdas can use.
        final int total = own;
        // setPullUpRefreshing loads the next page as a pull-up gesture would. The wait ends once
        // every order of company 101 is listed.
        tab(order).listView.setPullUpRefreshing();
        TestSupport.await(() -> rows(order).size() == total);
        tab(order).listView.setPullUpRefreshing();
        // A second pull-up finds no more. The toast is the only sign of that, and the count must
        // stay at total.
        TestSupport.await(() -> AppConfig.getString(R.string.error_empty_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, rows(order).size());

        // the title search: a keyword narrows the list to that order, an unknown one shows the empty row
        order.findViewById(R.id.title_right).performClick();
        Activity search = TestSupport.next(order);
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        input.setText("PO20240005");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await(() -> numbers(searchRows(search)).equals(Collections.singletonList(
                String.format(AppConfig.getString(R.string.order_no_order), "PO20240005"))));
        input.setText("nomatch");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched keyword leaves one placeholder row of mode 2, not an empty list.
        TestSupport.await(() -> searchRows(search).size() == 1 && searchRows(search).get(0).getMode() == 2);
    }

    @Test
    public void aSearchSentTwiceListsTheOrderOnce() {
        signIn();
        Activity order = openOrders(101);
        order.findViewById(R.id.title_right).performClick();
        Activity search = TestSupport.next(order);
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        input.setText("PO20240005");
        // the search key pressed twice: the second press comes while the first search loads
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Nothing shows that the second search has finished, so the test waits three seconds of
        // wall time before asserting.
        long settled = System.currentTimeMillis() + 3000;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        assertEquals(Collections.singletonList(String.format(AppConfig.getString(R.string.order_no_order), "PO20240005")),
                numbers(searchRows(search)));
    }

    private static List<OrderSummary> searchRows(Activity search) {
        // The search screen's results live in an OrderFrg tagged "105".
        OrderFrg frg = (OrderFrg) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("105");
        return ((OrderAdapter) ((HeaderViewListAdapter) frg.listView.getAdapter()).getWrappedAdapter()).getItems();
    }
}
