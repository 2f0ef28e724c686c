/*
 * Static entry points for the Unity side. Each takes the application context from
 * UnityPlayer.currentActivity and hands the call to NotificationJson or UnityNotificationManager.
 * Every public call first checks that the activity exists and otherwise does nothing, so calls
 * made before an activity is set are dropped without notice.
 */
package com.obneria.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class UnityNotification {

    public static void SetRebootScheduler(boolean enable) {
        if (UnityPlayer.currentActivity != null) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            NotificationJson.SetRebootScheduler(context, enable);
        }
    }

    /**
     * when is the alarm time in wall-clock milliseconds, as the manager uses it with RTC_WAKEUP.
     */
    public static void ScheduleNotification(int id, String title, String body, String ticker, long when) {
        if (UnityPlayer.currentActivity != null) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            UnityNotificationManager.ScheduleNotification(context, id, title, body, ticker, when);
        }
    }

    public static void CancelNotification(int id) {
        if (UnityPlayer.currentActivity != null) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            UnityNotificationManager.CancelNotification(context, id);
        }
    }

    public static void CancelAllNotification() {
        if (UnityPlayer.currentActivity != null) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            UnityNotificationManager.CancelAllNotification(context);
        }
    }

    public static void Notify(int id, String title, String body, String ticker) {
        if (UnityPlayer.currentActivity != null) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            UnityNotificationManager.Notify(context, id, title, body, ticker, SelfOpenIntent());
        }
    }

    /**
     * Builds a pending intent that opens the app's own launch activity when the notification is
     * tapped. The request code comes from the current time, so each call tends to get a fresh
     * pending intent rather than reusing an earlier one.
     */
    private static PendingIntent SelfOpenIntent() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        int RequestID = (int) System.currentTimeMillis();
        return PendingIntent.getActivity(context, RequestID, intent, 0);
    }
}
