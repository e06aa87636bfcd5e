/* Stand-in for the JPush SDK (push service, not served): plain stand-in of the members the app calls; no service. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    // Push "runs" between init/resumePush and stopPush: stopped (and not connected) until init.
    private static volatile boolean running = false;

    public static void init(Context context) { running = true; }
    public static void setDebugMode(boolean enabled) { }
    /**
     * This stub returns its running flag without checking any network connection, whereas the
     * JPush SDK reports whether its own connection to the push server is up.
     */
    public static boolean getConnectionState(Context context) { return running; }
    public static boolean isPushStopped(Context context) { return !running; }
    public static void resumePush(Context context) { running = true; }
    public static void stopPush(Context context) { running = false; }
    public static void onKillProcess(Context context) { }
    public static void onResume(Activity activity) { }
    public static void onPause(Activity activity) { }

    /** Binds at once and reports success (status 0) to the callback on the calling thread. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) callback.gotResult(0, alias, Collections.<String>emptySet());
    }
}
