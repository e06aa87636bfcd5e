/*
 * Opens settings pages by starting the "com.wellenia.tech.setting" action with an _extra_type
 * number, all while signed in as wt10001. Each page is then worked through its rows, switches,
 * dialogs and toasts. Results are checked in TechManager's preferences, the notification manager,
 * the chat manager, the WeChat API's last request, the clipboard and the back-end's data. The
 * static helpers are package-visible, and ProfileTest uses tapRow and dialogView to pick rows in
 * its popup and dialog.
 */
package com.wellenia.tech.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMTestHooks;
import com.lorrovik.uis.AppConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.managers.TechManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

/** The settings hub and its pages (SettingActivity), used by a logged-in admin of company 101. */
public class SettingsTest extends AppTest {

    @Before
    public void setUp() {
        TestSupport.signIn("13800000001", "123456", "wt10001");
    }

    static Activity page(int page) {
        // Each call starts a new activity, so two pages opened in one test are separate screens.
        Activity setting = TestSupport.start(new Intent("com.wellenia.tech.setting").putExtra("_extra_type", page));
        // Waits until the page's shown text spans more than one line, so more than its first text
        // is on screen.
        TestSupport.await(() -> TestSupport.shownText(setting).split("\n").length > 1);
        return setting;
    }

    /** The shown text view with this text under a root, or null. */
    static TextView find(View root, String text) {
        // The search is depth-first in child order, and the first shown TextView whose whole text
        // equals text wins. A hidden match or a null root gives null for that branch.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text, as a finger on the row does. */
    static View tapRow(View root, String text) {
        // Waiting first lets a row that is still loading appear; find is then run again to get the
        // view itself.
        TestSupport.await(() -> find(root, text) != null);
        View row = find(root, text);
        // Climbs from the text to the list's direct child, which is the view an AdapterView treats
        // as a row. The text must lie inside an AdapterView.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The position comes from the row view and the id from the adapter, which are the values
        // the list's item click listener receives.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    /** The dialog on the screen, once one shows. */
    static View dialogView() {
        // Only the latest dialog is looked at, so a newer dialog hides an older one that may still
        // be showing.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The decor view is the root of the dialog's window, for find and tapRow to search.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void awaitToast(String text) {
        // Only the newest toast counts: the wait passes once its text equals text.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchesOffKeepTheirPreferencesAndTheNotificationStaysSilent() {
        Activity messages = page(71);
        // The switch is looked up in the label's parent, so it must share a parent with its label.
        View sound = find(messages.getWindow().getDecorView(), AppConfig.getString(R.string.setting_reciver_voice));
        ((View) sound.getParent()).findViewById(R.id.switcher).performClick();
        Activity privacy = page(73);
        View findMe = find(privacy.getWindow().getDecorView(), AppConfig.getString(R.string.setting_private_findme));
        ((View) findMe.getParent()).findViewById(R.id.switcher).performClick();

        // Only voice and find-me were switched off, and vibrate and display-friend stay on, so
        // each switch changes only its own preference.
        assertFalse(TechManager.getInstance().isReceiveVoice());
        assertTrue(TechManager.getInstance().isReceiveVibrate());
        assertFalse(TechManager.getInstance().isFindMe());
        assertTrue(TechManager.getInstance().isDisplayFriend());

        // a message from a colleague is announced, vibrating but without sound (found by its text:
        // the previous test's "hello" may still be announced once its sender's profile has loaded)
        EMTestHooks.deliver(EMTestHooks.incomingText("wt10002", null, "quiet please"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Concatenating "" turns a missing text into "null", so a notification without text never
        // matches.
        Predicate<Notification> ours = n -> "quiet please".equals("" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        TestSupport.await(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(ours));
        Notification shown = shadowOf(manager).getAllNotifications().stream().filter(ours).findFirst().get();
        // defaults is a bit mask: the sound bit must be clear and the vibrate bit set.
        assertEquals(0, shown.defaults & Notification.DEFAULT_SOUND);
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void clearingTheChatListEmptiesTheConversations() {
        EMTestHooks.deliver(EMTestHooks.incomingText("wt10002", null, "hello"));
        EMTestHooks.deliver(EMTestHooks.incomingText("wt10003", null, "hi"));
        // Two senders give two conversations, and both must exist before the list is cleared.
        TestSupport.await(() -> EMChatManager.getInstance().getAllConversations().size() == 2);

        Activity records = page(72);
        tapRow(records.getWindow().getDecorView(), AppConfig.getString(R.string.setting_chat_chatlist));
        // Clearing asks for confirmation in a dialog, and its ok button carries it out.
        dialogView().findViewById(R.id.button_ok).performClick();
        awaitToast(AppConfig.getString(R.string.error_success));
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    @Test
    public void aboutShowsVersionAndBuildChecksForUpdatesAndReopensTheIntro() {
        Activity about = page(6);
        assertTrue(TestSupport.shownText(about).contains("Version 1.0"));
        // Four taps on the version label bring a toast reading "1", which is awaited next.
        for (int tap = 0; tap < 4; tap++) {
            about.findViewById(R.id.about_ver).performClick();
        }
        awaitToast("1");
        View root = about.getWindow().getDecorView();

        // The back-end's version id decides the answer: with 1 the app reports the newest version,
        // and with 2 it offers an update in a dialog.
        server.setVersionId(1);
        tapRow(root, AppConfig.getString(R.string.about_ver));
        awaitToast(AppConfig.getString(R.string.dialog_version_last));

        server.setVersionId(2);
        tapRow(root, AppConfig.getString(R.string.about_ver));
        View offer = dialogView();
        TestSupport.await(() -> find(offer, AppConfig.getString(R.string.dialog_act_version)) != null);

        // The offer is dismissed first so the next row tap acts on the about page.
        ShadowDialog.getLatestDialog().dismiss();
        tapRow(root, AppConfig.getString(R.string.about_welcome));
        Intent intro = TestSupport.nextIntent(about);
        assertEquals("com.wellenia.tech.introduce", intro.getAction());
        // getBooleanExtra defaults to true here, so the extra must be present and false for this
        // to pass.
        assertFalse(intro.getBooleanExtra("isLogin", true));
    }

    @Test
    public void emptyFeedbackIsRefusedAndATextReachesTheServer() {
        Activity feedback = page(74);
        // Sending an empty field only shows a toast; the single stored row below confirms that
        // nothing was sent.
        feedback.findViewById(R.id.feedback_done).performClick();
        awaitToast(AppConfig.getString(R.string.setting_set_feedback_empty));

        ((EditText) feedback.findViewById(R.id.feedback_txt)).setText("Please add dark mode");
        feedback.findViewById(R.id.feedback_done).performClick();
        awaitToast(AppConfig.getString(R.string.error_success));
        synchronized (server.data) {
            JSONObject stored = server.data.find("feedbacks", "content", "Please add dark mode");
            assertNotNull(stored);
            // The stored row carries the signed-in member's id, 10001.
            assertEquals(10001, stored.optLong("memberId"));
            assertEquals(1, server.data.rows("feedbacks").size());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeedbackPageCoversTheSettingsListAndTakesItsTaps() {
        Activity settings = page(7);
        View root = settings.getWindow().getDecorView();
        // Keeps the language row, climbed up to the list's direct child, so its area can be
        // checked once the feedback page is on top.
        View language = find(root, AppConfig.getString(R.string.setting_set_language));
        while (!(language.getParent() instanceof AdapterView)) {
            language = (View) language.getParent();
        }
        tapRow(root, AppConfig.getString(R.string.setting_set_feedback));
        // The feedback page opens inside the same activity, so its text field is awaited there.
        TestSupport.await(() -> settings.findViewById(R.id.feedback_txt) != null && settings.findViewById(R.id.feedback_txt).isShown());

        // where the language row lies under the page, the page's own white shows and a tap opens nothing
        int[] at = new int[2];
        // getLocationInWindow gives the row's top-left corner in window coordinates, which are
        // also the coordinates of the bitmap drawn from the decor view.
        language.getLocationInWindow(at);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole window once, and every pixel inside the row's rectangle must be white.
        root.draw(new Canvas(screen));
        for (int y = 0; y < language.getHeight(); y++) {
            for (int x = 0; x < language.getWidth(); x++) {
                assertEquals(Color.WHITE, screen.getPixel(at[0] + x, at[1] + y));
            }
        }
        long now = SystemClock.uptimeMillis();
        float x = at[0] + language.getWidth() / 2f;
        float y = at[1] + language.getHeight() / 2f;
        // A down and an up event 50 ms apart at the row's centre make a tap that the covering page
        // must take.
        settings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper for a second, so any click handler or delayed dialog has had time
        // to run.
        shadowOf(settings.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No dialog, or no dialog showing, means the tap did not reach the row beneath.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInvitationShowsTheCodeTheServerIssued() {
        Activity invite = page(1);
        EditText code = (EditText) invite.findViewById(R.id.invited_code);
        ((EditText) invite.findViewById(R.id.invited_mobile)).setText("13800000005");
        ((EditText) invite.findViewById(R.id.invited_name)).setText("Zhao Min");
        // a code a colleague already has is refused when the field is left
        code.requestFocus();
        code.setText("E001");
        invite.findViewById(R.id.invited_mobile).requestFocus();
        // Moving focus away from the code field triggers the check; the refusal shows a toast and
        // leaves send unclickable.
        awaitToast(AppConfig.getString(R.string.error_valid_usercode));
        assertFalse(invite.findViewById(R.id.invited_send).isClickable());
        code.requestFocus();
        code.setText("E905");
        invite.findViewById(R.id.invited_mobile).requestFocus();
        // A code no colleague holds makes send clickable once the field is left.
        TestSupport.await(() -> invite.findViewById(R.id.invited_send).isClickable());
        invite.findViewById(R.id.invited_send).performClick();

        // The code the back-end issued for the invited mobile number must be the one the page
        // shows.
        TestSupport.await(() -> server.invitationCode("13800000005") != null
                && TestSupport.shownText(invite).contains(server.invitationCode("13800000005")));
        String shown = TestSupport.shownText(invite);
        // The company id and name appear through their format strings, filled with 101 and the
        // company's name.
        assertTrue(shown, shown.contains(String.format(AppConfig.getString(R.string.invited_company_id), "101")));
        assertTrue(shown, shown.contains(String.format(AppConfig.getString(R.string.invited_company_name), "维伦尼亚科技有限公司")));
    }

    @Test
    public void sharingHandsWeChatTheAppLinkOrCopiesIt() {
        Activity share = page(5);
        View root = share.getWindow().getDecorView();
        tapRow(root, AppConfig.getString(R.string.share_wechat));
        // lastRequest gives the request that the share row last sent through the WeChat API.
        SendMessageToWX.Req req = TechManager.getInstance().getWxApi().lastRequest();
        // WXSceneSession sends the link to a WeChat chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(AppConfig.getString(R.string.menu_share_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(AppConfig.getString(R.string.menu_share_title), req.message.title);

        tapRow(root, AppConfig.getString(R.string.share_copylink));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the share url into the first item of the primary clip.
        assertEquals(AppConfig.getString(R.string.menu_share_url), clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
