package com.wellenia.tech.interactor.api;

import com.wellenia.tech.interactor.widgets.TechListView;

/**
 * The chat list only pulls down, at its top, where the older messages are: that pull loads them.
 */
class ListViewRefreshListener implements TechListView.ListViewListener {
    final ChatImpl chat;

    ListViewRefreshListener(ChatImpl chat) {
        this.chat = chat;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        chat.loadMoreMessages();
    }
}
