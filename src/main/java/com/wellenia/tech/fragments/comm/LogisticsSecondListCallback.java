/*
 * Receives the logistics company list. On success it replaces companies and opens the company
 * dialog, whose picks LogisticsSecondItemListener reads back by position; on failure it only
 * signals -1 to the host.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.LogisticsInfo;

import java.util.List;

/**
 * obtain logistics companies
 */
class LogisticsSecondListCallback implements Callable.ResultCallback<List<LogisticsInfo>> {

    final Logistics logistics;

    LogisticsSecondListCallback(Logistics logistics) {
        this.logistics = logistics;
    }

    @Override
    public void onSuccess(List<LogisticsInfo> res) {
        // Assigned before the dialog opens, because picks made in that dialog index this list.
        logistics.companies = res;
        logistics.sendToHost(-1);
        logistics.showLogisticsCompanyDialog();
    }

    @Override
    public void onFailure(Throwable t, int errno) {
        logistics.sendToHost(-1);
    }
}
