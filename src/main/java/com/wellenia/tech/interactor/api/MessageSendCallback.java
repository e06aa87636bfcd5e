/*
 * Tracks one outgoing chat message. On success, the ref carrying the id used before sending is
 * swapped for one with the message's current id and time, and the chat is redrawn. Progress is
 * only logged. Errors redraw the chat, except code 1022, which starts an automatic login instead.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.models.order.MessageRef;

class MessageSendCallback implements EMCallBack {

    final EMMessage message;
    final ChatImpl chat;
    final String oldMsgId;

    MessageSendCallback(ChatImpl chat, EMMessage message, String oldMsgId) {
        this.chat = chat;
        this.message = message;
        this.oldMsgId = oldMsgId;
    }

    @Override
    public void onSuccess() {
        Logger.debug(ChatImpl.TAG, "===success===\n" + JsonUtils.toJson(message.getBody()));
        // The search runs from the end of the list and stops at the first match. If no ref has
        // oldMsgId, nothing changes and the chat is not redrawn.
        for (int i = chat.messages.size() - 1; i >= 0; i--) {
            if (chat.messages.get(i).getMessageId().equals(oldMsgId)) {
                chat.messages.remove(i);
                chat.messages.add(i, new MessageRef(message.getMsgId(), message.getMsgTime()));
                chat.refreshMessages();
                break;
            }
        }
    }

    @Override
    public void onProgress(int i, String s) {
        Logger.debug(ChatImpl.TAG, "progress=" + i);
    }

    @Override
    public void onError(int i, String s) {
        Logger.debug(ChatImpl.TAG, "===fail===\nmsgId=" + message.getMsgId() + ",error=" + i + ",errmsg=" + s);
        if (i == 1022) {
            //login auto
            new LoginInteractor(null).autoLogin(null);
        } else {
            chat.refreshMessages();
        }
    }
}
