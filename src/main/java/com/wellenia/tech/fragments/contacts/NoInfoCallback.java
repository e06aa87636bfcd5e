/*
 * Receives a CompanyInfo request result for Contacts; neither success nor failure changes any
 * state, so the result is dropped.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.CompanyInfo;

class NoInfoCallback implements Callable.ResultCallback<CompanyInfo>
{
    final Contacts contacts;

    NoInfoCallback(Contacts contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public void onSuccess(CompanyInfo data) {

    }

    @Override
    public void onFailure(Throwable error, int errorCode) {

    }
}
