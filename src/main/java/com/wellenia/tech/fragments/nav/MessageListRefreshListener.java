/*
 * Pull-to-refresh on the message list reloads remote messages. Load-more does nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.wellenia.tech.interactor.widgets.TechListView;

class MessageListRefreshListener implements TechListView.ListViewListener
{
    final MessageFrg messageFrg;

    MessageListRefreshListener(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public void onRefresh()
    {
        messageFrg.loadRemoteMessages();
    }

    @Override
    public void onLoadMore()
    {
    }
}
