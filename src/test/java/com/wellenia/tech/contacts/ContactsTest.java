/*
 * Exercises the contact screens as member 10001, checking both what each screen shows and what the
 * test server's data (server.data) or the IM contact list then holds. Screens load asynchronously,
 * so every check on shown text goes through TestSupport.await. The helpers read the server's
 * friends rows directly while holding the server.data lock. Tests hold the same lock when they
 * change seeded data, so those reads and edits do not interleave with the server answering the
 * app. The search test also holds the lock on purpose, to make the app act before the server has
 * answered.
 */
package com.wellenia.tech.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMTestHooks;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.FriendStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Contacts, company members, friend requests, remarks, person cards and search, as member 10001
 * (张伟, company 101) meets them: seeded friends 李娜 (10002) and 王芳 (10003, remark 海港王经理).
 */
public class ContactsTest extends AppTest {

    @Before
    public void setUp() {
        // wt10001 is the IM name whose contacts the tests later check through
        // EMTestHooks.contactsOf.
        TestSupport.signIn("13800000001", "123456", "wt10001");
    }

    /** The texts appear on the screen in this order. */
    private static boolean showsInOrder(Activity screen, String... texts) {
        String shown = TestSupport.shownText(screen);
        // Each text is searched for after the start of the previous match, so the texts must occur
        // in the given order. For example, with shown "A B" and texts B then A, B is found at 2, A
        // is not found from 3 onwards, and the result is false.
        int at = -1;
        for (String text : texts) {
            at = shown.indexOf(text, at + 1);
            if (at < 0) {
                return false;
            }
        }
        return true;
    }

    /** The server's remark of memberId for friendId, null when they are not friends there. */
    private String friendship(long memberId, long friendId) {
        // A friends row with no alias gives "", as an accepted invitation leaves it; null means no
        // row links the two members.
        synchronized (server.data) {
            for (JSONObject f : server.data.findAll("friends", "memberId", memberId)) {
                if (f.optLong("friendId") == friendId) {
                    return f.optString("alias");
                }
            }
            return null;
        }
    }

    /** Taps the friend's row in the contacts list and opens the card it starts. */
    private static Activity openCard(String name) {
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        ListView list = contacts.findViewById(R.id.contacts_listview);
        // Waits for the row to load before tapping it; next returns the activity the tap started.
        TestSupport.await(() -> TestSupport.rowShowing(list, name) >= 0);
        TestSupport.tapRow(list, name);
        return TestSupport.next(contacts);
    }

    private static void search(Activity screen, String key) {
        EditText input = screen.findViewById(R.id.search_et_input);
        input.setText(key);
        // Submits the query the way the keyboard's search key does; setText alone only fills the
        // field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void friendsShowSortedByPinyinAfterTheCompany() {
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        // The company row comes first, then friends in pinyin order of the name they are shown
        // under, which is the remark when there is one.
        TestSupport.await(() -> showsInOrder(contacts, "维伦尼亚科技有限公司", "海港王经理", "李娜"));
    }

    @Test
    public void companyRowListsTheEmployees() {
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        ListView list = contacts.findViewById(R.id.contacts_listview);
        TestSupport.await(() -> TestSupport.rowShowing(list, "维伦尼亚科技有限公司") >= 0);
        TestSupport.tapRow(list, "维伦尼亚科技有限公司");
        // Tapping the company row lists its employees, the signed-in member before 10002. 10003's
        // remark must not appear, because 10003 is listed as a friend and not as an employee.
        TestSupport.await(() -> showsInOrder(contacts, "张伟", "李娜")
                && !TestSupport.shownText(contacts).contains("海港王经理"));
    }

    @Test
    public void acceptedInvitationMakesAFriendHereAndOnTheServer() {
        // Simulates an IM invitation from wt10004; the type 1 extra opens the requests list
        // instead of the contacts list.
        EMTestHooks.contactInvited("wt10004", "hello");
        Activity requests = TestSupport.start(new Intent("com.wellenia.tech.contact").putExtra("type", 1));
        ListView list = requests.findViewById(R.id.listview);
        TestSupport.await(() -> TestSupport.rowShowing(list, "陈杰") >= 0);
        // The row's action view accepts the request.
        TestSupport.row(list, "陈杰").findViewById(R.id.action).performClick();
        TestSupport.await(() -> TestSupport.shownText(requests).contains(
                requests.getString(R.string.contacts_status_added)));
        // Accepting writes the friendship in both directions on the server, each with an empty
        // remark, and adds the IM contact.
        assertEquals("", friendship(10001, 10004));
        assertEquals("", friendship(10004, 10001));
        assertTrue(EMTestHooks.contactsOf("wt10001").contains("wt10004"));

        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        TestSupport.await(() -> TestSupport.shownText(contacts).contains("陈杰"));
    }

    @Test
    public void remarkShowsInTheListAndIsOnTheServer() {
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        ListView list = contacts.findViewById(R.id.contacts_listview);
        TestSupport.await(() -> TestSupport.rowShowing(list, "李娜") >= 0);
        int position = TestSupport.rowShowing(list, "李娜");
        // The long press opens a choice dialog, and its first item edits the remark.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((ListView) choice.findViewById(R.id.choice_list)).performItemClick(null, 0, 0);

        // The editor opens holding the friend's current name.
        TestSupport.await(() -> contacts.findViewById(R.id.value) != null
                && "李娜".equals(((EditText) contacts.findViewById(R.id.value)).getText().toString()));
        ((EditText) contacts.findViewById(R.id.value)).setText("采购李");
        // title_last saves the remark. The list re-sorts, and the new remark now comes before
        // 10003's.
        contacts.findViewById(R.id.title_last).performClick();
        TestSupport.await(() -> showsInOrder(contacts, "采购李", "海港王经理"));
        assertEquals("采购李", friendship(10001, 10002));
    }

    @Test
    public void friendRemovedOnTheServerLeavesTheImContacts() {
        // 10003 becomes an IM contact and a local friend first. Only after that is the server's
        // friends row removed, so the server alone no longer lists the friendship.
        EMTestHooks.contactAdded("wt10002", "wt10003");
        TestSupport.await(() -> new FriendStore().isFriend("wt10003"));
        synchronized (server.data) {
            for (JSONObject f : server.data.findAll("friends", "memberId", 10001)) {
                if (f.optLong("friendId") == 10003) {
                    server.data.remove("friends", f);
                }
            }
        }
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        // Opening the contacts list reconciles with the server. The contact the server no longer
        // lists leaves the IM contacts and the local store, and the one it still lists stays.
        TestSupport.await(() -> !EMTestHooks.contactsOf("wt10001").contains("wt10003"));
        assertTrue(EMTestHooks.contactsOf("wt10001").contains("wt10002"));
        assertFalse(new FriendStore().isFriend("wt10003"));
        assertFalse(TestSupport.shownText(contacts).contains("海港王经理"));
    }

    @Test
    public void friendCardShowsTheServersDetails() throws Exception {
        // Encodes a small real JPEG in memory and serves it as 10003's avatar, so the card has an
        // image to decode.
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillOval(8, 8, 48, 48);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpg);
        synchronized (server.data) {
            server.data.member(10003).put("url", server.storeFile("avatar.jpg", jpg.toByteArray()));
        }
        Activity card = openCard("海港王经理");
        // The card shows remark, name, company, job title, phone and email in this order.
        TestSupport.await(() -> showsInOrder(card, "海港王经理", "王芳", "海港供应有限公司", "销售经理",
                "0532-66600211", "wangfang@harbor.example"));
        ImageView icon = card.findViewById(R.id.personal_icon);
        // The avatar is set only after its download and decode, hence the wait.
        TestSupport.await(() -> icon.getDrawable() != null);
    }

    @Test
    public void deletedFriendLeavesTheListAndTheServer() {
        Activity card = openCard("李娜");
        TestSupport.await(() -> TestSupport.shownText(card).contains("lina@wellenia.example"));
        // title_right opens a popup menu whose first item deletes the friend, and the deletion
        // then needs the confirm dialog's OK.
        card.findViewById(R.id.title_right).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        menu.performItemClick(null, 0, 0);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Deletion is checked in the local store and in both directions on the server.
        TestSupport.await(() -> !new FriendStore().isFriend("wt10002"));
        assertNull(friendship(10001, 10002));
        assertNull(friendship(10002, 10001));

        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        TestSupport.await(() -> TestSupport.shownText(contacts).contains("海港王经理"));
        assertFalse(TestSupport.shownText(contacts).contains("李娜"));
    }

    @Test
    public void platformSearchFindsMembersAndAResultOpensTheCardToAddAFriend() {
        Activity search = TestSupport.start(new Intent("com.wellenia.tech.search")
                .putExtra("_extra_search_type", -1002));
        ListView list = search.findViewById(R.id.listview);
        search(search, "陈");
        // The key matches a member and a company, and both must be listed.
        TestSupport.await(() -> TestSupport.rowShowing(list, "陈杰") >= 0 && TestSupport.rowShowing(list, "东野零售有限公司") >= 0);

        search(search, "没有这个人");
        // A key with no match leaves exactly one row besides headers and footers, and the earlier
        // results are gone.
        TestSupport.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount()
                + list.getFooterViewsCount() + 1 && TestSupport.rowShowing(list, "陈杰") < 0);

        search(search, "陈杰");
        TestSupport.await(() -> TestSupport.rowShowing(list, "陈杰") >= 0);
        TestSupport.tapRow(list, "陈杰");
        // The tapped result's intent is captured rather than run, so the card can be started while
        // the lock below is held.
        Intent open = TestSupport.nextIntent(search);
        assertEquals("wt10004", open.getStringExtra("userId"));
        Activity card;
        // Holding the lock keeps the server from answering until the block ends.
        synchronized (server.data) {
            // the avatar is tapped before the server has answered with the member's details
            card = TestSupport.start(open);
            card.findViewById(R.id.personal_icon).performClick();
        }
        TestSupport.await(() -> TestSupport.shownText(card).contains("chenjie@eastfield.example"));
        card.findViewById(R.id.personal_friends).performClick();
        // Adding from the card sends an IM invitation whose reason is "friends".
        TestSupport.await(() -> "friends".equals(EMTestHooks.invitationReason("wt10001", "wt10004")));
    }

    @Test
    public void contactsSearchFindsLocalFriendsByName() {
        Activity contacts = TestSupport.start(new Intent("com.wellenia.tech.contact"));
        TestSupport.await(() -> TestSupport.shownText(contacts).contains("李娜"));
        contacts.findViewById(R.id.title_second).performClick();
        Activity search = TestSupport.next(contacts);
        ((EditText) search.findViewById(R.id.search_et_input)).setText("王");
        TestSupport.await(() -> TestSupport.shownText(search).contains("海港王经理"));
        assertFalse(TestSupport.shownText(search).contains("李娜"));
    }
}
