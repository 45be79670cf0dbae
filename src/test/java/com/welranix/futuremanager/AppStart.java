/*
 * Runs the app's start under Robolectric and prints each result: the entrypoint the application
 * ran on its engine, whether MainActivity's engine is the one cached under its id, the service
 * that launch started, the channels now registered, and the foreground notification with the
 * activity its tap opens. The steps depend on one another in order: the service is built from the
 * intent recorded when the activity launched, and the foreground notification exists only after
 * the service's create.
 */
package com.welranix.futuremanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import engine.Engine;

import io.flutter.plugin.platform.EngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: `mvn -q test -Dtest=AppStart`. It prints what happened and
 * asserts nothing; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Robolectric has already created the application, so the engine's entrypoint can be read
        // before any activity exists.
        FutureManagerApplication app = (FutureManagerApplication) RuntimeEnvironment.getApplication();
        Engine.Executor executor = app.flutterEngine.executor;
        System.out.println("entrypoint run: bundle path " + executor.entrypoint.bundlePath + ", function " + executor.entrypoint.function);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("engine under \"" + activity.getCachedEngineId() + "\": " + (EngineCache.instance.engines.get(activity.getCachedEngineId()) == activity.engine ? "found, and MainActivity runs on it" : "missing"));
        // Takes the first start recorded on the application; it is null if nothing was started,
        // and then the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("service started: " + started.getComponent().getClassName());
        ConnectionForegroundService service = Robolectric.buildService(ConnectionForegroundService.class, started).create().get();
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("channel " + channel.getId() + ": " + channel.getName() + ", importance " + channel.getImportance() + ", sound " + channel.getSound());
        }
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("foreground notification " + shadowOf(service).getLastForegroundNotificationId() + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("tap opens: " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
