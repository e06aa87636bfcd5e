/*
 * On success the result string is ignored and the contact activity goes back. On failure the
 * throwable's message is shown as a toast, and the activity stays where it is.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;

class ContactCallback implements Callable.ResultCallback<String> {

    ContactActivity contactActivity;

    ContactCallback(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onSuccess( String result ) {
        contactActivity.goBack();
    }

    @Override
    public void onFailure( Throwable e, int code ) {
        AppConfig.showToast(e.getMessage());
    }

}
