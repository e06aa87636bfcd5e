/*
 * Handles the answer to a NoticeItem's first-page request for the notice list. The reply decides
 * whether pull-up paging is allowed, and the first 20 notice ids are then read from MessageStore
 * and passed to appendItems. A failure only ends the refresh.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.account.MessageStore;
import com.wellenia.tech.interactor.widgets.TechListView.PullModel;

import java.util.List;

/**
 * First page for category 2: the server reply is a total count, and the ids are then read from the
 * local store.
 */
class NoticeFirstPageCallback implements Callable.ResultCallback<String>
{
    final NoticeItem item;

    NoticeFirstPageCallback(NoticeItem item)
    {
        this.item = item;
    }

    @Override
    public void onSuccess(String data)
    {
        // A reply that is not a number counts as zero, which disables pull-up.
        int total = DateTimeUtils.toIntOrZero(data);

        MessageStore ms = new MessageStore();
        // Offset 0 and limit 20. With a total of 35 and 20 ids, the list allows both pulls; with a
        // total of 12, it allows only pull-down.
        List<String> ids = ms.listNoticeIds(0, 20);
        // Pull-up stays on only if the server reports at least one full page of 20 and the store
        // returned ids.
        if (total >= 20 && ids.size() != 0)
            item.listView.setModelType(PullModel.PullBoth);
        else
            item.listView.setModelType(PullModel.PullDown);

        item.appendItems(ids, true);
    }

    @Override
    public void onFailure(Throwable tr, int errorCode)
    {
        item.listView.stopRefresh(false);
    }
}
