package com.wellenia.tech.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.TechManager;

import java.util.Map;

/**
 * Process-wide singleton that keeps one system notification per chat key and counts its unread
 * messages.
 */
public class NotificationHelper {

    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;
    private static NotificationHelper instance;
    /**
     * Ids count up from 10000, one per new key, and are reused while the key stays in the map.
     */
    private static int nextNotificationId = 10000;
    private static Map<String, NotifyEntry> notifications = new ArrayMap<>();
    /**
     * Messages for this key only vibrate and never post a notification.
     */
    private static String activeChat = "";
    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void setActiveChat(String key) {
        activeChat = key;
    }

    public void init() {
        // 注册通知管理器
        notificationManager = (NotificationManager) AppConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(AppConfig.getContext());
    }

    // 删除通知
    public void cancelNotification(String key) {
        // Cancels the notification for this key, then clears every entry, so counts and ids of all
        // other keys restart too.
        if(notifications.get(key) != null) {
            notificationManager.cancel(notifications.get(key).notificationId);
            notifications.clear();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) AppConfig.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = { 100, 200, 200, 200 };   // 停止 开启 停止 开启
        // Pattern values are milliseconds of off and on; -1 plays it once without repeating.
        vibrator.vibrate(pattern, -1);
    }

    @SuppressWarnings("deprecation")
    public void showNotification(String message, String notification,
                                 String key, Bitmap image, PendingIntent pendingIntent) {
        Logger.log("xxx", key);
        // Nothing happens at all while receiving messages is switched off.
        if (TechManager.getInstance().isReceiveMsg()) {
            if(activeChat.equals(key)) {
                if (TechManager.getInstance().isReceiveVibrate() || TechManager.getInstance().isReceiveVoice()) {
                    vibrate();
                }
            }else {
                // Sound and vibration follow their switches; the light always shows.
                int defaults = Notification.DEFAULT_LIGHTS;
                boolean voiceReceive = TechManager.getInstance().isReceiveVoice();
                if(voiceReceive) {
                    defaults |= Notification.DEFAULT_SOUND;
                }

                boolean vibrateReceive = TechManager.getInstance().isReceiveVibrate();
                if(vibrateReceive) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }

                // A new key takes the next id and a count of 1; a known key keeps its id and its
                // count grows, so the system replaces the notification in place.
                int notifyId = nextNotificationId;
                int count = 1;

                if (notifications.get(key) != null) {
                    NotifyEntry entry = notifications.get(key);
                    count = entry.count + 1;
                    entry.count = count;
                    notifyId = entry.notificationId;
                } else {
                    notifications.put(key, new NotifyEntry(1, notifyId));
                    nextNotificationId++;
                }

                // The shared builder keeps every field set before, so each field needed must be
                // set again on every call.
                builder.setContentTitle(message);
                builder.setContentIntent(pendingIntent != null ? pendingIntent : createChatPendingIntent(key));
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(message);
                builder.setDefaults(defaults);
                builder.setAutoCancel(true);
                builder.setContentText(notification);

                if(image == null)
                    image = BitmapFactory.decodeResource(AppConfig.getContext().getResources(), R.mipmap.logo);

                builder.setLargeIcon(image);
                builder.setSmallIcon(R.drawable.small_logo);
                builder.setOngoing(false);
                builder.setNumber(count);

                Notification publicNotification = builder.build();
                notificationManager.notify(notifyId, publicNotification);
            }
        }
    }

    public PendingIntent createChatPendingIntent(String userId) {
        Intent intent = MediaUtils.createSingleChatIntent(userId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // nextNotificationId is used as the request code, so keys that get different ids also get
        // different pending intents; FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        return PendingIntent.getActivity(AppConfig.getContext(), nextNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createGroupChatPendingIntent(String userId) {
        Intent intent = MediaUtils.createGroupChatIntent(userId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(AppConfig.getContext(), nextNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unread count and system notification id for one key.
     */
    protected class NotifyEntry {
        int count = 0;
        int notificationId = 0;
        NotifyEntry(int count, int notificationId) {
            this.count = count;
            this.notificationId = notificationId;
        }
    }
}
