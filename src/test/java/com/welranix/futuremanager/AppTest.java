/*
 * Checks the app's start-up paths under Robolectric: the application running main on one cached
 * engine, MainActivity attaching to it and starting ConnectionForegroundService, the service going
 * foreground, boot starting the service, notification taps reaching Dart, the
 * notification-permission round trip, and the notification channel's settings. Calls from Dart are
 * driven by calling the stub channel's handler directly, and what goes to Dart is read from its
 * sent list.
 */
package com.welranix.futuremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import compat.ApiCompat;

import injector.Injector;

import io.flutter.plugin.platform.EngineCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.PlatformChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric makes a new application for each test, so recorded service starts don't carry
     * over between tests.
     */
    private final FutureManagerApplication app = (FutureManagerApplication) RuntimeEnvironment.getApplication();

    /**
     * Reads only the first recorded start, which must name ConnectionForegroundService.
     */
    private void assertServiceStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionForegroundService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void appStartRunsMainOnOneCachedEngine() {
        assertEquals("main", app.flutterEngine.executor.entrypoint.function);
        // The engine ran the bundle found by the shared loader, which the Engine constructor
        // initializes.
        assertEquals(Injector.instance().loader.initResult.bundlePath, app.flutterEngine.executor.entrypoint.bundlePath);
        assertSame(app.flutterEngine, EngineCache.instance.engines.get("future_manager_main_engine"));
    }

    @Test
    public void launchAttachesToCachedEngineAndStartsService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(app.flutterEngine, activity.engine);
        assertServiceStarted();
    }

    @Test
    public void serviceGoesForegroundWithOngoingNotification() {
        ConnectionForegroundService service = Robolectric.buildService(ConnectionForegroundService.class).create().get();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(ApiCompat.CONNECTION_CHANNEL_ID));
        assertEquals(36363, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Future Manager đang kết nối", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Duy trì kết nối máy chủ để không bỏ lỡ thông báo", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // START_STICKY asks Android to recreate the service after killing it; the null intent is
        // what such a restart passes.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void bootCompletedStartsService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver runs on the main looper, so the looper must be drained before the start is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertServiceStarted();
    }

    @Test
    public void notificationTapReachesDart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object[]> sent = controller.get().methodChannel.sent;
        Intent tap = new Intent().putExtra("fm_notification_page", " chat ").putExtra("page", "home")
                .putExtra("conversation_id", " 12 ").putExtra("fm_notification_project_id", "  ").putExtra("task_id", "7");
        controller.newIntent(tap);
        assertEquals(1, sent.size());
        assertEquals("notificationTap", sent.get(0)[0]);
        // Values are trimmed, the blank project id is left out, and fm_notification_page wins over
        // the plain page extra.
        assertEquals("{page=chat, conversation_id=12, task_id=7}", sent.get(0)[1].toString());
        // Handling clears the intent's extras, leaving nothing for a later pass over the same
        // intent.
        assertNull(tap.getExtras());
        // An intent with no tap extras sends nothing to Dart.
        controller.newIntent(new Intent());
        assertEquals(1, sent.size());
    }

    @Test
    public void notificationPermissionAnswersDartOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        PlatformChannel.Result result = new PlatformChannel.Result() {
            public void success(Object value) {
                answers.add(value);
            }

            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
        activity.methodChannel.handler.onCall("requestNotificationPermission", null, result);
        // The request goes out with code 4201; only results for that code reach the callback.
        assertEquals(4201, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, permissions, new int[]{0});
        // Answers Dart true and clears the callback, so the denial on the next line finds none and
        // is dropped.
        activity.onRequestPermissionsResult(4201, permissions, new int[]{0});
        activity.onRequestPermissionsResult(4201, permissions, new int[]{-1});
        // The first request is still open to the framework, which answers a second one at once
        // with an empty result.
        activity.methodChannel.handler.onCall("requestNotificationPermission", null, result);
        activity.methodChannel.handler.onCall("somethingElse", null, result);
        // true comes from the grant, false from the empty answer to the second request, then
        // notImplemented for the unknown method.
        assertEquals(Arrays.asList(true, false, "not implemented"), answers);
        // No callback is left waiting after the last answer.
        assertNull(activity.permissionCallback);
    }

    @Test
    public void launchCreatesHighImportanceChannelWithDefaultSound() {
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(ApiCompat.NOTIFICATION_CHANNEL_ID);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The channel was given the system default notification sound through its audio setting.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel.getSound());
    }
}
