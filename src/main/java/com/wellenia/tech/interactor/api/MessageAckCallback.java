/*
 * After a successful acknowledgement, the first MessageRef whose id equals msgId takes the
 * message's current id, and the chat is redrawn. On error the chat is only redrawn.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.wellenia.tech.models.order.MessageRef;

class MessageAckCallback implements EMCallBack {

    final String msgId;
    final EMMessage message;
    final ChatImpl chat;

    MessageAckCallback(ChatImpl chat, String msgId, EMMessage message) {
        this.chat = chat;
        this.msgId = msgId;
        this.message = message;
    }

    @Override
    public void onSuccess() {
        // The loop stops at the first match, so any later ref with the same id keeps the old
        // value.
        for (MessageRef ref : chat.messages) {
            if (ref.getMessageId().equals(msgId)) {
                ref.setMessageId(message.getMsgId());
                break;
            }
        }
        chat.refreshMessages();
    }

    @Override
    public void onError(int i, String s) {
        chat.refreshMessages();
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
