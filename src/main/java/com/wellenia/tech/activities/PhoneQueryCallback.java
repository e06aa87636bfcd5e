/*
 * Result callback for a UserInfo lookup. On success it builds a tel: URI from the user's number
 * and starts a direct call, falling back to the dialer if the call permission is missing. Failures
 * are ignored.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.UserInfo;

class PhoneQueryCallback implements Callable.ResultCallback<UserInfo> {

    private final BrowserActivity activity;

    PhoneQueryCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        String mobile = userInfo.getMobile();
        String tel = userInfo.getTel();
        // If both numbers are null or empty there is nothing to dial, so only a failure toast is
        // shown.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(tel)) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
            return;
        }
        String dail = "tel:";
        // Mobile wins over tel: when a mobile is set, tel is never used; otherwise the URI is tel:
        // plus the tel value.
        if (!TextUtils.isEmpty(mobile)) {
            dail += mobile;
        } else {
            dail += tel;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dail));
        try {
            activity.startActivity(intent);
        } catch (SecurityException e) {
            // Without the call permission, fall back to opening the dialer
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dail));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onFailure(Throwable t, int stringRes) {
    }
}
