/*
 * Holds the steps the group tests share: a sign-in that also loads the friends, and reads of the
 * test server's groups and of chat screens. The server reads run while holding the server data's
 * lock. serverMembers calls serverGroup inside that lock, which works because Java locks are
 * reentrant.
 */
package com.wellenia.tech.groups;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        // The contacts screen is opened and left once the remark name shows, so the friends are
        // loaded before any group screen needs them.
        TestSupport.signIn("13800000001", "123456", "wt10001");
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        TestSupport.await(() -> TestSupport.shownText(contacts).contains("海港王经理"));
        contacts.finish();
    }

    /** The group the server keeps, or null. */
    static JSONObject serverGroup(TechServer server, String groupId) {
        // Locks the data while reading, so the read does not interleave with other code that locks
        // the same object.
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
            // The group must exist on the server; for a missing id, serverGroup returns null and
            // this line fails.
            JSONArray all = serverGroup(server, groupId).optJSONArray("members");
            for (int i = 0; i < all.length(); i++) members.add(all.optString(i));
        }
        return members;
    }

    /** The messages the chat screen's list holds. */
    static int messages(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        // The chat list's adapter wraps header rows, so the count is taken from the wrapped
        // adapter and counts only messages.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
    }
}
