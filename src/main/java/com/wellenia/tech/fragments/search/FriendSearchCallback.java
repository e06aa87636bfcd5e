/*
 * Applies one page of platform-member results to SearchFriends. It sets the list's pull mode and
 * replaces or extends the shared items list. It then ends the refresh or load-more state and
 * advances page, so the next requestPage call asks for the following page.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.order.UserProfile;

import java.util.List;

class FriendSearchCallback implements Callable.ResultCallback<List<UserProfile>> {
    final SearchFriends friends;

    FriendSearchCallback(SearchFriends friends) {
        this.friends = friends;
    }

    @Override
    public void onSuccess(List<UserProfile> resp) {
        int size = resp.size();
        // A non-empty page allows both pull directions. An empty page allows pull-down only, and
        // after page 1 it also shows a toast that there is no more.
        if (size > 0) {
            friends.listView.setModelType(TechListView.PullModel.PullBoth);
        } else {
            friends.listView.setModelType(TechListView.PullModel.PullDown);
            if (friends.page > 1) {
                AppConfig.showToast(AppConfig.getString(R.string.error_empty_more));
            }
        }
        if (1 == friends.page) {
            friends.items.clear();
            // An empty first page leaves one blank UserProfile in the list, the same placeholder
            // row that SearchFriends seeds in initList.
            if (size == 0) {
                friends.items.add(new UserProfile());
            }
        }
        friends.items.addAll(resp);
        friends.adapter.notifyDataSetChanged();
        // Page 1 comes from refresh, so it ends the pull-down state; later pages end load-more.
        if (1 == friends.page) {
            friends.listView.stopRefresh(true);
        } else {
            friends.listView.stopLoadMore();
        }
        // page only advances on success. For example, a failed request for page 3 leaves page at
        // 3, so the next load-more asks for it again.
        friends.page++;
    }

    @Override
    public void onFailure(Throwable t, int error) {
        // Only a connection error shows a toast; other error codes end without a message.
        if (HttpException.ErrorConnect == error) {
            AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
        }
        friends.listView.stopRefresh(false);
    }
}
