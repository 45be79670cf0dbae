/*
 * Thin wrappers over Android calls that need API 26: starting a foreground service, building the
 * low-importance connection channel with a notification builder bound to it, and building the
 * high-importance notification channel. Each channel is made by a new... method and then set up by
 * configure..., optionally setChannelAudio, and finish.... Each step only sets properties on the
 * channel it is given, so nothing here enforces their order.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Calls that exist only from API 26. Callers check the API level before using any of them.
 */
public final class ApiCompat {
    public static final String CONNECTION_CHANNEL_ID = "future_manager_connection";
    public static final String NOTIFICATION_CHANNEL_ID = "future_manager_notifications";

    public static void startForegroundService(Context context, Intent intent) {
        // The started service has to call startForeground shortly after, or Android stops the app.
        context.startForegroundService(intent);
    }

    /**
     * Nothing has to be set up before the channels are built; callers make this call first.
     */
    public static void prepareChannels() {
    }

    public static NotificationChannel newConnectionChannel() {
        return new NotificationChannel(CONNECTION_CHANNEL_ID, "Kết nối máy chủ", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureConnectionChannel(NotificationChannel channel) {
        channel.setDescription("Thông báo thường trực khi ứng dụng giữ kết nối máy chủ");
    }

    public static void finishConnectionChannel(NotificationChannel channel) {
        // Keeps the launcher badge off for this channel.
        channel.setShowBadge(false);
    }

    public static Notification.Builder newConnectionNotificationBuilder(Context context) {
        return new Notification.Builder(context, CONNECTION_CHANNEL_ID);
    }

    public static NotificationChannel newNotificationChannel() {
        return new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Thông báo Future Manager", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureNotificationChannel(NotificationChannel channel) {
        channel.setDescription("Tin nhắn, dự án và công việc mới");
    }

    /**
     * Takes effect only if called before the channel is registered, because Android fixes a
     * channel's sound once it is created.
     */
    public static void setChannelAudio(NotificationChannel channel, Uri sound, AudioAttributes audioAttributes) {
        channel.setSound(sound, audioAttributes);
    }

    public static void finishNotificationChannel(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
