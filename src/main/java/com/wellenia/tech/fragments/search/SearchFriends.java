/*
 * Fragment that searches platform members by keyword, with paged pull-to-refresh. onMessage sets
 * the keyword and either shows a single blank placeholder row or puts the list into pull-down
 * refreshing. The refresh listener maps pull-down to refresh, which resets page to 1, and
 * load-more to requestPage. FriendSearchCallback writes results into the package-private items,
 * adapter, listView and page fields, and it increments page after each success.
 */
package com.wellenia.tech.fragments.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.contacts.FriendApplyAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.order.UserProfile;

import java.util.List;

public class SearchFriends extends MvpListFrg implements AdapterView.OnItemClickListener {

    FriendApplyAdapter adapter;
    /**
     * This is the adapter's own list; FriendSearchCallback clears it and fills it.
     */
    List<UserProfile> items;

    private final int PAGE_SIZE = 20;
    /**
     * One-based number of the next page to request. Only refresh and a successful
     * FriendSearchCallback change it.
     */
    int page = 1;

    private String keyword = "";

    @Override
    protected void initList() {
        adapter = new FriendApplyAdapter(getContext());
        items = adapter.getItems();
        // One blank UserProfile is added so the list shows a placeholder row before any search.
        items.add(new UserProfile());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pull-down is the only mode at first; FriendSearchCallback switches to both directions
        // once a page returns rows.
        listView.setAutoModelType(TechListView.PullModel.PullUp);
        listView.setModelType(TechListView.PullModel.PullDown);
        listView.setOnRefreshListener(new SearchFriendsRefreshListener(this));
        listView.setOnTouchListener(new SearchFriendsTouchListener(this));
    }

    @Override
    public void onMessage(int index, Object... data) {
        super.onMessage(index, data);
        // No arguments clears the keyword. One argument sets it, and an empty keyword also resets
        // the list to the placeholder row. Two or more arguments are ignored.
        switch (data.length) {
            case 0:
                keyword = "";
                items.clear();
                items.add(new UserProfile());
                adapter.notifyDataSetChanged();
                break;
            case 1:
                keyword = DateTimeUtils.emptyIfNull("" + data[0]);
                if (TextUtils.isEmpty(keyword)) {
                    items.clear();
                    items.add(new UserProfile());
                    adapter.notifyDataSetChanged();
                } else {
                    // Only a non-empty keyword puts the list into its pull-down refreshing state;
                    // no request is sent from here directly.
                    listView.setPullDownRefreshing();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one, so position 1 is items.get(0). Only profiles of type 0
        // open the info screen, which is keyed by their Hx account.
        UserProfile userProfile = items.get(position - 1);
        if (userProfile.getType() == 0) {
            Intent i = new Intent(AppConfig.getPackageName() + ".info");
            i.putExtra("userId", userProfile.getHxAccount());
            launch(i);
            overrideTransition(R.anim.slide_in_right, 0);
        }
    }

    final void refresh() {
        // Setting page back to 1 makes FriendSearchCallback clear items and end pull-down rather
        // than load-more.
        page = 1;
        requestPage();
    }

    /**
     * Requests PAGE_SIZE, that is 20, members for the keyword at the current page, and leaves page
     * unchanged.
     */
    final void requestPage() {
        //查询好友
        ApiInteractor.getInstance().loadPlatformMembers(keyword, page, PAGE_SIZE, new FriendSearchCallback(this));
    }
}
