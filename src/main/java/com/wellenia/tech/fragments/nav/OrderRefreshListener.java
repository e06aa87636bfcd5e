/*
 * Connects the list's pull gestures to OrderFrg. Pulling down calls refresh, which restarts at
 * page 1. Loading more calls loadPage for the page the fragment already holds.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.widgets.TechListView;

class OrderRefreshListener implements TechListView.ListViewListener{

    final OrderFrg fragment;

    OrderRefreshListener(OrderFrg frg){
        fragment = frg;
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }

    @Override
    public void onLoadMore() {
        Logger.debug("xx", "...." + fragment.items.size());
        fragment.loadPage();
    }
}
