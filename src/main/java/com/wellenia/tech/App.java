/*
 * On process start, runs AppConfig initialization with the application, sets the share channel,
 * then has TechManager apply the language.
 */
package com.wellenia.tech;

import android.app.Application;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.managers.TechManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.initializer.init(this);
        AppConfig.setShareChannel("JustShare");
        TechManager.getInstance().applyLanguage();
    }
}
