/*
 * Connects the list's pull gestures to NoticeItem: pulling down resets to page 1 and reloads, and
 * pulling up loads the next page.
 */
package com.wellenia.tech.fragments.contacts;

import com.wellenia.tech.interactor.widgets.TechListView;

class NoticePullListener implements TechListView.ListViewListener
{
    final NoticeItem item;

    NoticePullListener(NoticeItem item)
    {
        this.item = item;
    }

    @Override
    public void onRefresh()
    {
        // reload does not reset pageIndex itself, so this must come before it.
        item.pageIndex = 1;
        item.reload();
    }

    @Override
    public void onLoadMore()
    {
        item.loadMore();
    }
}
