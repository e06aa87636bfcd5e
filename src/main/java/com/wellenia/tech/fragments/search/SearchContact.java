/*
 * Fragment that shows local friend or contact search results in a ContactsAdapter list. onMessage
 * drives it: the first argument sets the search type. With one argument the list resets to a
 * single placeholder row; with a second argument a search runs on FriendStore for type "0" or on
 * PersonStore for type "1". Results are sorted with FriendPinyinComparator before they are shown.
 * Tapping a row opens the user info screen, and the adapter's model callback opens a company page
 * for that row's person.
 */
package com.wellenia.tech.fragments.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.contacts.ContactsAdapter;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.TechSidebar;
import com.wellenia.tech.managers.sort.FriendPinyinComparator;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchContact extends MvpFrg implements AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {

    private ContactsAdapter adapter;
    /**
     * This is the adapter's own list, so any change here shows once notifyDataSetChanged runs.
     */
    private List<FriendInfo> friends;
    private TechListView listView;
    private TextView indexText;
    private TechSidebar sidebar;

    /**
     * Set from the first onMessage argument: "0" searches friends, "1" searches contacts, and any
     * other value makes search find nothing.
     */
    private String searchType = "";

    @Override
    public View createView(LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.fragment_contacts, null, false);
        listView = (TechListView) itemView.findViewById(R.id.contacts_listview);
        indexText = (TextView) itemView.findViewById(R.id.contacts_tv_index);
        sidebar = (TechSidebar) itemView.findViewById(R.id.contacts_techsidebar);
        adapter = new ContactsAdapter(getActivity());
        // friends must be taken from the adapter after it is built, because every later method
        // edits this shared list.
        friends = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The alphabet sidebar is hidden on this screen.
        sidebar.setVisibility(View.GONE);
        adapter.setListener(this);
        return itemView;
    }

    @Override
    public void onMessage(int id, Object... data) {
        super.onMessage(id, data);
        // data[0] is read before the length is checked, so onMessage must always get at least one
        // argument.
        searchType = DateTimeUtils.emptyIfNull("" + data[0]);
        // One argument resets the list and exactly two run a search on data[1]. Three or more only
        // change searchType.
        if (1 == data.length) {
            resetList();
        } else {
            if (2 == data.length) {
                search(DateTimeUtils.emptyIfNull("" + data[1]));
            }
        }
    }

    //排序并刷新列表
    private void sortAndRefresh() {
        // Zero or one row cannot change order, so sorting is skipped and only the refresh runs.
        if (friends.size() > 1) {
            Collections.sort(friends, new FriendPinyinComparator());
        }
        adapter.notifyDataSetChanged();
    }

    private void resetList() {
        PersonStore personStore = new PersonStore();
        personStore.listPersonsByCompany("");
        friends.clear();
        // After the reset the list holds one FriendInfo with empty fields and view type 4.
        friends.add(new FriendInfo("", "").setViewType(4));
        sortAndRefresh();
    }

    private void search(String key) {
        // With no network connection the search does nothing, and the current rows stay.
        if (NetworkUtils.getInstance().isNetworkConnected()) {
            List<FriendInfo> list = new ArrayList<>();
            if (searchType.equals("0")) {//好友
                FriendStore friendStore = new FriendStore();
                list = friendStore.searchFriends(key);
            } else if (searchType.equals("1")) {//联系人
                PersonStore personStore = new PersonStore();
                list = personStore.searchPersons("", key);
            }
            // An empty result keeps the previous rows. A non-empty result replaces them and sets
            // view type 1 on its first entry before sorting.
            if (list.size() > 0) {
                friends.clear();
                friends.addAll(list);
                friends.get(0).setViewType(1);
                sortAndRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int Pos, long id) {
        Logger.log("xx", "pos=" + Pos);
        // The adapter position is shifted down by one, so position 1 reads friends.get(0).
        String userId = friends.get(Pos - 1).get_uid();
        // Opens the activity whose action is the package name plus ".info", passing the tapped
        // entry's uid as userId.
        Intent i = new Intent(AppConfig.getPackageName() + ".info");
        i.putExtra("userId", userId);
        startActivity(i);
        overrideTransition(R.anim.slide_in_right, 0);
    }

    /**
     * A company page opens only when the company id is non-empty and not "0".
     */
    @Override
    public void onModelChanged(int position, int module, Object... data) {
        Logger.log("xx", "pos=" + position);
        // Unlike onItemClick, this position indexes friends directly, without the one-row shift.
        String userId = friends.get(position).get_uid();
        PersonStore personStore = new PersonStore();
        // The company id comes from the person's stored detail, looked up by uid.
        String companyId = personStore.getPersonDetail(userId).getCompanyId();
        if (!TextUtils.isEmpty(companyId) && !"0".equals(companyId)) {
            Intent i = new Intent(AppConfig.getPackageName() + ".info");
            i.putExtra("companyId", companyId);
            // The company intent adds _extra_type 1 and uses transition argument 1, where the user
            // intent in onItemClick uses 0.
            i.putExtra("_extra_type", 1);
            startActivity(i);
            overrideTransition(R.anim.slide_in_right, 1);
        }
    }
}
