/*
 * Handles the answer to a later-page request of the message list. The reply is only checked for
 * zero; the next 20 message ids are read from MessageStore and appended after the ones already
 * shown.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.account.MessageStore;
import com.wellenia.tech.interactor.widgets.TechListView.PullModel;

import java.util.List;

/**
 * Next page for category 1: reads from the local store at an offset equal to the items already
 * shown.
 */
class MessageNextPageCallback implements Callable.ResultCallback<String>
{
    final NoticeItem item;

    MessageNextPageCallback(NoticeItem item)
    {
        this.item = item;
    }

    @Override
    public void onSuccess(String data)
    {
        int total = DateTimeUtils.toIntOrZero(data);

        MessageStore ms = new MessageStore();
        // With 40 ids already listed, this asks the store for ids 40 through 59, whatever the
        // current pageIndex is.
        List<String> ids = ms.listMessageIds(item.items.size(), 20);
        // A zero total or an empty local page ends paging by allowing only pull-down.
        if (total == 0 || ids.size() == 0)
            item.listView.setModelType(PullModel.PullDown);

        item.appendItems(ids, true);
    }

    @Override
    public void onFailure(Throwable tr, int errorCode)
    {
        // Undo the increment loadMore made, so a retry asks for the same page.
        --item.pageIndex;
        item.listView.stopRefresh(false);
    }
}
