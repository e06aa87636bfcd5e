/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * TEST HOOK, not part of the SDK: plays the IM service and the other users for tests. State
 * changes happen at once; listener calls and callbacks are queued on the main looper like the
 * SDK's own (under Robolectric: shadowOf(Looper.getMainLooper()).idle()). Hooks that act on the
 * logged-in user throw IllegalStateException when nobody is logged in.
 */
public final class EMTestHooks {
    private EMTestHooks() {
    }

    /** Forgets everything: accounts, session, conversations, contacts, groups, calls, listeners. */
    public static void reset() {
        EMChat.getInstance().reset();
        EMChatManager.getInstance().reset();
        EMContactManager.getInstance().clearAll();
        EMGroupManager.getInstance().clearAll();
    }

    // ---- accounts and connection

    public static void registerAccount(String username, String password) {
        synchronized (EMChatManager.getInstance()) {
            EMChatManager.getInstance().accounts.put(username, password);
        }
    }

    public static boolean hasAccount(String username) {
        synchronized (EMChatManager.getInstance()) {
            return EMChatManager.getInstance().accounts.containsKey(username);
        }
    }

    public static String loggedInUser() {
        return EMChatManager.getInstance().currentUser();
    }

    public static void disconnect(int errorCode) {
        EMChatManager.getInstance().connectionLost(errorCode);
    }

    public static void reconnect() {
        EMChatManager.getInstance().connectionBack();
    }

    // ---- messages (groupId null: a single chat to the logged-in user)

    public static EMMessage incomingText(String from, String groupId, String text) {
        return incoming(EMMessage.Type.TXT, new TextMessageBody(text), from, groupId);
    }

    public static EMMessage incomingImage(String from, String groupId, String remoteUrl) {
        return incoming(EMMessage.Type.IMAGE, new ImageMessageBody("", remoteUrl, true), from, groupId);
    }

    public static EMMessage incomingVoice(String from, String groupId, String remoteUrl, int seconds) {
        return incoming(EMMessage.Type.VOICE, new VoiceMessageBody("", remoteUrl, seconds), from, groupId);
    }

    public static EMMessage incomingFile(String from, String groupId, String remoteUrl) {
        return incoming(EMMessage.Type.FILE, new FileMessageBody("", remoteUrl), from, groupId);
    }

    private static EMMessage incoming(EMMessage.Type type, MessageBody body, String from, String groupId) {
        EMMessage m = new EMMessage(type, EMMessage.Direct.RECEIVE, body, from, groupId);
        if (groupId != null) m.chatType = EMMessage.ChatType.GroupChat;
        return m;
    }

    /** Files the message (unread) in its conversation and fires EventNewMessage. */
    public static EMMessage deliver(EMMessage message) {
        EMChatManager.getInstance().receive(message);
        return message;
    }

    /** The peer has read a message the user sent: isAcked turns true, EventReadAck fires. */
    public static void deliverReadAck(String msgId) {
        EMMessage m = EMChatManager.getInstance().getMessage(msgId);
        if (m == null) throw new IllegalArgumentException("no such message: " + msgId);
        m.acked = true;
        EMChatManager.getInstance().fireEvent(EMNotifierEvent.Event.EventReadAck, m);
    }

    /** Messages the service accepted, in order. */
    public static List<EMMessage> sentMessages() {
        synchronized (EMChatManager.getInstance()) {
            return new ArrayList<>(EMChatManager.getInstance().sent);
        }
    }

    /** Sends fail with this code from now on (FAIL, onError); 0 lets them through again. */
    public static void failSends(int errorCode) {
        synchronized (EMChatManager.getInstance()) {
            EMChatManager.getInstance().sendFailure = errorCode;
        }
    }

    // ---- contacts (the other side)

    public static void contactInvited(String from, String reason) {
        try {
            EMContactManager.getInstance().invited(from, reason);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    /** The user invited by addContact agrees. */
    public static void contactAgreed(String username) {
        try {
            EMContactManager.getInstance().agreed(username);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    public static void contactRefused(String username) {
        try {
            EMContactManager.getInstance().refused(username);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    public static void contactAdded(String... usernames) {
        try {
            EMContactManager.getInstance().added(Arrays.asList(usernames));
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    public static void contactDeleted(String... usernames) {
        try {
            EMContactManager.getInstance().deleted(Arrays.asList(usernames));
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    public static List<String> contactsOf(String username) {
        return new ArrayList<>(EMContactManager.getInstance().contactsOf(username));
    }

    /** The reason of from's pending invitation to to, or null when there is none. */
    public static String invitationReason(String from, String to) {
        return EMContactManager.getInstance().invitationsTo(to).get(from);
    }

    // ---- groups (the service side)

    /** Creates or replaces a group on the service. */
    public static void putGroup(String groupId, String groupName, String owner, String... members) {
        LinkedHashSet<String> all = new LinkedHashSet<>(Arrays.asList(members));
        EMGroupManager.getInstance().putServerGroup(new EMGroup(groupId, groupName, owner, all));
    }

    /** The group is gone from the service (the app's server deleted it); a logged-in member gets onGroupDestroy. */
    public static void removeGroup(String groupId) {
        EMGroupManager.getInstance().removeServerGroup(groupId);
    }

    /** The logged-in user is added to the group by inviter (onInvitationReceived). */
    public static void groupInvitation(String groupId, String inviter, String reason) {
        try {
            EMGroupManager.getInstance().invited(groupId, inviter, reason);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    /** The logged-in user is removed from the group (onUserRemoved). */
    public static void groupUserRemoved(String groupId) {
        try {
            EMGroupManager.getInstance().leftOrDestroyed(groupId, false);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    /** The group is dissolved (onGroupDestroy). */
    public static void groupDestroyed(String groupId) {
        try {
            EMGroupManager.getInstance().leftOrDestroyed(groupId, true);
        } catch (EaseMobException e) {
            throw notLoggedIn();
        }
    }

    // ---- calls (the other side)

    /** from calls the logged-in user (video or voice): the app gets the incoming-call broadcast, the call rings until answerCall/rejectCall. */
    public static void incomingCall(String from, boolean video) {
        EMChatManager.getInstance().incomingCall(from, video);
    }

    /** The callee answers the user's call: ACCEPTED. */
    public static void remoteAnswer() {
        EMChatManager cm = EMChatManager.getInstance();
        synchronized (cm) {
            if (cm.callPeer == null || !cm.callOutgoing || cm.callState == CallState.ACCEPTED)
                throw new IllegalStateException("no outgoing call waiting for an answer");
        }
        cm.callChanged(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public static void remoteReject() {
        remoteDisconnect(CallError.REJECTED);
    }

    public static void remoteBusy() {
        remoteDisconnect(CallError.ERROR_BUSY);
    }

    public static void remoteNoAnswer() {
        remoteDisconnect(CallError.ERROR_NORESPONSE);
    }

    /** The other side hangs up (or the caller gives up on an incoming call). */
    public static void remoteHangup() {
        remoteDisconnect(CallError.ERROR_NONE);
    }

    /** The call ends with this error (ERROR_INAVAILABLE: offline, ERROR_TRANSPORT: link lost). */
    public static void remoteDisconnect(CallError error) {
        EMChatManager cm = EMChatManager.getInstance();
        synchronized (cm) {
            if (cm.callPeer == null) throw new IllegalStateException("no call");
        }
        cm.callChanged(CallState.DISCONNNECTED, error);
    }

    /** The current call's state, null when there is no call (an ended call is no call). */
    public static CallState callState() {
        synchronized (EMChatManager.getInstance()) {
            return EMChatManager.getInstance().callState;
        }
    }

    /** Whether the current call was placed with makeVideoCall. */
    public static boolean videoCall() {
        synchronized (EMChatManager.getInstance()) {
            return EMChatManager.getInstance().callVideo;
        }
    }

    /** The other party of the current call, or null. */
    public static String callPeer() {
        synchronized (EMChatManager.getInstance()) {
            return EMChatManager.getInstance().callPeer;
        }
    }

    private static IllegalStateException notLoggedIn() {
        return new IllegalStateException("no user logged in");
    }
}
