/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/** No static state here: the app logs messages with a reflective JSON writer. */
public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Type { TXT, IMAGE, VOICE, FILE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    String msgId;
    long msgTime;
    String from;
    String to;
    ChatType chatType = ChatType.Chat;
    final Type type;
    final MessageBody body;
    final Map<String, Object> attributes = new HashMap<>();
    boolean unread;
    boolean listened;
    boolean acked;

    EMMessage(Type type, Direct direct, MessageBody body, String from, String to) {
        this.type = type;
        this.direct = direct;
        this.body = body;
        this.from = from;
        this.to = to;
        this.msgId = EMChatManager.nextMsgId();
        this.msgTime = EMChatManager.now();
    }

    private static EMMessage send(Type type, MessageBody body, String to) {
        return new EMMessage(type, Direct.SEND, body, EMChatManager.getInstance().currentUser(), to);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(Type.TXT, new TextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        return send(Type.IMAGE, new ImageMessageBody(filePath, null, sendOriginal), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int seconds, String to) {
        return send(Type.VOICE, new VoiceMessageBody(filePath, null, seconds), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** Reader for the chat list adapter (em_expression_id). */
    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    /** Reader for the chat list adapter (em_is_big_expression, is_voice_play, is_extend_remark). */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isListened() {
        return listened;
    }

    /** Received message: a read ack was sent for it. Sent message: the peer has read it. */
    public boolean isAcked() {
        return acked;
    }

    /** Conversation the message is filed under: the peer for a received single chat, else to. */
    String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }
}
