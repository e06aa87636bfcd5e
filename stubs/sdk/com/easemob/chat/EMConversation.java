/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String username;
    private EMConversationType type;
    /** The live list; callers sort it in place, so nothing here relies on its order. */
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    /**
     * Up to pageSize messages just older (older == true) or just newer than startMsgId, oldest
     * first; with no startMsgId, the newest pageSize; empty if startMsgId is unknown.
     */
    public List<EMMessage> loadMoreMessages(boolean older, String startMsgId, int pageSize) {
        List<EMMessage> sorted = byTime();
        int at = sorted.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            at = -1;
            for (int i = 0; i < sorted.size(); i++) {
                if (startMsgId.equals(sorted.get(i).msgId)) at = i;
            }
            if (at < 0) return new ArrayList<>();
            if (!older) return new ArrayList<>(sorted.subList(at + 1, Math.min(sorted.size(), at + 1 + pageSize)));
        }
        return new ArrayList<>(sorted.subList(Math.max(0, at - pageSize), at));
    }

    public void resetUnreadMsgCount() {
        synchronized (messages) {
            for (EMMessage m : messages) m.unread = false;
        }
    }

    /** Received messages not yet read. */
    public int getUnreadMsgCount() {
        int n = 0;
        synchronized (messages) {
            for (EMMessage m : messages) {
                if (m.unread && m.direct == EMMessage.Direct.RECEIVE) n++;
            }
        }
        return n;
    }

    public String getUserName() {
        return username;
    }

    /** The newest message by time, or null when there is none. */
    public EMMessage getLastMessage() {
        List<EMMessage> sorted = byTime();
        return sorted.isEmpty() ? null : sorted.get(sorted.size() - 1);
    }

    /** Adds the message, or replaces the one with the same msgId. */
    public void addMessage(EMMessage message) {
        synchronized (messages) {
            int i = indexOf(message.msgId);
            if (i >= 0) messages.set(i, message);
            else messages.add(message);
        }
        type = EMConversationType.valueOf(message.chatType.name());
    }

    public EMConversationType getType() {
        return type;
    }

    EMMessage find(String msgId) {
        synchronized (messages) {
            int i = indexOf(msgId);
            return i >= 0 ? messages.get(i) : null;
        }
    }

    void clear() {
        messages.clear();
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).msgId;
            if (id != null && id.equals(msgId)) return i;
        }
        return -1;
    }

    private List<EMMessage> byTime() {
        List<EMMessage> copy;
        synchronized (messages) {
            copy = new ArrayList<>(messages);
        }
        Collections.sort(copy, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage a, EMMessage b) {
                return Long.compare(a.msgTime, b.msgTime);
            }
        });
        return copy;
    }
}
