/*
 * Tests making a group from a single chat's member picker. It signs in with the friend list
 * loaded, opens the picker with the chat partner's uid, and checks how the add action turns on and
 * off as friends are picked and the search filters them. After the add, the intent that opens the
 * group chat gives the new group's id. The test uses that id to compare the server's members,
 * owner and generated name, the local join notice, and the opened chat's title and message count.
 */
package com.wellenia.tech.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.GroupEditMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class GroupCreateTest extends AppTest {

    @Before
    public void setUp() {
        Groups.signInWithFriends();
    }

    /** From the single chat with 李娜 (its title action), 海港王经理 is picked and the group made. */
    @Test
    public void groupOfTwoFriendsIsMadeOnTheServerAndItsChatOpens() {
        // The uid extra is the single chat's partner, which the picker treats as already in the
        // chat and not pickable.
        Activity picker = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), GroupEditMemberActivity.class)
                .putExtra("EXTRA_CHAT_UID", "wt10002"));
        ListView list = (ListView) picker.findViewById(R.id.tlv_members);
        TextView add = (TextView) picker.findViewById(R.id.title_last);
        TestSupport.await(() -> TestSupport.rowShowing(list, "海港王经理") >= 0 && TestSupport.rowShowing(list, "李娜") >= 0);
        // The group count is taken before any taps, so the check below proves that picking and
        // unpicking never creates a group.
        int groups = Groups.count(server);

        // nothing picked: the action stays off; 李娜, already in the chat, cannot be picked; a pick taken back turns it off again
        assertFalse(add.isEnabled());
        TestSupport.tapRow(list, "李娜");
        assertFalse(add.isEnabled());
        TestSupport.tapRow(list, "海港王经理");
        // Tapping the same friend twice picks and then unpicks them, so the action goes back to
        // off.
        TestSupport.tapRow(list, "海港王经理");
        assertFalse(add.isEnabled());
        assertEquals(groups, Groups.count(server));

        // the search filters the friends
        ((EditText) picker.findViewById(R.id.et_search)).setText("海港");
        TestSupport.await(() -> TestSupport.rowShowing(list, "李娜") < 0);
        TestSupport.tapRow(list, "海港王经理");
        assertTrue(add.isEnabled());
        // The action's label counts the picked friends, here one, since the chat partner is joined
        // without being picked.
        assertEquals(picker.getString(R.string.add) + "(1)", add.getText().toString());
        add.performClick();

        Intent opened = TestSupport.nextIntent(picker);
        assertEquals("com.wellenia.tech.chat", opened.getAction());
        assertEquals(2, opened.getIntExtra("chatType", 0));
        // chatType 2 marks a group chat, and the userId extra carries the new group's id used for
        // the server lookups below.
        String groupId = opened.getStringExtra("userId");
        // The server is expected to list the signed-in member first, then the chat partner, then
        // the picked friend.
        assertEquals(Arrays.asList("wt10001", "wt10002", "wt10003"), Groups.serverMembers(server, groupId));
        // The owner id is the signed-in member's uid without its letter prefix.
        assertEquals("10001", Groups.serverGroup(server, groupId).optString("ownerId"));
        String name = Groups.serverGroup(server, groupId).optString("groupName");
        // The name joins the three members' display names with the ideographic comma, in the same
        // order as the server's member list.
        assertEquals("张伟、李娜、海港王经理", name);

        // the group chat opens with the notice of who joined, under the group's name
        List<EMMessage> notice = EMChatManager.getInstance().getConversation(groupId).getAllMessages();
        assertEquals(1, notice.size());
        // The notice names the inviter, then each invited member followed by the ideographic
        // comma, then the joined text from resources.
        assertEquals("张伟" + picker.getString(R.string.chat_group_clear_invited) + "李娜、海港王经理、"
                + picker.getString(R.string.chat_group_clear_joingroup), ((TextMessageBody) notice.get(0).getBody()).getMessage());
        Activity chat = TestSupport.start(opened);
        // The chat is counted as open only when its title is the group name and its list holds
        // exactly the one join notice.
        TestSupport.await(() -> name.equals(Groups.title(chat)) && Groups.messages(chat) == 1);
    }
}
