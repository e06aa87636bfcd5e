/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report and then
 * either restarts a chosen activity or hands the crash on. The single instance is built when the
 * class loads; its constructor registers it, so the first getInstance call is what makes it take
 * effect. On a crash, uncaughtException collects package and Build details into a shared map,
 * appends them with the stack trace to a per-day log file, and then ends the process.
 * setActivityClass must be called before a crash for the restart to happen.
 */
package com.lorrovik.uis.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorrovik.uis.AppConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly at class initialisation, so merely touching CrashHandler (for example
     * through getInstance) replaces the default uncaught-exception handler.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Static and shared by every caller; setCrashDir overwrites it even though it is an instance
     * method, and saveCrashLog reads it at crash time.
     */
    private static String crashDir = AppConfig.getRootDir() + "crash/";//文件存储的目录

    /**
     * Filled by collectDeviceInfo and never cleared, so repeated calls overwrite the same keys
     * rather than growing the map.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
    private Class<?> activityClass = null;
    /**
     * Field initialisers run before the constructor body, so this captures whatever handler was
     * installed before this one replaces it in the constructor.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void setCrashDir(String dir){
        crashDir = dir;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log("CrashHandler", "error : " + throwable.getMessage());
        // The previous handler is used only when the report could not be written and such a
        // handler exists; a failed report with no previous handler still takes the restart branch
        // below.
        if (!handleException(throwable) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            try {
                // The short pause precedes the restart; if no activity class is set, nothing is
                // restarted. The process is then killed either way.
                Thread.sleep(500);
                restartApp();
            } catch (InterruptedException e) {
                Logger.log("CrashHandler", "error : " + e.getMessage());
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);

        }
    }

    private void restartApp() {
        if (activityClass == null) {
            Logger.log("CrashHandler", "mclass null");
        } else {
            Intent intent = new Intent(AppConfig.getContext(), activityClass);
            // NEW_TASK is needed because the activity is started from a context that is not an
            // activity; CLEAR_TOP drops activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppConfig.getContext().startActivity(intent);
        }
    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null)
            return false;
        // the log is only written when the device info could be collected
        return collectDeviceInfo(AppConfig.getContext()) && saveCrashLog(throwable);
    }

    public boolean collectDeviceInfo(Context ctx) {
        boolean flag = false;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("CrashHandler", "an error occured when collect package info");
            return flag;
        }
        // Each Build field is read statically with a null receiver; any exception, including a
        // field whose value is null making toString throw, returns false at once, leaving the map
        // partly filled.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Logger.log("CrashHandler", "an error occured when collect crash info");
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * Writes the device info and the stack trace to the day's crash log file.
     *
     * @param throwable
     * @return whether the file was written
     */
    private boolean saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        sb.append(timeFormat.format(new Date(System.currentTimeMillis())) + ":\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // After the top-level trace, each cause in the chain is printed again in turn until
        // getCause returns null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        Logger.log("CrashHandler", sb.toString());
        // One file per calendar day, e.g. crash-2024-05-01.log; appendToFile lets several crashes
        // on the same day accumulate in it.
        String fileName = "crash-" + dateFormat.format(new Date()) + ".log";
        File dir = FileUtils.getStorageDir(crashDir);
        return FileUtils.appendToFile(new File(dir.getPath(), fileName).getPath(), sb.toString());
    }

}
