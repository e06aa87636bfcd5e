/*
 * Lists notice categories: the system and notice_sp categories are always present, and the current
 * user's company is added when its id is positive. Each host message requests the notice count of
 * each category through its own callback. A tap tells the host which category to open, using
 * message 0.
 */
package com.wellenia.tech.fragments.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.contacts.NoticeAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.models.order.LabelPair;

import java.util.List;

public class Notice extends MvpListFrg implements AdapterView.OnItemClickListener {

    NoticeAdapter adapter;
    private List<LabelPair> notices;

    @Override
    protected void initList() {
        adapter = new NoticeAdapter(getActivity());
        notices = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadNotices();
    }

    private void loadNotices() {
        // get company from local
        UserInfo user = new PersonStore().getCurrentPersonBrief();

        notices.clear();

        // The two fixed rows always sit at indexes 0 and 1, which onItemClick relies on.
        notices.add(new LabelPair("", AppConfig.getString(R.string.notice_system)));
        notices.add(new LabelPair("", AppConfig.getString(R.string.notice_sp)));
        if (user.getCompanyIdAsLong() > 0)
            notices.add(new LabelPair(user.getCompanyId(), user.getCompanyName()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(int what, Object... args) {
        super.onMessage(what, args);
        // Read again on each message, so a change of company is picked up.
        UserInfo user = new PersonStore().getCurrentPersonBrief();
        ApiInteractor.getInstance().loadSystemNoticeCount(new NoticeUpdateCallback(this));
        ApiInteractor.getInstance().loadPartnerNoticeCount(new NoticeReadCallback(this));

        // The company count is requested only when the company id is non-zero.
        if (user.getCompanyIdAsLong() != 0)
            ApiInteractor.getInstance()
                    .loadCompanyNoticeCount(user.getCompanyIdAsLong(), new NoticeMarkCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one past the list index: index 0 sends 1, index 1 sends 2, and any
        // later row, which is the company row, sends 0 followed by the current user's company id.
        switch (position - 1) {
            case 0:
                sendToHost(0, new Object[]{1});
                break;
            case 1:
                sendToHost(0, new Object[]{2});
                break;
            default:
                // Passed as varargs, so args[0] is 0 and args[1] is the company id.
                sendToHost(0, 0
                        , new UserManager().getCurrentUser().getCompanyId()
                );
                break;
        }

        overrideTransition(R.anim.slide_in_right, 0);
    }
}
