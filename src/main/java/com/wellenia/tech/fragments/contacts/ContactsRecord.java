/*
 * Shows locally stored friend requests, with a single blank type 2 row when there are none. Each
 * host message reloads them, and requests flagged by isDetail also trigger an API user lookup
 * handled by RecordUpdateCallback. Tapping a request row opens the requester's info and long
 * pressing it offers deletion through DeleteFriendListener. The adapter's model callback accepts a
 * request by calling confirmFriendship with profile fields of both users.
 */
package com.wellenia.tech.fragments.contacts;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.contacts.FriendRecordAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.List;
import java.util.Map;

public class ContactsRecord extends MvpListFrg
        implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener, UiCallbacks.ModelCallback {

    FriendRecordAdapter adapter;
    /**
     * Null until initList sets it to the adapter's own list; clearing it changes what the adapter
     * shows.
     */
    List<FriendInfo> records = null;

    @Override
    protected void initList() {
        adapter = new FriendRecordAdapter(getActivity());
        records = adapter.getItems();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter.setListener(this);
    }

    @Override
    public void onModelChanged(int position, int oldPosition, Object... args) {
        // Acts only when the callback carries a user id as its first argument; other callbacks are
        // ignored.
        if (args != null && args.length > 0) {
            // add friend
            String uid = (String) args[0];

            // Host message 0 carries the add-notice text and is sent before the request goes out.
            sendToHost(0, new Object[]{
                    AppConfig.getString(R.string.dialog_notice_add)
            });

            // complete request map
            UserInfo info = new PersonStore().getCurrentPersonBrief();
            // Keys without an underscore hold the current user's icon, company and position; the
            // underscored keys hold the same fields for the other user.
            Map<String, String> reqMap = new ArrayMap<>();
            reqMap.put("url", info.getIcon());
            reqMap.put("company", info.getCompanyName());
            reqMap.put("role", info.getPosition());

            UserInfo remotePro = new PersonStore().getPersonDetail(uid);
            reqMap.put("_url", remotePro.getIcon());
            reqMap.put("_company", remotePro.getCompanyName());
            reqMap.put("_role", remotePro.getPosition());
            // Sent for the uid taken from args[0], which AddFriendCallback also receives.
            ApiInteractor.getInstance().confirmFriendship(uid, reqMap, new AddFriendCallback(this, uid));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //click
        FriendInfo info = records.get(position - 1);
        // Only request rows (type 0) open the info screen; the blank type 2 row does nothing.
        if (info.getViewType() == 0) {
            launch(new Intent(AppConfig.getPackageName() + ".info")
                    .putExtra("userId", info.get_uid()));
            overrideTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //long click
        boolean consume = false;
        // Rows are offset by one from records, so row 1 maps to index 0; that same index is passed
        // to DeleteFriendListener.
        final int index = position - 1;
        FriendInfo info = records.get(index);

        if (info.getViewType() == 0) {
            consume = true;
            // delete this friend request
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.getItems().add(new SettingItem.SettingItemBuilder()
                    .withArrow(AppConfig.getString(R.string.delete), false)
                    .build()
            );
            dialog.show(new DeleteFriendListener(this, info, index));
        }

        // Returning false for the blank row lets the long press go on to normal handling.
        return consume;
    }

    @Override
    public void onMessage(int what, Object... args) {
        super.onMessage(what, args);
        // load records/api layer
        loadRecords();
    }

    /**
     * obtain local records here
     */
    final void loadRecords() {
        records.clear();
        List<FriendInfo> list = new FriendStore().listFriendRequests();
        // For example, no stored requests give one blank row, and three stored requests give
        // exactly those three rows.
        if (list.size() == 0) {
            // display blank
            records.add(new FriendInfo("", "").setViewType(2));
        } else {
            records.addAll(list);
        }
        adapter.notifyDataSetChanged();

        // Loops over the stored list, not records, so the blank row never triggers a lookup; one
        // lookup is made for each request flagged by isDetail.
        for (FriendInfo info : list) {
            if (info.isDetail()) {
                // update records by fetching details
                ApiInteractor.getInstance()
                        .loadUserByName(info.get_uid(), new RecordUpdateCallback(this));
            }
        }
    }
}
