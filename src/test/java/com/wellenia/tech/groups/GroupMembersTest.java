/*
 * Exercises the owner's member editing of group 200001 from its info screen. memberGrid opens
 * GroupInfoActivity and waits for the laid-out grid. A tap on one of the grid's two trailing cells
 * opens GroupEditMemberActivity, and the rows picked there are confirmed with the title action.
 * Each change is checked on the chat that is started next, on the back-end's member list and on a
 * freshly opened grid. The second test destroys an editor that never showed its list and waits for
 * the editor's waiting thread to end.
 */
package com.wellenia.tech.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.GroupEditMemberActivity;
import com.wellenia.tech.activities.GroupInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The owner 张伟 changes the members of the seeded group 采购协调群 (200001: 张伟, 李娜, 王芳, whom
 * 张伟 knows by the remark 海港王经理).
 */
public class GroupMembersTest extends AppTest {

    private static final String GROUP = "200001";

    @Before
    public void setUp() {
        Groups.signInWithFriends();
    }

    /** The group's info screen, once its member grid has loaded (the owner's grid ends with add and delete). */
    private static GridView memberGrid(Activity[] screen, int members) {
        // Each call starts a new info screen and stores it in screen[0], so the caller keeps the
        // activity while the grid is returned.
        screen[0] = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("EXTRA_GROUPID", GROUP));
        GridView grid = (GridView) screen[0].findViewById(R.id.gv_members);
        // The owner's grid has members + 2 cells: 3 members give 5 cells, with add at index 3 and
        // delete at index 4. The child count is awaited too, because the tests tap laid-out
        // children by index.
        TestSupport.await(() -> grid.getAdapter().getCount() == members + 2 && grid.getChildCount() == members + 2);
        return grid;
    }

    @Test
    public void removingAndAddingAMemberChangesTheServerAndTheGrid() {
        Activity[] info = new Activity[1];
        GridView grid = memberGrid(info, 3);
        // The title ends with the member count in parentheses, here "(3)".
        assertEquals(info[0].getString(R.string.chat_group_clear_chatmessages) + "(3)", Groups.title(info[0]));
        assertTrue(TestSupport.textOf(grid).contains("海港王经理"));

        // the last cell removes: 海港王经理 is picked and deleted
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity remove = TestSupport.next(info[0]);
        ListView list = (ListView) remove.findViewById(R.id.tlv_members);
        TestSupport.await(() -> TestSupport.rowShowing(list, "海港王经理") >= 0);
        TestSupport.tapRow(list, "海港王经理");
        TextView action = (TextView) remove.findViewById(R.id.title_last);
        // With one member picked, the action reads the delete label followed by "(1)".
        assertEquals(remove.getString(R.string.delete) + "(1)", action.getText().toString());
        action.performClick();
        Intent chat = TestSupport.nextIntent(remove);
        assertEquals(GROUP, chat.getStringExtra("userId"));
        // wt10003, the member shown under the remark, is no longer in the back-end's list.
        assertEquals(Arrays.asList("wt10001", "wt10002"), Groups.serverMembers(server, GROUP));
        // Two members leave 4 cells: add at index 2 and delete at index 3.
        grid = memberGrid(info, 2);
        assertFalse(TestSupport.textOf(grid).contains("海港王经理"));

        // the cell before it adds: 李娜 is in the group already, 海港王经理 is picked and added
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Activity add = TestSupport.next(info[0]);
        ListView friends = (ListView) add.findViewById(R.id.tlv_members);
        TestSupport.await(() -> TestSupport.rowShowing(friends, "海港王经理") >= 0);
        // 李娜 is already a member, so tapping her adds nothing to the selection and the count stays
        // at one.
        TestSupport.tapRow(friends, "李娜");
        TestSupport.tapRow(friends, "海港王经理");
        action = (TextView) add.findViewById(R.id.title_last);
        assertEquals(add.getString(R.string.add) + "(1)", action.getText().toString());
        action.performClick();
        assertEquals(GROUP, TestSupport.nextIntent(add).getStringExtra("userId"));
        assertEquals(Arrays.asList("wt10001", "wt10002", "wt10003"), Groups.serverMembers(server, GROUP));
        // Adding also posts a text message to the group conversation, and the latest message there
        // must contain the join text.
        List<EMMessage> notice = EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
        assertTrue(((TextMessageBody) notice.get(notice.size() - 1).getBody()).getMessage()
                .contains(add.getString(R.string.chat_group_clear_joingroup)));
        grid = memberGrid(info, 3);
        assertTrue(TestSupport.textOf(grid).contains("海港王经理"));
    }

    @Test
    public void leavingTheMemberEditorBeforeItsListShowsEndsItsWait() {
        Activity[] info = new Activity[1];
        GridView grid = memberGrid(info, 3);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        // The editor is built from the delete cell's intent and destroyed right after create, so
        // it never resumes or shows its list.
        Robolectric.buildActivity(GroupEditMemberActivity.class, TestSupport.nextIntent(info[0])).create().destroy();
        // Passes once no live thread's class is named FragmentResumeWaiter, so destroying the
        // editor must end that wait.
        TestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("FragmentResumeWaiter")));
    }
}
