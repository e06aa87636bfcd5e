/*
 * Handles the choice from an exit or logout prompt owned by a Setting screen. It shows a notice in
 * that screen's dialog, then either exits or restarts the app.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;

class ExitLogoutListener implements UiCallbacks.ModelCallback {
    final Setting setting;

    ExitLogoutListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onModelChanged(int position, int actionFlag, Object... args) {
        // Only position 1 exits. Every other position, including 0 or a negative one, shows the
        // logout notice and restarts.
        if (1 == position) {
            setting.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_exit));
            TechManager.exitApp();
        } else {
            setting.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_logout));
            TechManager.restartApp();
        }
    }
}
