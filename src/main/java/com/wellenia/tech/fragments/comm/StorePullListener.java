/*
 * Routes a Store list view's pulls: pull-down restarts from the first page through
 * reloadFirstPage, and load-more fetches the next page through fetchStores.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.widgets.TechListView;

class StorePullListener implements TechListView.ListViewListener {
    final Store store;

    StorePullListener(Store store) {
        this.store = store;
    }

    @Override
    public void onRefresh() {
        store.reloadFirstPage();
    }

    @Override
    public void onLoadMore() {
        store.fetchStores();
    }
}
