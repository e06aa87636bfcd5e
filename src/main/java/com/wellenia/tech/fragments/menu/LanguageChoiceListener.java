/*
 * Applies a language picked from a list: the language code arrives as actionFlag, not as the
 * position, and is stored and applied through TechManager. Every open activity is then finished
 * and the main screen is started fresh, so only the relaunched screen remains.
 */
package com.wellenia.tech.fragments.menu;

import android.content.Intent;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;

class LanguageChoiceListener implements UiCallbacks.ModelCallback {
    final Setting setting;

    LanguageChoiceListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onModelChanged(int position, int actionFlag, Object... args) {
        TechManager.getInstance().setLanguageCode(actionFlag);
        TechManager.getInstance().applyLanguage();
        TechManager.finishAllActivities();
        setting.launch(new Intent(AppConfig.getPackageName() + ".main"));
    }
}
