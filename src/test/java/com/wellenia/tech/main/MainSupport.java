/*
 * Helpers the main-screen tests share. signInToMain produces the MainActivity the others take;
 * shown and list find a tab fragment by its numeric tag, and awaitDrawn, rows and text poll and
 * read what the tab shows. list assumes the tagged fragment exists and has a view, so callers wait
 * on shown or a row count first. rows assumes the list wraps its adapter in a
 * HeaderViewListAdapter.
 */
package com.wellenia.tech.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the main-screen tests share: signing in to the main screen and reading its lists. */
final class MainSupport {

    private MainSupport() {
    }

    /** Signs in as the seeded admin of company 101, opens the main screen and grants its prompt. */
    static MainActivity signInToMain() {
        MainActivity main = (MainActivity) TestSupport.next(TestSupport.submitLogin("13800000001", "123456"));
        TestSupport.grantPermissions(main);
        return main;
    }

    /** Whether the tab fragment with this tag (9002..9005) is the one shown. */
    static boolean shown(MainActivity main, int tag) {
        // The fragment manager keys these tabs by the tag as a string, so 9002 is looked up as
        // "9002". A tab not yet added gives null and counts as not shown.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + tag);
        return f != null && f.isVisible();
    }

    /** The list of a tab fragment. */
    static ListView list(MainActivity main, int tag) {
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("" + tag).getView()
                .findViewById(R.id.listview);
    }

    /**
     * Waits as {@link TestSupport#await} does, drawing the screen between checks as frames do on
     * a device (the drawer slides in on each frame's computeScroll).
     */
    static void awaitDrawn(Activity activity, BooleanSupplier condition) {
        // One 480x800 bitmap serves every poll. Only the draw calls matter; its pixels are never
        // read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        TestSupport.await(() -> {
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /** The rows of a pull list's own adapter (without the pull header and footer). */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        // Unwrapping drops the header and footer, so index 0 here is the first data row.
        // performItemClick on the list itself counts the header as position 1's predecessor.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row view each time, so the result
            // reflects the adapter's data at the moment of the call.
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    /**
     * Gives "" when the view is missing, is not a TextView, or is hidden, so tests compare a
     * hidden badge with "".
     */
    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }
}
