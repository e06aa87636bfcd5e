/*
 * Adds one incoming message to an open chat: the background step prepares its image, clears the
 * conversation's unread count and, for one-to-one chats, sends a read acknowledgement. The result
 * step then inserts a MessageRef at the front of the chat's list and refreshes the adapter.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.models.order.MessageRef;

class AppendMessageTask extends WorkTask {
    final EMMessage message;
    final ChatImpl chat;

    AppendMessageTask(ChatImpl chat, EMMessage message) {
        this.chat = chat;
        this.message = message;
    }


    @Override
    protected Object doInBackground(Object... params) {
        chat.prepareImage(message);
        chat.conversation.resetUnreadMsgCount();
        if (message.getChatType() == EMMessage.ChatType.Chat)
            ChatManager.getInstance().sendReadAck(message, chat.chatId);
        return 0;
    }

    @Override
    protected void onResult(Object... params) {
        chat.messages.add(0, new MessageRef(message.getMsgId(), message.getMsgTime()));
        chat.adapter.notifyDataSetChanged();
    }

}
