/*
 * Keeps the application context in a static field and gives it, along with resources, display
 * metrics, package data, toasts and the network, image and database entry points, to code that has
 * no Context of its own. Initializer.init must run before anything else here, because every
 * context-based method dereferences that field. A call made before init throws
 * NullPointerException. init then starts the HTTP module, the image module and the crash handler,
 * in that order.
 */
package com.lorrovik.uis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorrovik.uis.common.util.CrashHandler;
import com.lorrovik.uis.dao.DaoConfig;
import com.lorrovik.uis.dao.DaoManager;
import com.lorrovik.uis.dao.DaoManagerImpl;
import com.lorrovik.uis.image.ImageLoader;
import com.lorrovik.uis.image.ImageLoaderImpl;
import com.lorrovik.uis.net.HttpManager;
import com.lorrovik.uis.net.RequestManager;

/**
 * 应用的全局配置：上下文、资源、网络、图片和存储目录
 */
public class AppConfig {

    /**
     * Only Initializer.init writes this field, and it stays null until init runs.
     */
    private static Context context;

    private static String shareChannel;

    /** 应用启动时调用 initializer.init(context) */
    public static final Initializer initializer = new Initializer();

    public static class Initializer {

        /** 保存应用上下文，初始化网络与图片模块，安装崩溃处理 */
        public void init(Context ctx) {
            // The application context is stored rather than the one passed in, so the static field
            // never holds on to an Activity that passed itself.
            context = ctx.getApplicationContext();
            HttpManager.init();
            ImageLoaderImpl.init();
            CrashHandler.getInstance();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static int dp2px(float dp) {
        // Multiplies by density and adds 0.5 before truncating, which rounds to the nearest pixel.
        // For example, 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** 包名，也是 Intent action 的前缀 */
    public static String getPackageName() {
        return context.getPackageName();
    }

    public static RequestManager getHttpClient() {
        return HttpManager.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderImpl.getInstance();
    }

    /** 应用文件的相对目录，以 "/" 结尾 */
    public static String getRootDir() {
        return "tech/";
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks for no extra package details, only the basic fields such as the
            // version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, this falls back to an empty PackageInfo, so
            // getVersionCode then returns 0 and getVersionName returns null.
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static void showToast(final String text) {
        // Posting to the main looper lets any thread call this, because the toast is built and
        // shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** 数据库版本，至少为1，建表在版本从0升到1时进行 */
    public static int getDbVersion() {
        return 1;
    }

    public static DaoManager getDatabase(DaoConfig config) {
        return DaoManagerImpl.getInstance(config);
    }

    /** 内存系数：可用内存与64MB之比 */
    public static float getMemoryFactor() {
        // Divides as a float, so a 256 MB heap limit gives 4.0 and a 32 MB limit gives 0.5.
        return Runtime.getRuntime().maxMemory() / (64f * 1024 * 1024);
    }

    /** 设备速度等级，按CPU核数计，1到4 */
    public static int getSpeedLevel() {
        // Clamps the core count to the range 1 to 4, so 8 cores give 4 and 2 cores give 2.
        return Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors()));
    }

    public static void setShareChannel(String channel) {
        shareChannel = channel;
    }
}
