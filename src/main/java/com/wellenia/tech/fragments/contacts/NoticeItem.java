/*
 * Shows a paged list of message ids for one of three categories, chosen by host messages, in a
 * pull-to-refresh list. Pull gestures go through NoticePullListener to reload for the first page
 * or to loadMore for the next one. Offline, both read ids from the local MessageStore; online,
 * they ask ApiInteractor for the category's message types with a page-specific callback.
 * appendItems adds a page to the adapter's items, ends the refresh or load-more state, and reports
 * unread ids from network pages as read.
 */
package com.wellenia.tech.fragments.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.account.MessageStore;
import com.wellenia.tech.interactor.adapters.contacts.NoticeItemAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView.PullModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeItem extends MvpListFrg implements AdapterView.OnItemClickListener
{
    /**
     * Number of ids asked for per page, both from the server and from the local store.
     */
    private final int pageSize = 20;
    private NoticeItemAdapter adapter;
    /**
     * List obtained from the adapter; it is cleared and appended to here, each time followed by
     * notifyDataSetChanged.
     */
    List<String> items;
    /**
     * One-based page counter; NoticePullListener sets it back to 1 before reload, and loadMore
     * increments it.
     */
    int pageIndex = 1;

    /**
     * Selected category: 0, 1 and 2 choose which ids load; the start value -10 matches no case, so
     * nothing loads until onMessage supplies a category.
     */
    private int category = -10;

    @Override
    protected void initList()
    {
        adapter = new NoticeItemAdapter(getActivity());
        items = adapter.getItems();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Both pull directions start enabled; a local page that comes back empty narrows this to
        // PullDown.
        listView.setModelType(PullModel.PullBoth);
        listView.setAutoModelType(PullModel.PullUp);
        listView.setOnRefreshListener(new NoticePullListener(this));
    }

    @Override
    public void onMessage(int type, Object... params)
    {
        super.onMessage(type, params);

        // One parameter only scrolls to the top; two parameters carry a new category, an Integer,
        // as the first.
        if (params != null && params.length == 1)
        {
            listView.setSelection(0);
        }
        else if(params != null && params.length == 2)
        {
            int category = (Integer)params[0];
            // Refresh only on a change, so for example category 1 sent twice puts the list into
            // refreshing once.
            if (this.category != category)
            {
                this.category = category;
                listView.setPullDownRefreshing();
            }
        }
    }

    final void reload()
    {
        // Clears the shown rows first, so a category switch shows no stale rows while the new page
        // loads.
        items.clear();
        adapter.notifyDataSetChanged();

        switch (category)
        {
            case 0:
                // Offline, the first page comes from the local store at offset 0; an empty result
                // switches to pull-down only, so load-more is not offered.
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    List<String> ids = ms.listInviteIds(0, pageSize);
                    if (ids.size() > 0)
                        listView.setModelType(PullModel.PullBoth);
                    else
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                    ApiInteractor.getInstance().loadMessages(new String[]{"0201"}, pageIndex, pageSize, new InviteFirstPageCallback(this));

                break;
            case 1:
                // Same offline handling as category 0, reading message ids instead of invite ids.
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    List<String> ids = ms.listMessageIds(0, pageSize);
                    if (ids.size() > 0)
                        listView.setModelType(PullModel.PullBoth);
                    else
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                    ApiInteractor.getInstance().loadMessages(new String[]{"0101", "0102", "0103", "0105"}, pageIndex, pageSize, new MessageFirstPageCallback(this));

                break;
            case 2:
                // Same offline handling again, reading notice ids.
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    List<String> ids = ms.listNoticeIds(0, pageSize);
                    if (ids.size() > 0)
                        listView.setModelType(PullModel.PullBoth);
                    else
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                    ApiInteractor.getInstance().loadMessages(new String[]{"0104"}, pageIndex, pageSize, new NoticeFirstPageCallback(this));

                break;
        }
    }

    final void loadMore()
    {
        // Incremented before loading, so the server call gets the next page number; after a first
        // page, pageIndex becomes 2.
        ++pageIndex;

        switch (category)
        {
            case 0:
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    // The local store uses the count already shown as the offset, not pageIndex;
                    // with 20 ids shown the next read starts at 20.
                    List<String> ids = ms.listInviteIds(items.size(), pageSize);
                    // No further local ids means the end was reached, so pull-up is turned off.
                    if (ids.size() == 0)
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                {
                    ApiInteractor.getInstance().loadMessages(new String[]{"0201"}, pageIndex, pageSize, new InviteNextPageCallback(this));
                }
                break;
            case 1:
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    List<String> ids = ms.listMessageIds(items.size(), pageSize);
                    if (ids.size() == 0)
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                {
                    ApiInteractor.getInstance().loadMessages(new String[]{"0101", "0102", "0103", "0105"}, pageIndex, pageSize, new MessageNextPageCallback(this));
                }
                break;
            case 2:
                if (!NetworkUtils.getInstance().isNetworkConnected())
                {
                    MessageStore ms = new MessageStore();
                    List<String> ids = ms.listNoticeIds(items.size(), pageSize);
                    if (ids.size() == 0)
                        listView.setModelType(PullModel.PullDown);
                    appendItems(ids, false);
                }
                else
                {
                    ApiInteractor.getInstance().loadMessages(new String[]{"0104"}, pageIndex, pageSize, new NoticeNextPageCallback(this));
                }
                break;
        }
    }

    /**
     * 公告栏中listView中item的的点击时间
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View parent1, int position, long id) {
    }

    /**
     * 点击获取更多和刚开始时获取数据后显示数据
     */
    void appendItems(List<String> data, boolean fromNetwork)
    {
        // pageIndex decides which pull state ends: page 1 came from a refresh, later pages from
        // load-more.
        if (1 == pageIndex)
            listView.stopRefresh(true);
        else
            listView.stopLoadMore();

        // An empty first page still gets one empty-string item, so the adapter has one row rather
        // than none.
        if (pageIndex == 1 && (data == null || data.size() == 0))
        {
            items.add("");
            adapter.notifyDataSetChanged();
        }
        else
        {
            items.addAll(data);
            adapter.notifyDataSetChanged();

            // Only pages from the server are reported as read; local pages are shown without a
            // server call.
            if (fromNetwork)
            {
                List<Long> unreads = new ArrayList<Long>();
                for (int i = 0, len = data.size(); i < len; ++i)
                {
                    String id = data.get(i);
                    // Each id is checked in the local store, and those not yet read are converted
                    // with toLongOrZero; three ids with one already read yield a two-element
                    // array.
                    if (!new MessageStore().isMessageRead(id))
                        unreads.add(DateTimeUtils.toLongOrZero(id));
                }

                int len = unreads.size();
                if (len > 0)
                {
                    long[] ids = new long[len];
                    for (int i = 0, lenn = unreads.size(); i < lenn; ++i)
                        ids[i] = unreads.get(i);
                    // The null callback means the result of the mark request is not handled here.
                    ApiInteractor.getInstance().markMessagesRead(ids, null);
                }
            }
        }
    }

}
