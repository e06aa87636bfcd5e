package com.wellenia.tech.groups;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMTestHooks;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import techserver.TechServer;

/** Steps the group tests share: signing in as 张伟 (wt10001), reading rows and the server's groups. */
final class Groups {

    private Groups() {
    }

    /** Signs in as 13800000001 and opens the contacts once, as the user finding a friend does (it stores them). */
    static void signInWithFriends() {
        Activity login = TestSupport.start(new Intent("com.wellenia.tech.login"));
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sign_in).performClick();
        TestSupport.nextIntent(login);
        TestSupport.await(() -> "wt10001".equals(EMTestHooks.loggedInUser()));
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        TestSupport.await(() -> TestSupport.shownText(contacts).contains("海港王经理"));
        contacts.finish();
    }

    /** The text views' texts of a view, joined. */
    static String textOf(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The position of the row on screen whose texts contain the text, -1 if none. */
    static int rowShowing(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    static void tapRow(AdapterView<?> list, String text) {
        int position = rowShowing(list, text);
        assertTrue(text + " not shown", position >= 0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** The group the server keeps, or null. */
    static JSONObject serverGroup(TechServer server, String groupId) {
        synchronized (server.data) {
            return server.data.find("groups", "groupId", groupId);
        }
    }

    static int count(TechServer server) {
        synchronized (server.data) {
            return server.data.rows("groups").size();
        }
    }

    static List<String> serverMembers(TechServer server, String groupId) {
        List<String> members = new ArrayList<>();
        synchronized (server.data) {
            JSONArray all = serverGroup(server, groupId).optJSONArray("members");
            for (int i = 0; i < all.length(); i++) members.add(all.optString(i));
        }
        return members;
    }

    /** The messages the chat screen's list holds. */
    static int messages(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
    }
}
