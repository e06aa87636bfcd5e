/*
 * Lets a pull-down refresh on the Operator's list view reload its delivery options through
 * loadDeliveryOptions.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.widgets.TechListView;

class OperatorPullListener implements TechListView.ListViewListener {
    final Operator operator;

    OperatorPullListener(Operator operator) {
        this.operator = operator;
    }

    @Override
    public void onRefresh() {
        operator.loadDeliveryOptions();
    }

    @Override
    public void onLoadMore() {
    }
}
