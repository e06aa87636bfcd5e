/*
 * Drives the voice and video call screens end to end under Robolectric, with the far side of each
 * call simulated through EMTestHooks. Each test places a call by intent action or receives one
 * through the hooks. It then presses the screen's buttons or fires remote events, and checks the
 * shown text, the AudioManager route and the call record saved in the conversation with wt10002.
 * setUp completes login before any call and registers media info for the ringtone URIs; tearDown
 * ends any live call and logs out, so no call state carries into the next test. Timed checks
 * advance the main looper's clock instead of sleeping.
 */
package com.wellenia.tech.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMTestHooks;
import com.easemob.chat.TextMessageBody;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.activities.VideoCallActivity;
import com.wellenia.tech.activities.VoiceCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Voice and video calls with wt10002, placed and taken by 13800000001 after logging in. */
public class CallTest extends AppTest {

    /**
     * Read after each step to check the mode, speakerphone and mute state that the call screens
     * set; it is taken from the login screen's context.
     */
    private AudioManager audio;

    @Before
    public void setUp() {
        Activity login = TestSupport.submitLogin("13800000001", "123456");
        // Login completes asynchronously, so calls are placed or received only after the IM client
        // reports it is logged in.
        TestSupport.await(() -> EMChat.getInstance().isLoggedIn());
        audio = (AudioManager) login.getSystemService(Context.AUDIO_SERVICE);
        // the device has a ringtone to play
        Uri ring = Uri.parse("android.resource://com.wellenia.tech/raw/outgoing");
        // Makes a bundled raw resource the default ringtone, so an incoming call has a ringtone to
        // play.
        RingtoneManager.setActualDefaultRingtoneUri(login, RingtoneManager.TYPE_RINGTONE, ring);
        // ShadowMediaPlayer needs media info for each data source it plays, so both the resource
        // URI and the default-ringtone URI are registered, each 3000 ms long with no preparation
        // delay.
        for (Uri uri : new Uri[] {ring, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(login, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    @After
    public void tearDown() {
        // Ends any call a failed test left open before logging out.
        EMChatManager.getInstance().endCall();
        EMChatManager.getInstance().logout();
    }

    /** The user calls wt10002 from the screen the action names. */
    private static Activity call(String action) {
        // The action suffix picks the screen; the tests use voicecall and videocall.
        return shown(TestSupport.start(new Intent("com.wellenia.tech." + action).putExtra("username", "wt10002")));
    }

    /** wt10002 calls: the call screen is the one the app's receiver opens. */
    private static Activity incoming(boolean video) {
        // Simulates wt10002 calling; the app reacts by starting a call screen.
        EMTestHooks.incomingCall("wt10002", video);
        Intent[] opened = new Intent[1];
        // the screens started before (the login's main screen) are passed over
        TestSupport.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].hasExtra("isComingCall"));
        return shown(TestSupport.start(opened[0]));
    }

    private static Activity shown(Activity call) {
        // the screen is on (the host leaves the window's visibility unset; the timer ticks only when shown)
        call.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return call;
    }

    private static void showsThenCloses(Activity call, String text) {
        // Waits for the screen to finish, checks that the final status text is still on it, and
        // checks that the SDK reports no call state, so the call itself ended and not just the
        // screen.
        TestSupport.await(call::isFinishing);
        assertTrue(TestSupport.shownText(call), TestSupport.shownText(call).contains(text));
        assertNull(EMTestHooks.callState());
    }

    private static String callRecord() {
        // finishCall saves the record into the conversation with the peer, so the last message's
        // text is the record of the most recent call.
        return ((TextMessageBody) EMChatManager.getInstance().getConversation("wt10002")
                .getLastMessage().getBody()).getMessage();
    }

    @Test
    public void outgoingVoiceCallAnsweredRunsUntilHungUp() {
        Activity call = call("voicecall");
        TestSupport.await(() -> TestSupport.shownText(call).contains("Connected, waiting for answer"));
        assertEquals("wt10002", EMTestHooks.callPeer());
        assertFalse(EMTestHooks.videoCall());

        EMTestHooks.remoteAnswer();
        TestSupport.await(() -> TestSupport.shownText(call).contains("In call"));
        // Moves the main looper's clock 3 s so the call timer reaches 00:03 while the screen is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestSupport.shownText(call), TestSupport.shownText(call).contains("00:03"));

        call.findViewById(R.id.btn_hangup_call).performClick();
        showsThenCloses(call, "Call ended");
        // An answered call that is hung up keeps callingState NORMAL, so the record is
        // call_record_voice formatted with the shown duration.
        assertEquals("Voice call, duration 00:03", callRecord());
    }

    @Test
    public void outgoingVoiceCallNotTakenClosesWithWhy() {
        // Parallel arrays pair each remote outcome with the text it shows and records. For
        // example, remoteBusy is expected to show and save "The other side is busy". Each pass
        // runs a separate call that closes before the next one starts.
        Runnable[] otherSide = {EMTestHooks::remoteReject, EMTestHooks::remoteBusy, EMTestHooks::remoteNoAnswer};
        String[] why = {"The other side declined", "The other side is busy", "The other side did not answer"};
        for (int i = 0; i < why.length; i++) {
            Activity call = call("voicecall");
            TestSupport.await(() -> TestSupport.shownText(call).contains("Connected, waiting for answer"));
            otherSide[i].run();
            showsThenCloses(call, why[i]);
            assertEquals(why[i], callRecord());
        }
    }

    @Test
    public void incomingVoiceCallRingsAndAnsweredConnects() {
        Activity call = incoming(false);
        assertTrue(call instanceof VoiceCallActivity);
        // The incoming ring plays in ringtone mode through the speaker, as ringIncoming sets it.
        assertEquals(AudioManager.MODE_RINGTONE, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());

        call.findViewById(R.id.btn_answer_call).performClick();
        TestSupport.await(() -> TestSupport.shownText(call).contains("In call"));
        // After answering, the audio has left the speaker.
        assertFalse(audio.isSpeakerphoneOn());

        EMTestHooks.remoteHangup();
        showsThenCloses(call, "The other side hung up");
    }

    @Test
    public void incomingVoiceAndVideoCallsRefusedClose() {
        for (boolean video : new boolean[] {false, true}) {
            Activity call = incoming(video);
            call.findViewById(R.id.btn_refuse_call).performClick();
            TestSupport.await(call::isFinishing);
            assertNull(EMTestHooks.callState());
            // A local refusal records call_refused on both the voice and the video screen.
            assertEquals("Call declined", callRecord());
        }
    }

    @Test
    public void handsFreeAndMuteSwitchTheAudioRoute() {
        Activity call = call("voicecall");
        TestSupport.await(() -> TestSupport.shownText(call).contains("Connected, waiting for answer"));
        EMTestHooks.remoteAnswer();
        TestSupport.await(() -> TestSupport.shownText(call).contains("In call"));
        // An answered voice call starts on the earpiece. Each handsfree tap toggles the speaker,
        // and each mute tap toggles the microphone mute.
        assertFalse(audio.isSpeakerphoneOn());

        call.findViewById(R.id.iv_handsfree).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        call.findViewById(R.id.iv_handsfree).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        call.findViewById(R.id.iv_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        call.findViewById(R.id.iv_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void outgoingVideoCallAnsweredShowsStatsUntilHungUp() {
        Activity call = call("videocall");
        TestSupport.await(() -> TestSupport.shownText(call).contains("Connected, waiting for answer"));
        assertTrue(EMTestHooks.videoCall());
        // the callee answers once the ringing has started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        EMTestHooks.remoteAnswer();
        // The stats line is the cue that the answered video call is up.
        TestSupport.await(() -> TestSupport.shownText(call).contains("宽x高：0x0"));
        assertTrue(TestSupport.shownText(call), TestSupport.shownText(call).contains("In call"));
        // Unlike the voice call, the connected video call plays through the speaker.
        assertTrue(audio.isSpeakerphoneOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        call.findViewById(R.id.btn_hangup_call).performClick();
        showsThenCloses(call, "Call ended");
        // 2 s of looper time gives 00:02, and callType 1 selects the video record text.
        assertEquals("Video call, duration 00:02", callRecord());
    }

    @Test
    public void incomingVideoCallAnsweredConnects() {
        Activity call = incoming(true);
        assertTrue(call instanceof VideoCallActivity);
        assertEquals(AudioManager.MODE_RINGTONE, audio.getMode());

        call.findViewById(R.id.btn_answer_call).performClick();
        TestSupport.await(() -> TestSupport.shownText(call).contains("In call"));
        EMTestHooks.remoteHangup();
        showsThenCloses(call, "The other side hung up");
    }
}
