/*
 * Receives the company info request for InfoCompany: success stores the CompanyInfo on the owner
 * and redraws its views, and failure only shows a generic error toast.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.CompanyInfo;

class CompanyInfoCallback implements Callable.ResultCallback<CompanyInfo> {

    final InfoCompany owner;

    CompanyInfoCallback(InfoCompany owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(CompanyInfo companyInfo) {
        // Stored first so that the following fillViews call sees the new value.
        owner.info = companyInfo;
        owner.fillViews();
    }

    @Override
    public void onFailure(Throwable throwable, int status) {
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }

}
