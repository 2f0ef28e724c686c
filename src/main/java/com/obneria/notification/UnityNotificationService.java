/*
 * Runs once per start: it reads the notification's id, title, body and ticker from the start
 * intent, posts the notification with a tap action that opens the app's launch activity, and then
 * stops itself.
 */
package com.obneria.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by UnityNotificationReceiver with the alarm's intent: posts the scheduled notification,
 * whose tap opens the app.
 */
public class UnityNotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra("id", 0);
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // The notification id is also the request code, so each id gets its own pending intent
            // instead of sharing one with another id.
            PendingIntent pIntent = PendingIntent.getActivity(this, id, launch, 0);
            UnityNotificationManager.Notify(this, id, intent.getStringExtra("title"),
                    intent.getStringExtra("body"), intent.getStringExtra("ticker"), pIntent);
        }
        // Stopping by startId ends the service only if no later start has arrived.
        // START_NOT_STICKY keeps the system from restarting it with a null intent after it is
        // killed, and a null intent posts nothing.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
