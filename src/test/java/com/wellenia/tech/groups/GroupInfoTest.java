/*
 * Walks the seeded group's owner through renaming, clearing the chat and deleting the group from
 * the group info screen. An incoming message is delivered first, so the chat and the conversation
 * list have something to show. The info screen is reopened for each step through groupInfo. The
 * rename's result is handed back by hand because the editor is started separately. Each step is
 * then checked on the server, in the local chat store and in the main screen's conversation list.
 */
package com.wellenia.tech.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMTestHooks;
import com.easemob.chat.TextMessageBody;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.GroupInfoActivity;
import com.wellenia.tech.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The owner 张伟 renames the seeded group 采购协调群 (200001), clears its chat and deletes it. */
public class GroupInfoTest extends AppTest {

    private static final String GROUP = "200001";

    @Before
    public void setUp() {
        Groups.signInWithFriends();
    }

    /**
     * Opens the info screen for the seeded group and waits until its name is shown; either name is
     * accepted because the screen is reopened after the rename.
     */
    private static Activity groupInfo() {
        Activity info = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("EXTRA_GROUPID", GROUP));
        TestSupport.await(() -> "采购协调群".equals(text(info, R.id.tv_group_name))
                || "采购周会群".equals(text(info, R.id.tv_group_name)));
        return info;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Answers the confirmation the screen shows with OK. */
    private static void confirm() {
        // Waits for a dialog that has the OK button, since the dialog appears after the click
        // rather than during it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
    }

    /** The conversation rows of the main screen's message tab, as its texts. */
    private static String conversations(Activity main) {
        ((RadioButton) main.findViewById(R.id.main_message)).performClick();
        // The message tab is clicked first so its fragment, tagged "9005", exists and has a list
        // view to read.
        ListView list = (ListView) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("9005").getView().findViewById(R.id.listview);
        return TestSupport.textOf(list);
    }

    @Test
    public void ownerRenamesClearsAndDeletesTheGroup() {
        // Delivers one incoming text from a member, so the group's chat holds one message and the
        // group shows in the conversation list.
        EMTestHooks.deliver(EMTestHooks.incomingText("wt10002", GROUP, "周五开会"));

        // rename: the name row opens the editor; its result goes to the server, the chat title and the list
        Activity info = groupInfo();
        info.findViewById(R.id.ll_group_name).performClick();
        // The name row starts the editor for a result; that intent is captured and the editor is
        // started as its own activity.
        Intent editIntent = TestSupport.nextIntent(info);
        Activity edit = TestSupport.start(editIntent);
        EditText name = (EditText) edit.findViewById(R.id.et_eidt);
        TestSupport.await(() -> "采购协调群".equals(name.getText().toString()));
        name.setText("采购周会群");
        edit.findViewById(R.id.title_last).performClick();
        // The editor's result code and intent are fed back into the info screen, which would not
        // otherwise see the started editor's result.
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestSupport.await(() -> "采购周会群".equals(text(info, R.id.tv_group_name)));
        assertEquals("采购周会群", Groups.serverGroup(server, GROUP).optString("groupName"));
        Activity chat = TestSupport.start(MediaUtils.createGroupChatIntent(GROUP));
        // The chat opened afresh shows the new title and still holds only the one delivered
        // message.
        TestSupport.await(() -> "采购周会群".equals(Groups.title(chat)) && Groups.messages(chat) == 1);
        Activity main = TestSupport.start(new Intent("com.wellenia.tech.main"));
        TestSupport.grantPermissions(main);
        TestSupport.await(() -> conversations(main).contains("采购周会群"));

        // clear the records: only the notice that they were cleared is left in the chat it opens
        Activity second = groupInfo();
        second.findViewById(R.id.tv_clear_record).performClick();
        confirm();
        // Confirming the clear moves on to the group chat, which is expected to hold nothing but
        // the cleared notice.
        Activity cleared = TestSupport.next(second);
        TestSupport.await(() -> Groups.messages(cleared) == 1);
        List<EMMessage> left = EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
        assertEquals(1, left.size());
        assertEquals(cleared.getString(R.string.chat_group_clear_confirm_chatrecord_havecleared),
                ((TextMessageBody) left.get(0).getBody()).getMessage());

        // delete: gone from the server and the conversation list of the main screen it returns to
        Activity last = groupInfo();
        last.findViewById(R.id.bt_delete_out).performClick();
        confirm();
        // Confirming the delete moves on to the main screen, which becomes the screen whose
        // conversations are read below.
        Activity back = TestSupport.next(last);
        assertNull(Groups.serverGroup(server, GROUP));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(GROUP));
        // The wait also needs the "New friends" row, so an empty or not yet loaded list cannot
        // pass for the group's removal.
        TestSupport.await(() -> !conversations(back).contains("采购周会群") && conversations(back).contains("New friends"));
    }
}
