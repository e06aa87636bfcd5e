/*
 * Lists the members of one company so the user can select them for a group chat. The host sends
 * the selected uids, the disabled uids and a company key through onMessage. Members come from
 * local storage first, with a network load only when none are stored locally. Tapping an enabled
 * row toggles its uid in the host's selected list, and the new count goes to the activity if it is
 * a MemberCountListener.
 */
package com.wellenia.tech.fragments.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MemberCountListener;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.comm.ViewHolder;
import com.wellenia.tech.interactor.adapters.groupchat.GroupEditMemberAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAddCompanyMember extends MvpFrg implements AdapterView.OnItemClickListener {

    /**
     * Package-private so CompanyMembersCallback can stop the list's refresh.
     */
    GroupEditMemberAdapter adapter;
    TechListView listView;
    /**
     * This is the adapter's own item list, so clearing or filling it changes the rows directly.
     */
    private List<FriendInfo> members;
    private EditText searchInput;
    /**
     * This is the very list object passed in by the host. Toggling a row changes it in place, so
     * the host sees the changes.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> pendingIds;
    private MemberCountListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement MemberCountListener, taps still toggle rows but no
        // count is reported.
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
        searchInput.addTextChangedListener(new CompanySearchWatcher(this));
    }

    @Override
    public void onMessage(int eventID, Object... params) {
        super.onMessage(eventID, params);
        // Parameter order: [0] selected uids, [1] disabled uids, [2] company key. This message
        // must arrive before any tap, because onItemClick writes to selectedIds.
        selectedIds = (ArrayList<String>) params[0];
        pendingIds = (ArrayList<String>) params[1];
        adapter.setCheckedUids(selectedIds);
        adapter.setDisabledUids(pendingIds);
        loadMembers((String) params[2]);
    }

    private void loadMembers(String key) {
        PersonStore store = new PersonStore();
        List<FriendInfo> list = store.listPersonsByCompany(key);
        showMembers(list);
        // The network load starts only when the local store returns nothing. Its result comes back
        // through showMembers.
        if (members.size() == 0) {
            listView.setPullDownRefreshing();
            ApiInteractor.getInstance().loadCompanyMembers(new CompanyMembersCallback(this));

        }
    }

    void showMembers(List<FriendInfo> list) {
        // Replaces the rows in place rather than swapping the list, so members stays the same
        // object as the adapter's items.
        members.clear();
        members.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // List positions count header views, so they are shifted to index members. For example,
        // with one header, position 3 becomes member 2.
        pos = pos - listView.getHeaderViewsCount();
        String uid = members.get(pos).get_uid();
        ViewHolder h = (ViewHolder) view.getTag();
        CheckBox cb = (CheckBox) h.findView(R.id.cb_item_check);
        // The else belongs to the isChecked test, so a disabled row skips both branches. Its count
        // is still reported below.
        if (cb.isEnabled())
            if (cb.isChecked()) {
                selectedIds.remove(uid);
                cb.setChecked(false);
            } else {
                selectedIds.add(uid);
                cb.setChecked(true);
            }

        if (listener != null)
            listener.onResult(selectedIds.size());
    }
}
