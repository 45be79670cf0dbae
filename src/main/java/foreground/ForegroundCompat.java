package foreground;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * API 34 and later need a foreground service type when the service goes foreground.
 */
public final class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        // The types declared on the service in the manifest.
        service.startForeground(36363, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
