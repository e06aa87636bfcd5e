/*
 * Holds app-wide state behind one singleton: a registry of open activities, per-user settings in a
 * private SharedPreferences file, a lazily registered WeChat API, and a small exit state machine.
 * restartApp and exitApp set exitState to RESTART or EXIT, stop contacts and push, then log out of
 * chat. onLogoutComplete runs either directly or from LogoutCallback. It finishes every activity,
 * clears caches, sends the matching broadcast and leaves exitState at EXIT_CALLED until
 * resetState. getInstance must run before any preference accessor, because it opens prefs and
 * prefsEditor.
 */
package com.wellenia.tech.managers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.image.ImageOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.SyncManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TechManager {

	/**
	 * Activities queued to close as a batch in finishPendingActivities, which also drops each one
	 * from activities.
	 */
	private static List<Activity> pendingActivities = new ArrayList<Activity>();
	/**
	 * Every tracked activity, in the order added; finishAllActivities finishes them in that order.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * There is only one instance, so this instance lock serializes all registerWeChat calls.
	 */
	private Object lock = new Object();

	private static IWXAPI wxApi = null;
	/**
	 * Set only from registerApp's result, so a failed registration is retried on the next
	 * registerWeChat call.
	 */
	private static boolean wxRegistered = false;

	private static final int EXIT_STATE_IDLE = 0;
	private static final int EXIT_STATE_EXIT_CALLED = 2;
	private static final int EXIT_STATE_RESTART = 3;
	private static final int EXIT_STATE_EXIT = 4;

	/**
	 * Moves from IDLE to RESTART or EXIT in logoutInternal, then to EXIT_CALLED in
	 * onLogoutComplete, and returns to IDLE only through resetState.
	 */
	private static int exitState = EXIT_STATE_IDLE;

	public void registerWeChat(Context context) {
		synchronized (lock) {
			if (!wxRegistered) {
				wxApi = WXAPIFactory.createWXAPI(context, ApiConfig.getInstance().getWxAppId(), false);
				wxRegistered = wxApi.registerApp(ApiConfig.getInstance().getWxAppId());
			}
		}
	}

	/**
	 * Stored code 2 gives Taiwan, 3 gives zh-HK and 4 gives English; 0 or any other code keeps
	 * Locale.getDefault(). The shared resources configuration is updated in place.
	 */
	public void applyLanguage() {
		Resources resources = AppConfig.getResources();
		Configuration config = resources.getConfiguration();

		int code = getInstance().getLanguageCode();
		Locale targetLocale = Locale.getDefault();
		switch (code) {
		case 2:
			targetLocale = Locale.TAIWAN;
			break;
		case 3:
			targetLocale = new Locale("zh", "HK");
			break;
		case 4:
			targetLocale = Locale.ENGLISH;
			break;
		default:
			break;
		}
		config.locale = targetLocale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * wxApi may be non-null even though registerApp returned false, so callers can get an
	 * unregistered API.
	 */
	public IWXAPI getWxApi() {
		if (null == wxApi) {
			registerWeChat(AppConfig.getContext());
		}
		return wxApi;
	}

	/**
	 * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
	 */
	private static class InstanceHolder {
		private static TechManager instance = new TechManager();
	}

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;

	private TechManager() {
	}

	/**
	 * On first call this opens the "<package>_config" file. Every accessor below reads the static
	 * prefs and editor, which are null before this runs.
	 */
	public static TechManager getInstance() {
		if (prefs == null) {
			prefs = AppConfig.getContext().getSharedPreferences(AppConfig.getPackageName() + "_config",
					Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
		}
		return InstanceHolder.instance;
	}

	/**
	 * Each factory returns a new builder, so callers can add settings without affecting other
	 * callers.
	 */
	public static ImageOptions.Builder newOptions() {
		return new ImageOptions.Builder();
	}

	public static ImageOptions.Builder newSoftwareLayerOptions() {
		return new ImageOptions.Builder().setSoftwareLayer(true);
	}

	public static ImageOptions.Builder newAnimatedOptions() {
		return new ImageOptions.Builder().setAnimated(true);
	}

	public static ImageOptions.Builder newRoundedSquareOptions() {
		return new ImageOptions.Builder().setRounded(true).setSquare(true);
	}

	public static ImageOptions.Builder newRoundedCircleOptions() {
		return new ImageOptions.Builder().setRounded(true).setCircle(true);
	}

	public static ImageOptions.Builder newRoundedNonCircleOptions() {
		return new ImageOptions.Builder().setRounded(true).setCircle(false);
	}

	/**
	 * Hashes device id plus seed into a name-based UUID and strips the dashes, giving 32 hex
	 * characters. If getDeviceId throws a RuntimeException, a random 32-character id replaces it,
	 * so repeated calls then differ. Any other Throwable falls back to hashing the seed alone. A
	 * null seed or device id is concatenated as the text "null".
	 */
	public static String generateUuid(String deviceIdSeed) {
		String deviceId;
		try {
			try {
				deviceId = AppConfig.getTelephonyManager().getDeviceId();
			} catch (RuntimeException e) {
				Logger.error(e);
				deviceId = DateTimeUtils.randomAlphanumeric(32);
			}
		} catch (Throwable e) {
			return UUID.nameUUIDFromBytes(("" + deviceIdSeed).getBytes()).toString().replaceAll("-", "");
		}
		return UUID.nameUUIDFromBytes((deviceId + deviceIdSeed).getBytes()).toString().replaceAll("-", "");
	}

	public static String generateDefaultUuid() {
		return generateUuid("");
	}

	/**
	 * 安装APK文件
	 */
	public static void installApk(String filePath) {
		// Non-file paths are ignored without error. NEW_TASK is needed because the activity is
		// started from the application context.
		File file = new File(filePath);
		if (file.isFile()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			AppConfig.getContext().startActivity(intent);
		}
	}

	/**
	 * Cached once per process; getInputMethodManager fills it on first use.
	 */
	private static InputMethodManager inputMethodManager;

	public InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AppConfig.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	public void showKeyboardDelayed(View view) {
		// The keyboard request runs 150 ms later on WorkTask's handler, not at once.
		WorkTask.getHandler().postDelayed(new ShowKeyboardTask(this, view), 150);
	}

	/**
	 * Nothing happens for a null view or a view with no window token.
	 */
	public void hideKeyboard(View view) {
		if (view != null) {

			if (view.getWindowToken() != null) {
				IBinder token = view.getWindowToken();
				getInputMethodManager().hideSoftInputFromWindow(token, 0);
			}
		}
	}

	/**
	 * Finds the running-process entry with this pid and returns true only if its name matches the
	 * application's process name, ignoring case. It returns false if the list is null or holds no
	 * such pid. Each getRunningProcesses call queries ActivityManager again.
	 */
	public static boolean isMainProcess() {
		if (getRunningProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : getRunningProcesses()) {
				if (android.os.Process.myPid() == appProcess.pid) {
					if (appProcess.processName.equalsIgnoreCase(AppConfig.getContext().getApplicationInfo().processName)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
		ActivityManager am = ((ActivityManager) AppConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		return am.getRunningAppProcesses();
	}

	public static void removeActivity(Activity activity) {
		if (pendingActivities.contains(activity)) {
			pendingActivities.remove(activity);
		}
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	public static void addPendingActivity(Activity activity) {
		if (!pendingActivities.contains(activity)) {
			pendingActivities.add(activity);
		}
	}

	/**
	 * Each entry is removed before finish() is called, so every pass shrinks the list and the loop
	 * ends.
	 */
	public static void finishPendingActivities() {
		if (pendingActivities != null) {
			while (pendingActivities.size() > 0) {
				Activity activity = pendingActivities.get(0);
				pendingActivities.remove(0);
				if (activity != null) {
					activities.remove(activity);
					activity.finish();
				}
			}
		}
	}

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static int getActivityCount() {
		return activities.size();
	}

	/**
	 * The pending list is cleared first, because every pending activity is also in activities and
	 * is finished here.
	 */
	public static void finishAllActivities() {
		pendingActivities.clear();
		if (activities != null) {
			while (activities.size() > 0) {
				Activity activity = activities.get(0);
				activities.remove(0);
				if (activity != null) {
					Logger.log("TechManager", activity.getClass().getSimpleName());
					activity.finish();
				}
			}
		}
	}

	/**
	 * Runs for both chat logout outcomes, and directly when chat was not logged in. The broadcast
	 * depends on the state set by logoutInternal; from IDLE or EXIT_CALLED nothing is sent. The
	 * final EXIT_CALLED state lets a later logout proceed.
	 */
	static void onLogoutComplete() {
		finishAllActivities();
		UserManager.clearCache();
		SyncManager.getInstance().clearRecords();
		if (EXIT_STATE_RESTART == exitState) {
			AppConfig.getContext().sendBroadcast(new Intent("com.wellenia.tech.TechReceiver.restart"));
		} else if (EXIT_STATE_EXIT == exitState) {
			AppConfig.getContext().sendBroadcast(new Intent("com.wellenia.tech.TechReceiver.exit"));
		}
		exitState = EXIT_STATE_EXIT_CALLED;
	}

	/**
	 * Dropped while a restart or exit is in progress. Restart also stores is_login as 0. When chat
	 * is logged in, cleanup waits for the asynchronous chat logout callback.
	 */
	private static void logoutInternal(boolean restart) {
		if (isLogoutAllowed()) {
			if (restart) {
				exitState = EXIT_STATE_RESTART;
				new UserManager().updateField("is_login", 0);
			} else {
				exitState = EXIT_STATE_EXIT;
			}
			EMContactManager.getInstance().reset();
			JPushInterface.stopPush(AppConfig.getContext());
			JPushInterface.onKillProcess(AppConfig.getContext());
			if (ChatManager.getInstance().isLoggedIn()) {
				EMChatManager.getInstance().logout(new LogoutCallback());
			} else {
				onLogoutComplete();
			}
		}
	}

	public static boolean isIdle() {
		return exitState == EXIT_STATE_IDLE;
	}

	/**
	 * False while RESTART or EXIT is pending; this also blocks setUnlogin, setLanguageCode and
	 * setLoginFail.
	 */
	private static boolean isLogoutAllowed() {
		return exitState == EXIT_STATE_IDLE || EXIT_STATE_EXIT_CALLED == exitState;
	}

	public static void resetState() {
		exitState = EXIT_STATE_IDLE;
	}

	public static void restartApp() {
		logoutInternal(true);
	}

	public static void exitApp() {
		logoutInternal(false);
	}

	/**
	 * Returns "" when unset. Per-user keys append this name, so user "bob" reads "_audiobob", and
	 * with no user the bare prefix is used.
	 */
	public String getUsername() {
		return prefs.getString("user", "");
	}

	/**
	 * commit writes synchronously. Changing the name switches which per-user flags every getter
	 * reads.
	 */
	public void setUsername(String username) {
		prefsEditor.putString("user", username);
		prefsEditor.commit();
	}

	public void setAudioEnabled(boolean enabled) {
		prefsEditor.putBoolean("_audio" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isAudioEnabled() {
		return prefs.getBoolean("_audio" + getUsername(), true);
	}

	public void setUnlogin(boolean enabled) {
		if (isLogoutAllowed()) {
			prefsEditor.putBoolean("_unlogin" + getUsername(), enabled);
			prefsEditor.commit();
		}
	}

	public boolean isUnlogin() {
		return prefs.getBoolean("_unlogin" + getUsername(), false);
	}

	/**
	 * Stored globally, not per user; applyLanguage reads it, and the default 0 keeps the system
	 * locale.
	 */
	public void setLanguageCode(int languageCode) {
		if (isLogoutAllowed()) {
			prefsEditor.putInt("_language_code", languageCode);
			prefsEditor.commit();
		}
	}

	public int getLanguageCode() {
		return prefs.getInt("_language_code", 0);
	}

	public void setLoginFail(boolean enabled) {
		if (isLogoutAllowed()) {
			prefsEditor.putBoolean("LoginFail" + getUsername(), enabled);
			prefsEditor.commit();
		}
	}

	public boolean isLoginFail() {
		return prefs.getBoolean("LoginFail" + getUsername(), false);
	}

	/**
	 * The Receive, display and FindMe flags default to true when never stored.
	 */
	public void setReceiveMsg(boolean enabled) {
		prefsEditor.putBoolean("ReceiveMsg" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isReceiveMsg() {
		return prefs.getBoolean("ReceiveMsg" + getUsername(), true);
	}

	public void setReceiveVoice(boolean enabled) {
		prefsEditor.putBoolean("ReceiveVoice" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isReceiveVoice() {
		return prefs.getBoolean("ReceiveVoice" + getUsername(), true);
	}

	public void setReceiveVibrate(boolean enabled) {
		prefsEditor.putBoolean("ReceiveVibrate" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isReceiveVibrate() {
		return prefs.getBoolean("ReceiveVibrate" + getUsername(), true);
	}

	public void setReceiveRss(boolean enabled) {
		prefsEditor.putBoolean("ReceiveRss" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public void setDisplayPersonInfo(boolean enabled) {
		prefsEditor.putBoolean("displayPersonInfo" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isDisplayPersonInfo() {
		return prefs.getBoolean("displayPersonInfo" + getUsername(), true);
	}

	public void setFindMe(boolean enabled) {
		prefsEditor.putBoolean("FindMe" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isFindMe() {
		return prefs.getBoolean("FindMe" + getUsername(), true);
	}

	/**
	 * Both accessors use this exact key string; changing it in one place would orphan saved
	 * values.
	 */
	public void setDisplayCompany(boolean enabled) {
		prefsEditor.putBoolean("displayComapy" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isDisplayCompany() {
		return prefs.getBoolean("displayComapy" + getUsername(), true);
	}

	public void setDisplayFriend(boolean enabled) {
		prefsEditor.putBoolean("displayFriend" + getUsername(), enabled);
		prefsEditor.commit();
	}

	public boolean isDisplayFriend() {
		return prefs.getBoolean("displayFriend" + getUsername(), true);
	}

	/**
	 * Global, not per user; it defaults to true until set.
	 */
	public void setFirstRun(boolean enabled) {
		prefsEditor.putBoolean("isfirst", enabled);
		prefsEditor.commit();
	}

	public boolean isFirstRun() {
		return prefs.getBoolean("isfirst", true);
	}

}
