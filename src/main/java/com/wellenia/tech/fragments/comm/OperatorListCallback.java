/*
 * Finishes an Operator pull-to-refresh of purchase operators. On success it ends the refresh as
 * successful, replaces deliveryOptions and rebuilds the rows through fillItems. On failure it ends
 * the refresh as failed and shows an empty-content toast, leaving the old options in place.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.EmployeeInfo;

import java.util.List;

/**
 * obtain purchase operators
 */
class OperatorListCallback implements Callable.ResultCallback<List<EmployeeInfo>> {
    final Operator operator;

    OperatorListCallback(Operator operator) {
        this.operator = operator;
    }

    @Override
    public void onSuccess(List<EmployeeInfo> res) {
        operator.listView.stopRefresh(true);
        operator.deliveryOptions = res;
        operator.fillItems();
    }

    @Override
    public void onFailure(Throwable t, int errno) {
        operator.listView.stopRefresh(false);
        AppConfig.showToast(AppConfig.getString(R.string.error_empty_content));
    }
}
