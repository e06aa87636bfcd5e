/*
 * Holds the steps the goods tests repeat: signing in, reaching a page of the goods screens by its
 * fragment tag, typing and tapping in lists and dialogs, attaching a camera photo, and reading
 * what a save left in the test server. Every step waits through TestSupport.await until its view
 * or data is there, so a test can call them in sequence as a user would act. page must be called
 * for each page before it is touched, because it also lets the page's delayed data load run.
 */
package com.wellenia.tech.goods;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.ApiInteractor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import techserver.TechServer;

/** Steps a user takes through the goods screens (pages are fragments tagged "101".."111"). */
final class Goods {

    static {
        // a spinner's selection as Android makes it: the listener hears a change, not every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private Goods() {
    }

    /** Signs in on the login screen and loads the companies the member acts for, as the main screen does. */
    static void signIn(String account, String password) {
        // Consumes the intent the login starts without running that screen, so the companies it
        // would load are loaded here directly.
        TestSupport.nextIntent(TestSupport.submitLogin(account, password));
        // A one-element array because the anonymous callback can only change a captured value
        // through an object; either outcome ends the wait, so a failed load still lets the test go
        // on.
        final boolean[] done = {false};
        ApiInteractor.getInstance().loadAuthorizedCompanies(new Callable.ResultCallback<String>() {
            public void onSuccess(String s) { done[0] = true; }
            public void onFailure(Throwable t, int c) { done[0] = true; }
        });
        TestSupport.await(() -> done[0]);
    }

    /** The page shown now (the one visible fragment of the container). */
    static View page(Activity a, int tag) {
        TestSupport.await(() -> {
            Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("" + tag);
            return f != null && f.getView() != null && f.isVisible();
        });
        // the page gets its data 150 ms after it shows
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The looper was advanced twice the page's delay, so its data has arrived; the fragment is
        // looked up again by its tag.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("" + tag).getView();
    }

    /** Waits until the page shows the text (after the pages' 150 ms hand-over). */
    static void awaitShown(Activity a, String text) {
        TestSupport.await(() -> TestSupport.shownText(a).contains(text));
    }

    /** Types into the number field of a search page (TechEditView) and presses the keyboard's search key. */
    static void search(View page, int editView, String text) {
        // The field is found inside the composite view by its inner id, so one helper serves any
        // such view on the page.
        EditText input = (EditText) page.findViewById(editView).findViewById(R.id.editview_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Types into the title bar's search box (opened by its right button) and presses search. */
    static void searchTitle(Activity a, String text) {
        EditText input = (EditText) a.findViewById(R.id.search_et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    /** Taps the row of a settings list whose title is the given string. */
    static void tapRow(View page, int list, int title) {
        ListView lv = (ListView) page.findViewById(list);
        String wanted = AppConfig.getString(title);
        // Compares with the title resolved from the resource, so the match follows the app's
        // language; items that are not SettingItem are skipped, and a missing title fails at once
        // instead of waiting.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof SettingItem && wanted.equals(((SettingItem) item).getTitle())) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    /** Waits for the pull list (TechListView, with its header row) to fill, then taps its first row. */
    static void tapFirstOfList(View page) {
        tapRowOfList(page, 1);
    }

    /** Taps a row (1 = first, after the header row) of the pull list once it has that many. */
    static void tapRowOfList(View page, int row) {
        ListView lv = (ListView) page.findViewById(R.id.listview);
        // The header takes position 0 and the count must exceed row plus one, so row 1 needs at
        // least three items.
        TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row + 1);
        lv.performItemClick(null, row, row);
    }

    /** Ticks a check box of a check-box list (TechListView rows after its header row). */
    static void tick(View page, int position) {
        ListView lv = (ListView) page.findViewById(R.id.listview);
        // Position 0 is the first row after the header, so getView takes position + 1 and the
        // adapter must hold at least position + 3 items.
        TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position + 2);
        ((CheckBox) lv.getAdapter().getView(position + 1, null, lv).findViewById(R.id.title)).setChecked(true);
    }

    /** On the attachments page: "select" (the last row), take a photo with the camera app, which writes it. */
    static void attachPhoto(Activity a, View accessory) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapRowOfList(accessory, 1);
        choose(AppConfig.getString(R.string.dialog_choice_camera));
        // The camera intent names the output file; writing 2048 bytes there and returning
        // RESULT_OK with an empty intent plays the camera app's part, so the page finds a file at
        // the path it asked for.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream photo = new FileOutputStream(out.getPath())) {
            photo.write(new byte[2048]);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** Picks the row of the choice dialog now open whose title contains the text. */
    static void choose(String text) {
        final ListView[] list = {null};
        TestSupport.await(() -> {
            // Scans every dialog shown so far, keeping the last one that is still showing and has
            // a choice list.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.choice_list) != null) list[0] = (ListView) d.findViewById(R.id.choice_list);
            }
            return list[0] != null;
        });
        ListView lv = list[0];
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Every item is cast to SettingItem, and the first whose title contains the text is
            // tapped; if none does, the test fails.
            if (((SettingItem) lv.getAdapter().getItem(i)).getTitle().contains(text)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /** The document a save stored last in a table of the server. */
    static JSONObject last(TechServer server, String table) {
        synchronized (server.data) {
            List<JSONObject> rows = server.data.rows(table);
            // The newest row is last; an empty table makes get(-1) throw.
            return rows.get(rows.size() - 1);
        }
    }

    /** A quantity of one line of a seeded document (by its form number). */
    static double lineQty(TechServer server, String table, String noKey, String no, int line, String qtyKey) {
        synchronized (server.data) {
            // Finds the document by its form number, then the line by index; the quantity is 0
            // when the line lacks that key.
            return server.data.find(table, noKey, no).optJSONArray("lines").optJSONObject(line).optDouble(qtyKey, 0);
        }
    }

    /** Opens the order list of a type (as the workbench does), turns to a tab and waits for the number to show. */
    static void awaitListed(int type, int tab, String no) {
        // The pager is turned to the tab at once, then the number is awaited anywhere on the
        // screen.
        Activity list = TestSupport.start(new Intent("com.wellenia.tech.order").putExtra("_extra_type", type));
        ((ViewPager) list.findViewById(R.id.workbench_content)).setCurrentItem(tab);
        awaitShown(list, no);
    }

    static void awaitToast(int text) {
        try {
            // Compares the latest toast only, so an earlier toast with the same text satisfies it
            // at once unless ShadowToast was reset; on timeout the error is replaced by one naming
            // the toast actually shown.
            TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast shown: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
