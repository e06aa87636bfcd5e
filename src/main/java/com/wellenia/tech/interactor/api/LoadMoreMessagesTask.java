/*
 * Loads the next page of older messages when the user pulls the chat list, then adds them to the
 * chat and keeps the scroll position. doInBackground fetches up to PAGE_SIZE messages, anchored on
 * the id of the last loaded ref, and returns MessageRefs for them. onResult appends the refs,
 * stops the refresh and turns off pulling once everything is loaded. After 150 ms,
 * TranscriptModeRestorer sets transcript mode back.
 */
package com.wellenia.tech.interactor.api;

import android.os.SystemClock;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.contract.ChatView;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.models.order.MessageRef;

import java.util.ArrayList;
import java.util.List;

class LoadMoreMessagesTask extends WorkTask {
    /**
     * Only mode 1 loads messages; any other mode just refreshes the adapter and resets transcript
     * mode.
     */
    final int mode;
    final ChatImpl chat;

    LoadMoreMessagesTask(ChatImpl chat, int mode) {
        this.chat = chat;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object... params) {
        long start = System.currentTimeMillis();
        int start_pos = chat.messages.size();
        int size = chat.conversation.getAllMsgCount();
        Object result = 0;
        // A fetch runs only while fewer refs are loaded than the conversation holds. Otherwise the
        // result stays 0, and onResult treats it as an empty page.
        if (chat.view != null && 1 == mode && start_pos < size) {
            List<MessageRef> refs = new ArrayList<>();
            List<EMMessage> data = chat.conversation.loadMoreMessages(true,
                    chat.messages.get(chat.messages.size() - 1).getMessageId(), ChatImpl.PAGE_SIZE);
            for (int i = data.size() - 1; i >= 0; i--) {
                EMMessage item = data.get(i);
                // Sent messages stuck in progress are reset to the created state and saved, and
                // received images are prepared, before each ref is taken.
                if (item.direct == EMMessage.Direct.SEND && item.status == EMMessage.Status.INPROGRESS) {
                    item.status = EMMessage.Status.CREATE;
                    ChatManager.getInstance().saveMessage(item);
                } else if (item.direct == EMMessage.Direct.RECEIVE && item.getType() == EMMessage.Type.IMAGE) {
                    //prepare message
                    chat.prepareImage(item);
                }
                refs.add(new MessageRef(item.getMsgId(), item.getMsgTime()));
            }
            // the load takes at least 500 ms
            long diff = DateTimeUtils.getCurrentMillis() - start;
            // Example: a load that took 120 ms sleeps another 380 ms, so the pull indicator stays
            // visible for at least 500 ms.
            if (diff < 500)
                SystemClock.sleep(500 - diff);
            result = refs;
        }
        return result;
    }

    @Override
    protected void onResult(Object... params) {
        if (chat.view != null) {
            int savedPosition = chat.messages.size();
            List<MessageRef> data = null;
            if (1 == mode) {
                // A non-list result, such as the 0 returned when nothing was fetched, becomes an
                // empty page.
                data = params[1] instanceof List ? (List<MessageRef>) params[1] : new ArrayList<MessageRef>();
                int size = chat.conversation.getAllMsgCount();
                ((ChatView) chat.view).getListView().stopRefresh(true);
                // Example: 20 refs were shown, 20 more were loaded and the conversation holds 40,
                // so nothing is left and pulling is turned off.
                if (data.size() + savedPosition == size) {
                    ((ChatView) chat.view).getListView().setModelType(TechListView.PullModel.PullNone);
                }
            }

            ((ChatView) chat.view).getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

            if (1 == mode) {
                chat.messages.addAll(data);
            }

            chat.adapter.notifyDataSetChanged();

            if (1 == mode) {
                ((ChatView) chat.view).getListView().setSelection(chat.messages.size() - savedPosition);
            }
            getHandler().postDelayed(new TranscriptModeRestorer(this), 150);
        }
    }
}
