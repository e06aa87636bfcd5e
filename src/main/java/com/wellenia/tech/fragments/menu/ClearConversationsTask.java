/*
 * Walks the conversation table from ChatManager on a background thread and clears each entry in
 * turn, passing whether its last message was a group chat. onResult then dismisses the owner's
 * notice dialog and shows a success toast.
 */
package com.wellenia.tech.fragments.menu;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.ChatManager;

import java.util.Enumeration;
import java.util.Hashtable;

class ClearConversationsTask extends WorkTask {

    final SetChatRecord owner;

    ClearConversationsTask(SetChatRecord owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearConversations(params);
    }

    protected String clearConversations(Object... params) {
        Hashtable<String, EMConversation> conversations = ChatManager.getInstance().getAllConversations();
        //获取所有会话
        if (conversations != null) {
            Enumeration<EMConversation> keys = conversations.elements();
            while (keys.hasMoreElements()) {
                EMConversation conversation = keys.nextElement();
                //判断是否是群聊
                boolean isGroup = conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat;

                //删除此会话
                ChatManager.getInstance().clearConversation(conversation.getUserName(), isGroup, false);
            }
        }
        return "";
    }

    @Override
    protected void onResult(Object... params) {
        owner.noticeDialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_success));
    }
}
