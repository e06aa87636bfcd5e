/*
 * Turns list gestures into StoreProduct loads: pull-down restarts at page 1, and pull-up requests
 * the current page, which the load callback has already advanced.
 */
package com.wellenia.tech.fragments.reject.store;

import com.wellenia.tech.interactor.widgets.TechListView;

class StoreProductRefreshListener implements TechListView.ListViewListener {
    final StoreProduct product;
    StoreProductRefreshListener(StoreProduct product) {
        this.product = product;
    }

    @Override
    public void onRefresh() {
        product.refresh();
    }

    @Override
    public void onLoadMore() {
        product.loadProducts();
    }
}
