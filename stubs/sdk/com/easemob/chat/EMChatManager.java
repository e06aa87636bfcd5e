/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Session, messages, conversations and calls; the service side (accounts, what was sent) lives
 * here too. Conversations are kept per logged-in user, as on a device. Callbacks are queued
 * through EMChat.post.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);
    private static final AtomicLong CLOCK = new AtomicLong();

    // service side
    final Map<String, String> accounts = new HashMap<>();
    final List<EMMessage> sent = new ArrayList<>();
    int sendFailure;
    // client side
    private String user;
    private String owner = "";
    boolean connected;
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private EMChatOptions options = new EMChatOptions();
    final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    final List<EMCallStateChangeListener> callListeners = new CopyOnWriteArrayList<>();
    // the one call: peer null = no call; an incoming call rings in state CONNECTED
    String callPeer;
    boolean callOutgoing;
    boolean callVideo;
    CallState callState;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    static String nextMsgId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** Wall-clock millis, strictly rising, so SDK-made messages never share a time. */
    static long now() {
        long t = System.currentTimeMillis();
        return CLOCK.updateAndGet(last -> Math.max(last + 1, t));
    }

    synchronized String currentUser() {
        return user;
    }

    synchronized String requireUser() throws EaseMobException {
        if (user == null) throw new EaseMobException(1022, "not logged in");
        return user;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void setChatOptions(EMChatOptions options) {
        if (options != null) this.options = options;
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    // ---- accounts and session

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (isEmpty(username) || isEmpty(password)) throw new EaseMobException(-1, "username and password required");
        if (accounts.containsKey(username)) throw new EaseMobException(-1015, "user already exists");
        accounts.put(username, password);
    }

    public void login(String username, String password, final EMCallBack callback) {
        final boolean ok;
        synchronized (this) {
            ok = !isEmpty(username) && password != null && password.equals(accounts.get(username));
            if (ok) {
                clearCall();
                user = owner = username;
                connected = true;
            }
        }
        EMChat.post(() -> {
            if (ok) {
                for (EMConnectionListener l : connectionListeners) l.onConnected();
                if (callback != null) callback.onSuccess();
            } else if (callback != null) {
                callback.onError(-1005, "invalid username or password");
            }
        });
    }

    public synchronized void logout() {
        user = null;
        connected = false;
        clearCall();
    }

    public void logout(final EMCallBack callback) {
        logout();
        if (callback != null) EMChat.post(callback::onSuccess);
    }

    /** The link drops (test hook); -1023 and -1014 also end the session. */
    void connectionLost(final int errorCode) {
        synchronized (this) {
            connected = false;
            if (errorCode == -1023 || errorCode == -1014) {
                user = null;
                clearCall();
            }
        }
        EMChat.post(() -> {
            for (EMConnectionListener l : connectionListeners) l.onDisconnected(errorCode);
        });
    }

    /** The link is back (test hook). */
    void connectionBack() {
        synchronized (this) {
            if (user == null) throw new IllegalStateException("no user logged in");
            connected = true;
        }
        EMChat.post(() -> {
            for (EMConnectionListener l : connectionListeners) l.onConnected();
        });
    }

    public void acceptInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().accept(requireUser(), username);
    }

    // ---- messages

    /** Filed in its conversation at once (INPROGRESS); SUCCESS or FAIL and the callback follow. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final int error;
        synchronized (this) {
            if (message.from == null) message.from = user;
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.INPROGRESS;
            store(message);
            error = user == null ? 1022 : sendFailure;
        }
        EMChat.post(() -> {
            if (error == 0) {
                if (message.body instanceof FileMessageBody) {
                    FileMessageBody b = (FileMessageBody) message.body;
                    // No upload takes place: the remote URL becomes the local file's URI, whereas
                    // the SDK uploads the file and sets the URL the server gives back.
                    if (b.remoteUrl == null && b.localUrl != null) b.remoteUrl = new File(b.localUrl).toURI().toString();
                }
                message.status = EMMessage.Status.SUCCESS;
                synchronized (EMChatManager.this) {
                    sent.add(message);
                }
                if (callback != null) callback.onSuccess();
            } else {
                message.status = EMMessage.Status.FAIL;
                if (callback != null) callback.onError(error, error == 1022 ? "not logged in" : "send failed");
            }
        });
    }

    public synchronized void saveMessage(EMMessage message) {
        store(message);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : store().values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        requireUser();
        if (!options.requireAck) return;
        EMMessage m = getMessage(msgId);
        // This only marks the stored message as acked, whereas the SDK also sends the read ack to
        // the sender.
        if (m != null && m.direct == EMMessage.Direct.RECEIVE) m.acked = true;
    }

    /** Received from the service (test hook): filed as unread, then EventNewMessage. */
    void receive(EMMessage message) {
        synchronized (this) {
            if (user == null) throw new IllegalStateException("no user logged in");
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            message.unread = true;
            if (message.to == null) message.to = user;
            store(message);
        }
        fireEvent(EMNotifierEvent.Event.EventNewMessage, message);
    }

    void fireEvent(final EMNotifierEvent.Event event, final Object data) {
        EMChat.post(() -> {
            EMNotifierEvent e = new EMNotifierEvent(event, data);
            for (EMEventListener l : eventListeners) l.onEvent(e);
        });
    }

    // ---- conversations

    /** Created on demand; a group id known to EMGroupManager gives a GroupChat conversation. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation c = store().get(username);
        if (c == null) {
            boolean group = EMGroupManager.getInstance().knows(username);
            c = new EMConversation(username, group ? EMConversation.EMConversationType.GroupChat
                    : EMConversation.EMConversationType.Chat);
            store().put(username, c);
        }
        return c;
    }

    /** The conversations that hold messages, keyed by peer or group id. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<>();
        for (Map.Entry<String, EMConversation> e : store().entrySet()) {
            if (e.getValue().getAllMsgCount() > 0) all.put(e.getKey(), e.getValue());
        }
        return all;
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    /** Empties the conversation and keeps it. */
    public synchronized boolean clearConversation(String username) {
        EMConversation c = store().get(username);
        if (c != null) c.clear();
        return c != null;
    }

    /** Removes the conversation with its messages; both flags are accepted as the app passes them. */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return store().remove(username) != null;
    }

    public synchronized boolean deleteAllConversation() {
        store().clear();
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : store().values()) n += c.getUnreadMsgCount();
        return n;
    }

    private Map<String, EMConversation> store() {
        Map<String, EMConversation> s = stores.get(owner);
        if (s == null) stores.put(owner, s = new LinkedHashMap<>());
        return s;
    }

    private void store(EMMessage message) {
        getConversation(message.conversationId()).addMessage(message);
    }

    // ---- calls

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        makeCall(username, false);
    }

    /** As makeVoiceCall; the video itself is the device's (see EMVideoCallHelper). */
    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        makeCall(username, true);
    }

    private void makeCall(String username, boolean video) throws EMServiceNotReadyException {
        synchronized (this) {
            if (user == null) throw new EMServiceNotReadyException(1022, "not logged in");
            if (callPeer != null) throw new EMServiceNotReadyException(-1, "a call is in progress");
            if (isEmpty(username)) throw new EMServiceNotReadyException(-1, "no one to call");
            callPeer = username;
            callOutgoing = true;
            callVideo = video;
        }
        callChanged(CallState.CONNECTING, CallError.ERROR_NONE);
        callChanged(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    public void answerCall() throws EaseMobException {
        synchronized (this) {
            if (callPeer == null || callOutgoing || callState == CallState.ACCEPTED)
                throw new EaseMobException(-1, "no incoming call to answer");
        }
        callChanged(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws EaseMobException {
        synchronized (this) {
            if (callPeer == null || callOutgoing || callState == CallState.ACCEPTED)
                throw new EaseMobException(-1, "no incoming call to reject");
        }
        callChanged(CallState.DISCONNNECTED, CallError.ERROR_NONE);
    }

    /** Hangs up the call, if any. */
    public void endCall() {
        synchronized (this) {
            if (callPeer == null) return;
        }
        callChanged(CallState.DISCONNNECTED, CallError.ERROR_NONE);
    }

    /** Calls in process never go through a relay. */
    public boolean isDirectCall() {
        return true;
    }

    /** The action of the broadcast that announces an incoming call (extras "from", "type" voice|video). */
    public String getIncomingCallBroadcastAction() {
        return EMChat.getInstance().getAppContext().getPackageName() + ".easemob.incomingcall";
    }

    /** A call comes in: it is announced to the app by the broadcast, then rings (CONNECTING, CONNECTED). */
    void incomingCall(final String from, final boolean video) {
        synchronized (this) {
            if (user == null) throw new IllegalStateException("no user logged in");
            if (callPeer != null) throw new IllegalStateException("a call is in progress");
            callPeer = from;
            callOutgoing = false;
            callVideo = video;
        }
        EMChat.post(() -> {
            Context app = EMChat.getInstance().getAppContext();
            app.sendBroadcast(new Intent(getIncomingCallBroadcastAction()).setPackage(app.getPackageName())
                    .putExtra("from", from).putExtra("type", video ? "video" : "voice"));
        });
        callChanged(CallState.CONNECTING, CallError.ERROR_NONE);
        callChanged(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !callListeners.contains(listener)) callListeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callListeners.remove(listener);
    }

    /** Moves the call on and tells the listeners; DISCONNNECTED ends it. */
    void callChanged(final CallState state, final CallError error) {
        synchronized (this) {
            callState = state;
            if (state == CallState.DISCONNNECTED) clearCall();
        }
        EMChat.post(() -> {
            for (EMCallStateChangeListener l : callListeners) l.onCallStateChanged(state, error);
        });
    }

    private void clearCall() {
        callPeer = null;
        callOutgoing = false;
        callVideo = false;
        callState = null;
    }

    synchronized void reset() {
        accounts.clear();
        sent.clear();
        sendFailure = 0;
        user = null;
        owner = "";
        connected = false;
        stores.clear();
        options = new EMChatOptions();
        eventListeners.clear();
        connectionListeners.clear();
        callListeners.clear();
        clearCall();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
