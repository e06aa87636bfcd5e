/*
 * Posted by LoadMoreMessagesTask with a delay to set the chat list back to always-scroll
 * transcript mode after a page is inserted. It does nothing once the chat has no view.
 */
package com.wellenia.tech.interactor.api;

import android.widget.ListView;

import com.wellenia.tech.interactor.contract.ChatView;

class TranscriptModeRestorer implements Runnable {
    final LoadMoreMessagesTask task;

    TranscriptModeRestorer(LoadMoreMessagesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.chat.view != null)
            ((ChatView) task.chat.view).getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
}
