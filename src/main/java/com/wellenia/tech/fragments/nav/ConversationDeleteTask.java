/*
 * Deletes one chat conversation and then updates the message list. The background step looks up
 * the conversation at the stored position in messageFrg.conversations and deletes it through
 * ChatManager by chat id. The result step refreshes the list and dismisses the confirmation dialog
 * passed in.
 */
package com.wellenia.tech.fragments.nav;

import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.models.order.ConversationItem;

class ConversationDeleteTask extends WorkTask
{
    final MessageFrg messageFrg;
    final NoticeDialog noticeDialog;
    final int position;

    ConversationDeleteTask(MessageFrg frg, int i, NoticeDialog dialog)
    {
        messageFrg = frg;
        position = i;
        noticeDialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return removeConversation(params);
    }

    protected String removeConversation(Object... params)
    {
        // The position must still index the same conversation when the task runs, because the list
        // is read here, not at construction.
        ConversationItem item = messageFrg.conversations.get(position);
        boolean flag;
        // The group flag comes from the chat type of the conversation's last message: true only
        // for GroupChat.
        if (item.getConversation().getLastMessage().getChatType() == EMMessage.ChatType.GroupChat)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        ChatManager.getInstance().deleteConversation(item.getChatId(), flag, true);
        // The returned string is not read by onResult.
        return "";
    }

    @Override
    protected void onResult(Object... params)
    {
        messageFrg.refreshList();
        noticeDialog.dismiss();
    }
}
