/*
 * Keeps a foreground service running while a power-button press count is set, counting screen on
 * and off broadcasts as presses. Presses less than 1.5 seconds apart form a series; once a series
 * reaches the count, the service opens WidgetActivity in a new task and starts counting again.
 * updateService starts or stops the service to match the setting.
 */
package com.dorlavan.rescuer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

public final class PowerButtonService extends Service {

    private int presses;
    private long lastPress;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long now = SystemClock.elapsedRealtime();
            // With broadcasts 300, 2000, 300 and 300 ms apart, counts run 1, 2, 1, 2, 3: the long
            // gap restarts the series.
            presses = now - lastPress < 1500 ? presses + 1 : 1;
            lastPress = now;
            if (presses >= getCount(context)) {
                presses = 0;
                startActivity(new Intent(context, WidgetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    public static void updateService(Context context) {
        Intent intent = new Intent(context, PowerButtonService.class);
        // A count of 0, the default, stops the service.
        if (getCount(context) > 0) {
            // This obliges the service to call startForeground soon after starting, which onCreate
            // does.
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.stopService(intent);
        }
    }

    private static int getCount(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_power_button_count", "0"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before the notification that names it is posted.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder("power_button", NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.pref_power_button_count))
                        .build());
        startForeground(1, new NotificationCompat.Builder(this, "power_button")
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(getString(R.string.power_button_on))
                .setOngoing(true)
                .build());
        // Both directions count, since each power-button press turns the screen either off or on.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
