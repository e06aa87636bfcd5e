/*
 * Fills a chat's list with its first page of messages. The background step sorts every message in
 * the conversation with MessageTimeComparator, clears the unread count, resets sent messages stuck
 * in progress and returns up to PAGE_SIZE refs. onResult replaces the chat's list with those refs,
 * selects the last row, and turns off pulling if the whole conversation fit.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.interactor.contract.ChatView;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.sort.MessageTimeComparator;
import com.wellenia.tech.models.order.MessageRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadRecentMessagesTask extends WorkTask {

    final ChatImpl chat;

    LoadRecentMessagesTask(ChatImpl chat) {
        this.chat = chat;
    }

    @Override
    protected Object doInBackground(Object... params) {
        List<MessageRef> result = new ArrayList<>();
        List<EMMessage> data = chat.conversation.getAllMessages();
        Collections.sort(data, new MessageTimeComparator());
        chat.conversation.resetUnreadMsgCount();
        // Only the first PAGE_SIZE entries of the sorted order are used. For example, with 35
        // messages and a PAGE_SIZE of 20, refs for indices 0 to 19 are returned.
        for (int i = 0, len = data.size(); i < len && i < ChatImpl.PAGE_SIZE; i++) {
            EMMessage item = data.get(i);
            if (item.direct == EMMessage.Direct.SEND && item.status == EMMessage.Status.INPROGRESS) {
                item.status = EMMessage.Status.CREATE;
                ChatManager.getInstance().saveMessage(item);
            }
            result.add(new MessageRef(item.getMsgId(), item.getMsgTime()));
        }
        return result;
    }

    @Override
    protected void onResult(Object... params) {
        if (chat.view == null) {
            return;
        }
        List<MessageRef> data = (List<MessageRef>) params[1];
        chat.messages.clear();
        chat.messages.addAll(data);
        chat.adapter.notifyDataSetChanged();
        ((ChatView) chat.view).getListView().setSelection(chat.messages.size() - 1);
        // When every message already fits in the list, pulling for older ones is switched off.
        if (chat.messages.size() == chat.conversation.getAllMsgCount()) {
            ((ChatView) chat.view).getListView().setModelType(TechListView.PullModel.PullNone);
        }
    }

}
