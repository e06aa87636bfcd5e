/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    /** Raised by reset, so callbacks queued before it are dropped. */
    private static volatile int generation;

    Context appContext;
    boolean debugMode, appInited, autoLogin = true;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public void setDebugMode(boolean on) {
        debugMode = on;
    }

    public void setAppInited() {
        appInited = true;
    }

    public void setAutoLogin(boolean on) {
        autoLogin = on;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser() != null;
    }

    /**
     * Every callback and listener call of the SDK goes through here: queued in order on the main
     * looper, as the service's answers arrive later; run at once when there is no main looper.
     */
    static void post(final Runnable r) {
        Looper main = null;
        try {
            main = Looper.getMainLooper();
        } catch (Throwable ignored) {
        }
        // When there is no main looper the callback runs at once on the caller's thread, and
        // otherwise on the main thread, whereas the SDK calls back from its own worker threads.
        if (main == null) {
            r.run();
            return;
        }
        final int gen = generation;
        new Handler(main).post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) r.run();
            }
        });
    }

    void reset() {
        generation++;
        appContext = null;
        debugMode = appInited = false;
        autoLogin = true;
    }
}
