/*
 * Connects the list's pull gestures to SearchFriends: pull-down calls refresh, which restarts at
 * page 1, and load-more calls requestPage for the current page.
 */
package com.wellenia.tech.fragments.search;

import com.wellenia.tech.interactor.widgets.TechListView;

class SearchFriendsRefreshListener implements TechListView.ListViewListener {
    final SearchFriends friends;

    SearchFriendsRefreshListener(SearchFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onRefresh() {
        friends.refresh();
    }

    @Override
    public void onLoadMore() {
        friends.requestPage();
    }
}
