/*
 * Shows the contact list: an optional company row for the current user, followed by locally stored
 * friends sorted with FriendPinyinComparator and marked with view types that decide how each row
 * reacts. Each host message reloads the list from local stores and then, when online, from the API
 * through FriendsLoadCallback. Between onResume and onStop a ChatManager contact listener is also
 * registered. Tapping a person row opens the info screen, tapping the company row passes its id to
 * the host, and long pressing a person row offers an alias action.
 */
package com.wellenia.tech.fragments.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.contacts.ContactsAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.TechSidebar;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.sort.FriendPinyinComparator;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.Collections;
import java.util.List;

public class Contacts extends MvpFrg
        implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener, UiCallbacks.ModelCallback {

    private ContactsAdapter adapter;
    private TechListView listView;
    TextView indexText;
    private TechSidebar sidebar;

    /**
     * The adapter's own list, set in createView. loadFriends and sortFriends edit it in place, so
     * every change here is what the adapter shows.
     */
    List<FriendInfo> friends;
    private ChoiceDialog choiceDialog;

    /**
     * The same instance is added in onResume and removed in onStop, so the removal matches the
     * registration.
     */
    ChatManager.ContactChangeListener updateListener = new ContactsRefreshListener(this);

    @Override
    public View createView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_contacts, null, false);
        listView = (TechListView) layout.findViewById(R.id.contacts_listview);
        indexText = (TextView) layout.findViewById(R.id.contacts_tv_index);
        sidebar = (TechSidebar) layout.findViewById(R.id.contacts_techsidebar);

        adapter = new ContactsAdapter(getActivity());
        friends = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The index sidebar starts hidden.
        sidebar.setVisibility(View.GONE);
        sidebar.setOnChangIndexListener(new ContactsSidebarListener(this));

        choiceDialog = new ChoiceDialog(getActivity());
        choiceDialog.setCancelable(true);
        // The alias action is the only entry in the dialog shown on long press.
        choiceDialog.getItems().add(new SettingItem.SettingItemBuilder()
                .withArrow(AppConfig.getString(R.string.dialog_contact_alias), false)
                .build()
        );

        // Requests the current user's company info each time the view is created; NoInfoCallback
        // handles the result.
        ApiInteractor.getInstance().loadCompanyInfo(new UserManager().getCurrentUser().getCompanyIdValue(),
                new NoInfoCallback(this));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register contact change listener
        ChatManager.getInstance().addContactListener(updateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatManager.getInstance().removeContactListener(updateListener);
    }

    @Override
    public void onMessage(int what, Object... args) {
        super.onMessage(what, args);
        reloadFriends();
    }

    /**
     * Shows local data first so the list fills without waiting for the network; the API reload is
     * skipped when offline.
     */
    private void reloadFriends() {
        // load friends and fetch records from api
        loadFriends();
        if (NetworkUtils.getInstance().isNetworkConnected())
            ApiInteractor.getInstance().loadFriendList(new FriendsLoadCallback(this));
    }

    /**
     * sort friend list after loading friends from local or api layer
     */
    final void sortFriends() {
        // onItemClick treats view type 1 or lower as a person, 2 or 3 as a company, and anything
        // higher as a row that ignores taps.
        if (friends.size() > 1) {
            Collections.sort(friends, new FriendPinyinComparator());
        }

        // Runs after the sort. With zero or one entries, a blank type 4 row is appended; for
        // example, a list holding only the company row ends up with two rows, company then blank.
        // With two or more entries, the entry at index 1 after sorting gets type 1.
        if (friends.size() <= 1) {
            friends.add(new FriendInfo("", "")
                    .setViewType(4));
        } else if (friends.size() >= 2) {
            friends.get(1).setViewType(1);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * get friends here
     */
    final void loadFriends() {
        // Profile of the signed-in account, read from PersonStore by its getHxAccount value.
        UserInfo user = new PersonStore()
                .getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
        friends.clear();

        // The company row (type 3) is added only when the company id is positive.
        if (user.getCompanyIdAsLong() > 0)
            friends.add(new FriendInfo(user.getCompanyId(), user.getCompanyName())
                    .setViewType(3)
            );
        friends.addAll(new FriendStore().listFriends());
        sortFriends();
    }

    /**
     * Only person rows (view type 1 or lower) open the alias dialog. The position is one past the
     * friends index, so row 1 maps to friends[0].
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // long click only for friends
        FriendInfo friend = friends.get(position - 1);
        if (friend.getViewType() <= 1) {
            choiceDialog.show(new FriendActionListener(this, friend));
        }
        // Returns true for every row, so a long press is consumed even when no dialog opens.
        return true;
    }

    /**
     * The position is one past the friends index, so row 1 maps to friends[0].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // click only for company/friends
        FriendInfo friend = friends.get(position - 1);
        int viewType = friend.getViewType();
        if (viewType <= 1) {
            String uid = friend.get_uid();
            // Opens the info screen through an intent whose action is the package name plus
            // ".info", passing the person's uid as userId.
            Intent intent = new Intent(AppConfig.getPackageName() + ".info")
                    .putExtra("userId", uid);
            startActivity(intent);
            overrideTransition(R.anim.slide_in_right, 0);
        } else if (viewType <= 3) {
            // Company rows hand the company id to the host as message 1; a type 4 row matches
            // neither branch and does nothing.
            sendToHost(1, new Object[]{
                    friend.getCompany_id()
            });
        }
    }

    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        // Unlike the click handlers, this uses the position directly as the friends index.
        FriendInfo info = friends.get(position);
        String uid = info.get_uid();
        String companyId = new PersonStore()
                .getPersonDetail(uid)
                .getCompanyId();

        // Opens the company info screen only when the friend's stored company id is neither empty
        // nor "0", passing _extra_type 1 with it.
        if (!TextUtils.isEmpty(companyId) && !"0".equals(companyId)) {
            Intent intent = new Intent(AppConfig.getPackageName() + ".info")
                    .putExtra("companyId", companyId)
                    .putExtra("_extra_type", 1);
            startActivity(intent);
            overrideTransition(R.anim.slide_in_right, 1);
        }
    }
}
