/*
 * Keeps the app in the foreground with an ongoing notification. onCreate registers the connection
 * channel on API 26 and later, builds a notification whose tap reopens the launch activity, and
 * promotes the service before any start command is handled. onStartCommand returns START_STICKY so
 * the system recreates the service after killing it. onBind returns null, so the service can be
 * started but not bound.
 */
package com.welranix.futuremanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import compat.ApiCompat;

import foreground.ForegroundCompat;

public final class ConnectionForegroundService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            ApiCompat.prepareChannels();
            NotificationChannel channel = ApiCompat.newConnectionChannel();
            ApiCompat.configureConnectionChannel(channel);
            ApiCompat.finishConnectionChannel(channel);
            // From API 26 a notification needs its channel to exist before it is posted, so the
            // channel is registered here, ahead of startForeground.
            notificationManager.createNotificationChannel(channel);
        }
        // The package may have no launch activity; then the intent is null and the notification
        // has no tap action.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage != null) {
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity and
            // passes it the intent through onNewIntent, instead of stacking a new instance.
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        PendingIntent contentIntent = null;
        if (launchIntentForPackage != null) {
            contentIntent = PendingIntent.getActivity(this, 36363, launchIntentForPackage,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification.Builder builder = sdkInt >= Build.VERSION_CODES.O ? ApiCompat.newConnectionNotificationBuilder(this) : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Future Manager đang kết nối")
                .setContentText("Duy trì kết nối máy chủ để không bỏ lỡ thông báo")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory("service")
                .setShowWhen(false);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundCompat.startForeground(this, notification);
        } else {
            // Below API 34, the 36363 that served as the PendingIntent request code is also the
            // notification id, which must be non-zero.
            startForeground(36363, notification);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
