package com.wellenia.tech.interactor.api;

import com.wellenia.tech.interactor.widgets.TechListView;

/**
 * Only load-more is wired, which fetches older messages; pull-to-refresh does nothing.
 */
class ListViewRefreshListener implements TechListView.ListViewListener {
    final ChatImpl chat;

    ListViewRefreshListener(ChatImpl chat) {
        this.chat = chat;
    }

    @Override
    public void onLoadMore() {
        chat.loadMoreMessages();
    }

    @Override
    public void onRefresh() {
    }
}
