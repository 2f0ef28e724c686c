/*
 * Schedules, cancels and shows local notifications. ScheduleNotification sets an alarm that
 * broadcasts to UnityNotificationReceiver and records the notification in NotificationJson.
 * Cancelling matches the same broadcast by id and removes the record. Notify builds and posts the
 * notification, then drops its record, since a shown notification no longer needs restoring after
 * a reboot.
 */
package com.obneria.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

public class UnityNotificationManager {

    /**
     * The scheduled broadcast, cancellation and the receiver's check all use this action, so
     * changing it in one place breaks the match between them.
     */
    public static final String INTENT_ACTION_NAME = "android_notification_intent_action";

    public static void ScheduleNotification(Context ctx, int id, String title, String body, String ticker, long when) {
        Utils.Log("ScheduleNotification ID : " + id + " Body : " + title);

        if(ctx == null) {
            Utils.LogError("Context Null Exception");
        }
        else {
            Intent intent = new Intent(ctx, UnityNotificationReceiver.class);
            intent.setAction(INTENT_ACTION_NAME);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            intent.putExtra("ticker", ticker);

            // The id doubles as the request code, so each id owns one pending intent.
            // FLAG_UPDATE_CURRENT swaps in the new extras when an id is rescheduled, and setting
            // an alarm with that same intent replaces the old alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Schedule the alarm!
            AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP treats when as wall-clock time and wakes the device. when itself is not
            // put in the intent.
            am.set(AlarmManager.RTC_WAKEUP, when, pIntent);

            // 디바이스 리부팅 시 복원을 위한 정보 보관
            NotificationJson.AddInfo(ctx, new UnityNotificationInfo(id, title, body, ticker, when));
        }
    }

    public static void CancelNotification(Context ctx, int id){
        Utils.Log("CancelNotification Target ID : " + id);

        try {
            // Extras are left out because pending intent matching ignores them; the component, the
            // action and the id request code are enough to find the scheduled one.
            Intent intent = new Intent(ctx, UnityNotificationReceiver.class);
            intent.setAction(INTENT_ACTION_NAME);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            NotificationJson.RemoveInfo(ctx, id);
        }catch(Exception e)
        {
            Utils.LogError("AlarmManager unschedule failed. " + e.toString());
        }
    }

    public static void CancelAllNotification(Context ctx){
        Utils.Log("Try Cancel All Notification");
        // Loops over a snapshot list, so removing records inside CancelNotification does not
        // disturb the loop.
        ArrayList<UnityNotificationInfo> list = NotificationJson.GetScheduledList(ctx);
        if(list != null){
            for(UnityNotificationInfo info : list){
                CancelNotification(ctx, info.id);
            }
        }
    }

    public static void Notify(Context ctx, int id, String title, String msg, String ticker, PendingIntent pIntent){
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // These flags turn the screen on while the notification is posted. The lock is released at
        // the end.
        WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, "UnityNotificationWakeLock");
        wl.acquire();

        NotificationManager manager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = CreateNotification(ctx, title, msg, ticker, pIntent);
        if(noti != null && manager != null) {
            manager.notify(id, noti);
        }

        NotificationJson.RemoveInfo(ctx, id);
        wl.release();
    }

    private static Notification CreateNotification(Context ctx, String title, String msg, String ticker, PendingIntent pIntent) {
        Notification noti = null;
        if(ctx == null) {
            Utils.LogError("Context Null Exception");
        } else {
            Resources res = ctx.getResources();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setTicker(ticker);
            // The small icon is looked up by the resource name app_icon among the app's drawables.
            builder.setSmallIcon(res.getIdentifier("app_icon",  "drawable", ctx.getPackageName()));

            builder.setAutoCancel(true);
            // The pattern waits 500 ms, then vibrates for 1000 ms.
            builder.setVibrate(new long[]{500, 1000});

            if(pIntent != null) {
                builder.setContentIntent(pIntent);
            }
            noti = builder.build();
        }
        return noti;
    }
}
