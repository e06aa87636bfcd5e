/*
 * Runs the missions tab (fragment tag 9002) against the test server's seeded data for company 101.
 * Each test signs in and waits for the seven to-do rows. It then acts through a row's confirm
 * button and the dialog that button opens, and checks both the shrinking list and the status the
 * server stored. server comes from AppTest, and every read of server.data holds its lock, because
 * the server updates that data while handling the app's requests.
 */
package com.wellenia.tech.main;

import static com.wellenia.tech.main.MainSupport.rows;
import static com.wellenia.tech.main.MainSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Worker threads of the main screen then sleep in real time; see RealSleepClock.
 */
@Config(shadows = RealSleepClock.class)
public class MissionsTest extends AppTest {

    @Test
    public void missionsListTheSeededToDosAndAnAcceptLeavesThePendingList() throws Exception {
        MainActivity main = MainSupport.signInToMain();
        ListView list = MainSupport.list(main, 9002);
        // company 101's to-dos: an order to send, an answer to confirm, a change to send, a customer
        // order to answer, one to turn into a sales order, a change notice to reply, a return
        TestSupport.await(() -> rows(list).size() == 7);
        // The tab badge counts the to-dos, so it must follow the list: 7 here, 6 after the accept.
        TextView badge = (TextView) main.findViewById(R.id.main_mission_mark_num);
        assertEquals("7", badge.getText().toString());

        // The loop keeps the last row whose name matches. If none matched, notice stays null and
        // the next assertion throws a NullPointerException.
        View notice = null;
        for (View row : rows(list)) {
            if (main.getString(R.string.mission_client_change).equals(text(row, R.id.name))) {
                notice = row;
            }
        }
        assertEquals(main.getString(R.string.mission_client_change_agree), text(notice, R.id.order_confirm));
        // The accept only opens a confirmation dialog, and its OK button sends the reply, so both
        // clicks are needed.
        notice.findViewById(R.id.order_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        // The answered notice drops out on the reload, so the count goes from 7 to 6, and the
        // badge follows.
        TestSupport.await(() -> rows(list).size() == 6);
        assertEquals("6", badge.getText().toString());
        synchronized (server.data) {
            // the vendor side of the change left "to reply" (1) for "to change the sales order" (2)
            assertEquals(2, server.data.find("poChanges", "id", 79004).getInt("vStatus"));
        }
    }

    @Test
    public void theSearchFindsAMissionByItsNumber() {
        MainActivity main = MainSupport.signInToMain();
        ListView list = MainSupport.list(main, 9002);
        TestSupport.await(() -> rows(list).size() == 7);
        // title_right starts the search screen, which TestSupport.next(main) hands back as the
        // activity main started.
        main.findViewById(R.id.title_right).performClick();
        Activity search = TestSupport.next(main);
        EditText input = search.findViewById(R.id.search_et_input);
        input.setText("PO20240003");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listview);
        TestSupport.await(() -> rows(found).size() == 1 && text(rows(found).get(0), R.id.order_id).contains("PO20240003"));
    }

    /**
     * Clicks the first row whose confirm button shows the given string resource, then OKs its
     * dialog. If no row offers that button, the test fails with the button's text in the message.
     */
    private static void confirm(ListView list, int buttonText) {
        for (View row : rows(list)) {
            if (list.getContext().getString(buttonText).equals(text(row, R.id.order_confirm))) {
                row.findViewById(R.id.order_confirm).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
                return;
            }
        }
        throw new AssertionError("no row offers " + list.getContext().getString(buttonText));
    }

    /**
     * optInt gives 0 for a missing field, so an absent status reads as 0 rather than throwing.
     */
    private int status(String table, long id, String key) {
        synchronized (server.data) {
            return server.data.find(table, "id", id).optInt(key);
        }
    }

    @Test
    public void sendingAnOrderAndAnsweringACustomerOrderReachTheirEndpoints() {
        MainActivity main = MainSupport.signInToMain();
        ListView list = MainSupport.list(main, 9002);
        TestSupport.await(() -> rows(list).size() == 7);

        // the buyer's order to send goes to the vendor (status 1 -> 2)
        confirm(list, R.string.mission_order_send);
        // Each confirmed row leaves the list, so the count steps 7, 6, 5. Waiting also keeps the
        // next confirm from reading rows before the reload.
        TestSupport.await(() -> rows(list).size() == 6);
        assertEquals(2, status("purchaseOrders", 70003, "status"));

        // the vendor answers a customer order as it stands (vendor side 2 -> 3)
        confirm(list, R.string.mission_client_order_onekey);
        TestSupport.await(() -> rows(list).size() == 5);
        assertEquals(3, status("purchaseOrders", 70014, "vStatus"));
    }
}
