/*
 * Exercises one-to-one chat and the conversation list as the logged-in user, through the IM SDK's
 * test hooks, which deliver incoming messages and record what the app sends. setUp leaves every
 * test at the main screen with no conversations. It also notes how many messages were sent before,
 * so sent() sees only this test's messages. Chats are opened with MediaUtils' intent and read
 * through their list adapter: messages() counts bubbles, bubble() and rows() build views as the
 * list would, and text() flattens a row into words. Once closeAll has destroyed the main screen
 * kept in main, conversationList() replaces it.
 */
package com.wellenia.tech.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMTestHooks;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.ChatActivity;
import com.wellenia.tech.activities.PhotoViewActivity;
import com.wellenia.tech.interactor.adapters.TechPagerAdapter;
import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Chat as wt10001 (13800000001) talking to 李娜 (wt10002). */
public class ChatTest extends AppTest {

    private static final String PEER = "wt10002";
    private Activity main;
    /**
     * Size of the hook's sent list at setUp; sent() slices from this index onward.
     */
    private int sentBefore;

    @Before
    public void setUp() {
        main = TestSupport.next(TestSupport.submitLogin("13800000001", "123456"));
        TestSupport.await(() -> EMChat.getInstance().isLoggedIn());
        // Each test starts with no conversations, so list rows and bubble counts begin from known
        // values.
        EMChatManager.getInstance().deleteAllConversation();
        sentBefore = EMTestHooks.sentMessages().size();
    }

    @Test
    public void textAndEmojiAreSentAndShowInTheConversationList() {
        ChatActivity chat = openChat();
        TestSupport.await(() -> "李娜".equals(chat.getTitleText().getText().toString()));

        // an empty text is not sent
        EditText input = (EditText) chat.findViewById(R.id.menu_input);
        input.setText("   ");
        chat.findViewById(R.id.menu_send).performClick();
        assertEquals(0, messages(chat));

        input.setText("Hello 李娜");
        chat.findViewById(R.id.menu_send).performClick();
        // the emoji grid: the first emoji goes into the text, shown as its picture
        ((View) chat.findViewById(R.id.menu_face)).performClick();
        // Page 0 of the face panel is the emoji grid; item 0 inserts its code text, which the
        // input draws with one ImageSpan.
        TechGridView faces = awaitPage(chat, 0);
        faces.performItemClick(null, 0, 0);
        assertEquals("[em_0]", input.getText().toString());
        assertEquals(1, pictures(input.getText()));
        chat.findViewById(R.id.menu_send).performClick();

        TestSupport.await(() -> sent().size() == 2);
        // The second bubble's progress indicator turns GONE when its send finishes, so both
        // bubbles are final before their text is read.
        TestSupport.await(() -> messages(chat) == 2 && bubble(chat, 1).findViewById(R.id.chat_progress).getVisibility() == View.GONE);
        assertEquals("Hello 李娜", bubbleText(chat, 0));
        assertEquals(1, pictures(((TextView) bubble(chat, 1).findViewById(R.id.txt)).getText()));
        for (EMMessage m : sent()) assertEquals(EMMessage.Status.SUCCESS, m.status);
        // The emoji travels as its code text; the picture is only how the app draws it.
        assertEquals("[em_0]", ((TextMessageBody) sent().get(1).getBody()).getMessage());

        chat.findViewById(R.id.title_left).performClick();
        ListView list = conversationList();
        // the row's preview is the last message, the emoji shown as its picture
        TestSupport.await(() -> rows(list).size() == 3 && pictures(((TextView) rows(list).get(2).findViewById(R.id.txt)).getText()) == 1);
        // Two fixed rows come before any conversation, so the peer's row is the third.
        assertTrue(text(rows(list).get(0)).startsWith("Forum"));
        assertTrue(text(rows(list).get(1)).startsWith("New friends"));
        assertTrue(text(rows(list).get(2)).startsWith("李娜"));
    }

    @Test
    public void incomingTextRaisesTheBadgeUntilTheChatIsOpened() {
        ListView list = conversationList();
        EMTestHooks.deliver(EMTestHooks.incomingText(PEER, null, "Are the goods shipped?"));
        TestSupport.await(() -> rows(list).size() == 3 && text(rows(list).get(2)).contains("Are the goods shipped?"));
        TextView badge = (TextView) rows(list).get(2).findViewById(R.id.mark_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // List positions count the header ahead of the rows, so the peer's row, third in rows(),
        // is clicked at position 3.
        list.performItemClick(list.getChildAt(3), 3, 3);
        ChatActivity chat = (ChatActivity) TestSupport.next(main);
        TestSupport.await(() -> messages(chat) == 1);
        assertEquals("Are the goods shipped?", bubbleText(chat, 0));
        // Opening the chat marks the whole conversation read.
        assertEquals(0, EMChatManager.getInstance().getConversation(PEER).getUnreadMsgCount());

        // a message arriving while the chat is open shows there and is read at once
        EMMessage later = EMTestHooks.deliver(EMTestHooks.incomingText(PEER, null, "Tomorrow then"));
        TestSupport.await(() -> messages(chat) == 2);
        assertEquals("Tomorrow then", bubbleText(chat, 1));
        TestSupport.await(() -> EMChatManager.getInstance().getConversation(PEER).getUnreadMsgCount() == 0);
        // The message is acknowledged as read, not just left out of the unread count.
        assertTrue(later.isAcked());

        chat.findViewById(R.id.title_left).performClick();
        // closeAll destroys main, so conversationList() starts a fresh main screen, and the badge
        // is drawn from stored state.
        TestSupport.closeAll();
        ListView again = conversationList();
        TestSupport.await(() -> rows(again).size() == 3 && text(rows(again).get(2)).contains("Tomorrow then"));
        assertEquals(View.GONE, rows(again).get(2).findViewById(R.id.mark_num).getVisibility());
    }

    @Test
    public void pickedImageIsSentOpensInTheViewerAndIncomingImageIsDownloaded() throws Exception {
        // A real PNG from the app's assets is copied to external storage, so the picked document
        // resolves to a file that exists.
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/shelf.png");
        picture.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("emoji/big_3.png")) {
            Files.copy(in, picture.toPath());
        }
        ProviderInfo provider = addDocumentsProvider("com.android.externalstorage",
                "com.android.externalstorage.ExternalStorageProvider", "com.android.externalstorage.documents");

        ChatActivity chat = openChat();
        // The URI uses the external storage provider's document id form, volume then path; the
        // sent message later shows the app resolved it to the copied file's path.
        pickImage(chat, DocumentsContract.buildDocumentUri(provider.authority, "primary:Pictures/shelf.png"));

        Intent preview = TestSupport.nextIntent(chat);
        // The preview intent is started as a copy, and the viewer's result is fed back to the chat
        // as the reply to that same request.
        PhotoViewActivity viewer = (PhotoViewActivity) TestSupport.start(new Intent(preview));
        viewer.findViewById(R.id.title_last).performClick();
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());

        TestSupport.await(() -> sent().size() == 1);
        EMMessage sent = sent().get(0);
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(picture.getPath(), ((FileMessageBody) sent.getBody()).getLocalUrl());
        TestSupport.await(() -> messages(chat) == 1);
        bubble(chat, 0).findViewById(R.id.chat_image).performClick();
        PhotoViewActivity again = (PhotoViewActivity) TestSupport.next(chat);
        ViewPager pager = (ViewPager) again.findViewById(R.id.viewpager);
        // Tapping the sent bubble opens the viewer, whose first pager item is the local file path.
        assertEquals(picture.getPath(), ((TechPagerAdapter<?>) pager.getAdapter()).getItems().get(0));
        again.findViewById(R.id.title_left).performClick();
        // back first closes the menu panel, leaving the chat
        chat.onBackPressed();
        assertFalse(chat.findViewById(R.id.menu_select_container).isShown());
        assertFalse(chat.isFinishing());

        byte[] bytes = Files.readAllBytes(picture.toPath());
        // The same bytes are served under a new name, so the download can be checked byte for
        // byte.
        String url = server.storeFile("dock.png", bytes);
        EMMessage incoming = EMTestHooks.deliver(EMTestHooks.incomingImage(PEER, null, url));
        TestSupport.await(() -> messages(chat) == 2 && ((FileMessageBody) incoming.getBody()).downloaded);
        File local = new File(((FileMessageBody) incoming.getBody()).getLocalUrl());
        // Downloaded images land in images/ under the app's root directory.
        assertTrue(local.getPath().contains("/" + AppConfig.getRootDir() + "images/"));
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(local.toPath())));
    }

    @Test
    public void imagePickedFromDownloadsLeavesTheChatOpen() {
        ProviderInfo provider = addDocumentsProvider("com.android.providers.downloads",
                "com.android.providers.downloads.DownloadStorageProvider", "com.android.providers.downloads.documents");

        ChatActivity chat = openChat();
        // the Downloads folder names a picture by a non-numeric document id
        pickImage(chat, DocumentsContract.buildDocumentUri(provider.authority, "msf:33"));
        // Idling runs whatever the app does with this pick; the chat stays open and nothing is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isFinishing());
        assertEquals(0, sent().size());
    }

    @Test
    public void heldSpeakButtonRecordsAnMp3ThatPlaysBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone: a 440 Hz tone at 8 kHz, delivered in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts every value produced so far, so the wave continues across reads; at sample 20
            // the phase is 2π·440·20/8000 = 2.2π.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Values are 8000 times the sine, which stays within the short range.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                try {
                    // Sleeping size/8000 s makes each read last as long as its audio, so 1600
                    // samples take 200 ms.
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Every data source reports a 2000 ms length, so the shadow player accepts any recording
        // or download.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the app creates is kept, so the most recent one can be inspected after a
        // tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ChatActivity chat = openChat();
        chat.findViewById(R.id.menu_speak).performClick();
        View speak = chat.findViewById(R.id.menu_speak_voice);
        assertTrue(speak.isShown());
        // Touch down at (10, 10) starts recording; the matching up event after the wait stops it
        // and sends it.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // held for 1.5 s: the microphone runs in real time, the app's clock is the looper's
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        TestSupport.await(() -> sent().size() == 1);
        EMMessage voice = sent().get(0);
        VoiceMessageBody body = (VoiceMessageBody) voice.getBody();
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        // A 1.5 s hold gives a length of at least one second.
        assertTrue(body.getLength() >= 1);
        byte[] mp3 = Files.readAllBytes(new File(body.getLocalUrl()).toPath());
        assertTrue(body.getLocalUrl().endsWith(".mp3"));
        assertTrue(mp3.length > 1000);
        // An MP3 frame starts with 11 set sync bits: the first byte is 0xFF, and the mask 0xE0
        // checks that the top three bits of the second byte are set.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);

        TestSupport.await(() -> messages(chat) == 1);
        // The bubble shows the length in seconds followed by a double quote, so one second reads
        // 1".
        assertEquals(body.getLength() + "\"", ((TextView) bubble(chat, 0).findViewById(R.id.chat_voice_length)).getText().toString());
        bubble(chat, 0).findViewById(R.id.chat_voice).performClick();
        // The most recently created player is the one the tap started.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(body.getLocalUrl()), player.getDataSource());

        // the other side's voice message: the first tap fetches it, the next plays it and marks it listened
        EMMessage reply = EMTestHooks.deliver(EMTestHooks.incomingVoice(PEER, null, server.storeFile("reply.mp3", mp3), 1));
        TestSupport.await(() -> messages(chat) == 2);
        // The unread dot marks a voice message that has not yet been played.
        assertEquals(View.VISIBLE, bubble(chat, 1).findViewById(R.id.chat_voice_unread).getVisibility());
        bubble(chat, 1).findViewById(R.id.chat_voice).performClick();
        TestSupport.await(() -> ((FileMessageBody) reply.getBody()).downloaded);
        bubble(chat, 1).findViewById(R.id.chat_voice).performClick();
        assertTrue(reply.isListened());
        // The player captured at the first playback now holds the reply's downloaded file, so the
        // app reused one player for both messages.
        assertEquals(DataSource.toDataSource(((FileMessageBody) reply.getBody()).getLocalUrl()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, bubble(chat, 1).findViewById(R.id.chat_voice_unread).getVisibility());
    }

    @Test
    public void pullingDownLoadsOlderMessagesTenAtATime() {
        for (int i = 1; i <= 25; i++) {
            EMTestHooks.deliver(EMTestHooks.incomingText(PEER, null, "line " + i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity chat = openChat();
        TestSupport.await(() -> messages(chat) == 10);
        assertEquals("line 16", bubbleText(chat, 0));
        assertEquals("line 25", bubbleText(chat, 9));

        pullDown(chat);
        TestSupport.await(() -> messages(chat) == 20);
        assertEquals("line 6", bubbleText(chat, 0));
        pullDown(chat);
        TestSupport.await(() -> messages(chat) == 25);
        assertEquals("line 1", bubbleText(chat, 0));
        assertEquals("line 25", bubbleText(chat, 24));
    }

    @Test
    public void leavingTheChatBeforeItsHistoryHasLoadedDoesNotCrash() throws Exception {
        EMTestHooks.deliver(EMTestHooks.incomingText(PEER, null, "Still there?"));
        shadowOf(Looper.getMainLooper()).idle();
        EMConversation conversation = EMChatManager.getInstance().getConversation(PEER);
        // the history is still loading when the user backs out of the chat
        synchronized (conversation.getAllMessages()) {
            // While this thread holds the message list's lock, any history loader that locks the
            // same list waits until the chat has been opened and closed.
            ChatActivity chat = openChat();
            chat.findViewById(R.id.title_left).performClick();
            TestSupport.closeAll();
        }
        // Once the lock is released, the loader finishes and marks the message read; the sleep and
        // idle then run anything it posted back to the closed chat, which must not throw.
        TestSupport.await(() -> conversation.getUnreadMsgCount() == 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressDeletesTheConversation() {
        EMTestHooks.deliver(EMTestHooks.incomingText(PEER, null, "Please call me"));
        ListView list = conversationList();
        TestSupport.await(() -> rows(list).size() == 3 && text(rows(list).get(2)).contains("Please call me"));

        // The listener is called directly with list position 3, the peer's row after the header.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.choice_list);
        // The first choice in the long-press dialog is the delete entry.
        assertEquals("Delete chat", text(choices.getAdapter().getView(0, null, choices)));
        choices.performItemClick(null, 0, 0);

        TestSupport.await(() -> rows(list).size() == 2);
        // Deletion removes the conversation from the SDK, not just the row from the list.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(PEER));
    }

    // ---- steps

    /** What the IM service accepted from the user during this test. */
    private List<EMMessage> sent() {
        // The slice is recomputed on every call, so waits see messages sent after earlier calls.
        List<EMMessage> all = EMTestHooks.sentMessages();
        return all.subList(sentBefore, all.size());
    }

    private ChatActivity openChat() {
        return (ChatActivity) TestSupport.start(MediaUtils.createSingleChatIntent(PEER));
    }

    /** The main screen's message tab, as a tap on it shows it. */
    private ListView conversationList() {
        // After closeAll, main is destroyed; a new main screen is started by its action and kept
        // for later calls.
        Activity screen = main.isDestroyed() ? (main = TestSupport.start(new Intent("com.wellenia.tech.main"))) : main;
        ((RadioButton) screen.findViewById(R.id.main_message)).performClick();
        // The message tab is the fragment tagged 9005, looked up after the radio button's click
        // has shown it.
        View tab = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("9005").getView();
        return (ListView) tab.findViewById(R.id.listview);
    }

    /** A grid page of the chat's panel, once it has opened (150 ms after the tap). */
    private static TechGridView awaitPage(ChatActivity chat, int page) {
        ViewPager pager = (ViewPager) chat.findViewById(R.id.menu_select_container);
        // The pager gets its adapter when the panel opens, so the wait covers the delay between
        // the tap and the panel.
        TestSupport.await(() -> pager.isShown() && pager.getAdapter() != null);
        // The adapter's items are the page views themselves, so the page is cast to the grid it
        // holds.
        return (TechGridView) ((TechPagerAdapter<?>) pager.getAdapter()).getItems().get(page);
    }

    /** The user waits for the list to settle, scrolls to its top and drags it down. */
    private static void pullDown(ChatActivity chat) {
        TechListView list = (TechListView) chat.findViewById(R.id.listView);
        // Two seconds of looper time let pending list work finish before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await(() -> {
            // Scrolling up repeatedly until the first visible position is 0 puts the list at its
            // top, where a downward drag starts loading.
            list.scrollListBy(-1000);
            return list.getFirstVisiblePosition() == 0;
        });
        // A 100 px drag, from y 50 to y 150 over 20 ms, is sent straight to the list's touch
        // handler.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 150, 0));
    }

    private static int messages(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        // The wrapped adapter's count leaves out header and footer views, so it counts messages
        // only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String bubbleText(ChatActivity chat, int position) {
        return ((TextView) bubble(chat, position).findViewById(R.id.txt)).getText().toString();
    }

    /** The bubble at this position from the top, as the list draws it. */
    private static View bubble(ChatActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A null convertView makes the adapter inflate a fresh row on each call, so a view from an
        // earlier call does not change later; callers fetch again for each check.
        return rows.getView(position, null, list);
    }

    /** The rows of a list as it draws them, headers left out. */
    private static List<View> rows(ListView list) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) views.add(rows.getView(i, null, list));
        return views;
    }

    private static int pictures(CharSequence text) {
        // Plain strings carry no spans, so they count as zero pictures.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
    }

    /** The texts a view shows, joined by spaces. */
    private static String text(View view) {
        // GONE and INVISIBLE views add nothing, so a hidden badge does not appear in a row's text.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView's text is taken whole; only other view groups are walked.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                // Non-empty child texts are joined by single spaces, so a row with visible texts A
                // and B and a gone badge gives "A B".
                if (!t.isEmpty()) all.append(all.length() > 0 ? " " : "").append(t);
            }
        }
        return all.toString();
    }

    private static ProviderInfo addDocumentsProvider(String packageName, String className, String authority) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.name = className;
        provider.packageName = packageName;
        // Both the provider and its PROVIDER_INTERFACE intent filter are registered, so the
        // package manager lists it as a documents provider for its authority.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(packageName, className), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return provider;
    }

    /** Opens the album from the chat's menu and hands back the picked document. */
    private static void pickImage(ChatActivity chat, Uri picked) {
        ((View) chat.findViewById(R.id.menu_select)).performClick();
        // Item 1 on the first page of the select panel opens the album; the intent it starts must
        // have pickImageIntent's action.
        awaitPage(chat, 0).performItemClick(null, 1, 1);
        Intent pick = TestSupport.nextIntent(chat);
        assertEquals(MediaUtils.pickImageIntent().getAction(), pick.getAction());
        // The picked URI comes back as the result data of that same request.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
