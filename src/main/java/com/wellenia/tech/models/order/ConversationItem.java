/*
 * Wraps one entry for a chat list: either a bare kind value, or a chat's name, id and
 * EMConversation. The two constructors fill separate fields and leave the rest at their defaults.
 */
package com.wellenia.tech.models.order;

import com.easemob.chat.EMConversation;

public class ConversationItem {
    private EMConversation conversation;
    private int kind = 0;
    private String chatName;
    private String chatId;
    public ConversationItem(int kind) {
        this.kind = kind;
    }

    /**
     * Leaves kind at 0, so entries built here share that kind with any built by the int
     * constructor with 0.
     */
    public ConversationItem(String chatName, String chatId, EMConversation conversation) {
        this.chatName = chatName;
        this.chatId = chatId;
        this.conversation = conversation;
    }

    public String getChatId() {
        return chatId;
    }

    public int getKind() {
        return kind;
    }

    public EMConversation getConversation() {
        return conversation;
    }
}
