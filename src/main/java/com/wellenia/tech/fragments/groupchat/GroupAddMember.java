/*
 * Friend picker for adding members to a group chat. It shows the user's company entry, if there is
 * one, followed by locally stored friends. The friend list is fetched from the network only when
 * the device is online and the local list is empty. The host sends the selected and disabled uid
 * lists through onMessage. Tapping a friend toggles its uid; tapping the company entry asks the
 * host, with event 290, to open that company. After each tap the selection count goes to the
 * activity if it is a MemberCountListener.
 */
package com.wellenia.tech.fragments.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MemberCountListener;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.ViewHolder;
import com.wellenia.tech.interactor.adapters.groupchat.GroupEditMemberAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAddMember extends MvpFrg implements AdapterView.OnItemClickListener {

    /**
     * These three fields are package-private so AddMembersCallback can stop the refresh and
     * rebuild the rows.
     */
    GroupEditMemberAdapter adapter;
    TechListView listView;
    List<FriendInfo> members;
    private EditText searchInput;
    private ArrayList<String> selectedIds;
    private ArrayList<String> pendingIds;
    private MemberCountListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MemberCountListener)
            listener = (MemberCountListener) getActivity();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_edit_group_member, null);
        searchInput = (EditText) v.findViewById(R.id.et_search);
        listView = (TechListView) v.findViewById(R.id.tlv_members);

        adapter = new GroupEditMemberAdapter(getContext());
        members = adapter.getItems();
        listView.setAdapter(adapter);
        bindListeners();
        return v;
    }


    private void bindListeners() {
        listView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new AddMemberSearchWatcher(this));
    }

    @Override
    public void onMessage(int eventID, Object... params) {
        super.onMessage(eventID, params);
        // Parameter order: [0] selected uids, [1] disabled uids. Unlike the company picker, no key
        // is sent.
        selectedIds = (ArrayList<String>) params[0];
        pendingIds = (ArrayList<String>) params[1];
        adapter.setCheckedUids(selectedIds);
        adapter.setDisabledUids(pendingIds);
        refreshMembers();
    }

    private void refreshMembers() {
        loadFriends();
        // The local list is always built first. A user with a company always has at least the
        // company row, so the network load only happens for a user without a company and with no
        // stored friends.
        if (NetworkUtils.getInstance().isNetworkConnected() && members.size() == 0) {
            listView.setPullDownRefreshing();
            ApiInteractor.getInstance().loadFriendList(new AddMembersCallback(this));
        }
    }

    private void loadFriends() {
        PersonStore store = new PersonStore();
        UserInfo model = store.getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
        members.clear();
        // Position 0 is the company row, with view type 1, when the company ID is above 0.
        if (model.getCompanyIdAsLong() > 0)
            members.add(new FriendInfo(model.getCompanyId(), model.getCompanyName()).setViewType(1));
        members.addAll(new FriendStore().listFriends());
        notifyAdapter();
    }

    /**
     * Also called by AddMembersCallback after it has rebuilt members.
     */
    final void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        pos = pos - listView.getHeaderViewsCount();
        // View type 0 is a friend row with a checkbox; view type 1 is the company row. Both the
        // adapter and members are read at the header-adjusted index.
        int type = adapter.getItemViewType(pos);
        FriendInfo model = members.get(pos);
        String uid = model.get_uid();
        switch (type) {
            case 0:
                ViewHolder h = (ViewHolder) view.getTag();
                CheckBox cb = (CheckBox) h.findView(R.id.cb_item_check);
                // The else belongs to the isChecked test, so a disabled friend row changes
                // nothing.
                if (cb.isEnabled())
                    if (cb.isChecked()) {
                        selectedIds.remove(uid);
                        cb.setChecked(false);
                    } else {
                        selectedIds.add(uid);
                        cb.setChecked(true);
                    }
                break;
            case 1:
                // A company tap leaves the selection unchanged, but the count is still reported
                // afterwards.
                sendToHost(290, model.getCompany_id());
                break;
            default:
                break;
        }

        if (listener != null)
            listener.onResult(selectedIds.size());
    }
}
