/*
 * Hosts the cached engine and links Android notifications to Dart over the
 * "future_manager/notifications" channel. configureFlutterEngine creates the alert channel and
 * installs a handler for "requestNotificationPermission". That handler keeps the Dart result in
 * permissionCallback until onRequestPermissionsResult reports the outcome for request code 4201.
 * onCreate starts ConnectionForegroundService. onNewIntent pulls tap extras from each new intent
 * with extractNotificationExtras and, once methodChannel is set, sends them to Dart as
 * "notificationTap".
 */
package com.welranix.futuremanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import activity.HostActivity;

import compat.ApiCompat;

import engine.Engine;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import messaging.PlatformChannel;

import permissions.PermissionCallback;

public final class MainActivity extends HostActivity {
    /**
     * Each key is looked up under its "fm_notification_" prefixed name and under its bare name,
     * and it is the key used in the map sent to Dart.
     */
    public static final List<String> NOTIFICATION_EXTRA_KEYS = CollectionsKt.listOf(new String[]{"page", "conversation_id", "project_id", "task_id"});
    public PermissionCallback permissionCallback;
    public PlatformChannel methodChannel;

    /**
     * Returns a map, in NOTIFICATION_EXTRA_KEYS order, of the keys whose trimmed value is
     * non-empty, and removes both spellings of every key from the intent. A second call on the
     * same intent therefore returns an empty map. For example, fm_notification_page=" chat " with
     * task_id="  " gives {page=chat}. A null intent gives an empty map.
     */
    public static LinkedHashMap extractNotificationExtras(Intent intent) {
        LinkedHashMap extras = new LinkedHashMap();
        for (String key : NOTIFICATION_EXTRA_KEYS) {
            String prefixedKey = "fm_notification_" + key;
            String fallbackExtra = null;
            // The prefixed key is read first, and the bare key is used only as a fallback.
            String prefixedExtra = intent == null ? 
                    null : intent.getStringExtra(prefixedKey);
            String rawValue = prefixedExtra;
            if (prefixedExtra == null) {
                if (intent != null) {
                    fallbackExtra = intent.getStringExtra(key);
                }
                rawValue = fallbackExtra;
            }
            // A missing value and a whitespace-only value both become the empty string and are
            // skipped below.
            String value = rawValue == null ? null : StringsKt.trim(rawValue).toString();
            if (value == null) {
                value = "";
            }
            if (value.length() > 0) {
                extras.put(key, value);
            }
            // Both extras are removed even when the key was absent or blank, so no stale value is
            // left for a later read of this intent.
            if (intent != null) {
                intent.removeExtra(prefixedKey);
            }
            if (intent != null) {
                intent.removeExtra(key);
            }
        }
        return extras;
    }


    /**
     * Registers the general notification channel with the system default notification sound and
     * notification/sonification audio attributes. Below API 26 it returns at once, since channels
     * don't exist there.
     */
    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        ApiCompat.prepareChannels();
        NotificationChannel channel = ApiCompat.newNotificationChannel();
        ApiCompat.configureNotificationChannel(channel);
        Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        ApiCompat.setChannelAudio(channel, defaultUri, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        ApiCompat.finishNotificationChannel(channel);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public final String getCachedEngineId() {
        return "future_manager_main_engine";
    }

    @Override
    public final void configureFlutterEngine(Engine engine) {
        createNotificationChannel();
        PlatformChannel channel = new PlatformChannel(engine.executor, "future_manager/notifications");
        // Stored so onNewIntent can push taps to Dart. It stays null until the engine is
        // configured, and taps that arrive before then are not forwarded.
        this.methodChannel = channel;
        channel.setHandler((method, arguments, result) -> {
            if (!"requestNotificationPermission".equals(method)) {
                result.notImplemented();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // There is no notification permission to ask for before API 33.
                result.success(true);
            } else {
                // The Dart result is answered later, from onRequestPermissionsResult, which checks
                // for request code 4201.
                this.permissionCallback = granted -> result.success(granted);
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 4201);
            }
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The service is started each time this activity is created, as well as from BootReceiver.
        // Starting a service that is already running leaves it running.
        Intent serviceIntent = new Intent(this, ConnectionForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompat.startForegroundService(this, serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        Map extras = extractNotificationExtras(intent);
        if (!extras.isEmpty()) {
            PlatformChannel channel = this.methodChannel;
            if (channel != null){
                channel.invoke("notificationTap", extras, null);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 4201) {
            return;
        }
        // An empty grantResults array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionCallback callback = this.permissionCallback;
        if (callback != null) {
            callback.onResult(granted);
        }
        // Clearing the callback means a Dart request is answered at most once, and a result with
        // no pending request is ignored.
        this.permissionCallback = null;
    }
}
