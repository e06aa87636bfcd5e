/*
 * Lets the user pick members to remove from a group. The host sends the selected uids, the
 * disabled uids and the group's member list through onMessage. Tapping an enabled row toggles its
 * uid in the host's selected list, and the count goes to the activity if it is a
 * MemberCountListener.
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
import com.wellenia.tech.interactor.adapters.comm.ViewHolder;
import com.wellenia.tech.interactor.adapters.groupchat.GroupEditMemberAdapter;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupDelMember extends MvpFrg implements AdapterView.OnItemClickListener {

    GroupEditMemberAdapter adapter;
    private EditText searchInput;
    private TechListView listView;
    /**
     * This is the adapter's own item list, so adding to it changes the rows once
     * notifyDataSetChanged is called.
     */
    private List<FriendInfo> members;
    private ArrayList<String> selectedIds;
    private ArrayList<String> pendingIds;

    /**
     * Set only when the hosting activity implements MemberCountListener; null otherwise.
     */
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

    @Override
    public void onMessage(int eventID, Object... params) {
        super.onMessage(eventID, params);

        // Parameter order: [0] selected uids, [1] disabled uids, [2] current members. The members
        // are appended to whatever rows are already there.
        selectedIds = (ArrayList<String>) params[0];
        pendingIds = (ArrayList<String>) params[1];
        members.addAll((ArrayList<FriendInfo>) params[2]);
        adapter.setCheckedUids(selectedIds);
        adapter.setDisabledUids(pendingIds);
        adapter.notifyDataSetChanged();

    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        // The search text is handled by DelMemberSearchWatcher, which is given this fragment.
        searchInput.addTextChangedListener(new DelMemberSearchWatcher(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Shifts out header views so the position indexes members.
        pos = pos - listView.getHeaderViewsCount();
        String uid = members.get(pos).get_uid();
        ViewHolder h = (ViewHolder) view.getTag();
        CheckBox cb = (CheckBox) h.findView(R.id.cb_item_check);
        // The else belongs to the isChecked test, so a disabled row changes nothing.
        if (cb.isEnabled())

            if (cb.isChecked()) {
                selectedIds.remove(uid);
                cb.setChecked(false);
            } else {
                selectedIds.add(uid);
                cb.setChecked(true);
            }
        // The count is reported on every tap, including taps on disabled rows.
        if (listener != null)
            listener.onResult(selectedIds.size());
    }

}
