/*
 * Starts ConnectionForegroundService on every broadcast this receiver gets. It uses
 * ApiCompat.startForegroundService from API 26 on, and a plain startService call on older
 * releases.
 */
package com.welranix.futuremanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import compat.ApiCompat;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ConnectionForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
