/*
 * Acts on the user's answer to the permission dialog that MvpAct builds. A positive answer clears
 * the activity's pending-permission flag and opens the app settings screen. A negative answer
 * either exits the whole app, or shows a message chosen by requestCode and, if asked, finishes the
 * activity.
 */
package com.wellenia.tech.interactor;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.MediaUtils;

class PermissionCallback implements UiCallbacks.PermissionResultCallback {

    final MvpAct activity;
    /**
     * Receives MvpAct's needExit argument; when true, a negative answer exits the app instead of
     * showing a message.
     */
    final boolean openSettingsOnDeny;
    final int requestCode;
    /**
     * Receives MvpAct's ignoreErr argument; checked only when openSettingsOnDeny is false.
     */
    final boolean finishOnDeny;

    PermissionCallback(MvpAct activity, boolean openSettingsOnDeny, int requestCode, boolean finishOnDeny) {
        this.activity = activity;
        this.openSettingsOnDeny = openSettingsOnDeny;
        this.requestCode = requestCode;
        this.finishOnDeny = finishOnDeny;
    }

    @Override
    public void onDialogResult(int btn, boolean positive, Object... params) {
        if (positive) {
            activity.permissionRequested = false;
            // A failure to launch settings is only logged, leaving the activity as it is.
            try {
                activity.launch(MediaUtils.createAppSettingsIntent());
            } catch (RuntimeException re) {
                Logger.error(re);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            if (openSettingsOnDeny) {
                TechManager.exitApp();
            } else {
                String msg;
                // Codes 82 to 86 get a permission-specific message; every other code, including 80
                // and 81, gets the generic one.
                switch (requestCode) {
                    case 85:
                        msg = AppConfig.getString(R.string.error_fail_permission_recorder);
                        break;
                    case 84:
                        msg = AppConfig.getString(R.string.error_fail_permission_camera);
                        break;
                    case 86:
                        msg = AppConfig.getString(R.string.error_fail_permission_location);
                        break;
                    case 83:
                        msg = AppConfig.getString(R.string.error_fail_permission_contact);
                        break;
                    case 82:
                        msg = AppConfig.getString(R.string.error_fail_permission_phone);
                        break;
                    default:
                        msg = AppConfig.getString(R.string.error_fail_permission);
                }
                AppConfig.showToast(msg);
                if (finishOnDeny) {
                    activity.finish();
                }
            }
        }
    }
}
