/*
 * After the device finishes booting, restores the alarms saved by NotificationJson if the reboot
 * flag is on. Otherwise it cancels every saved notification, which also clears them from storage.
 * Rescheduling writes each entry back under the same id, so the store keeps one entry per id.
 */
package com.obneria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class UnityNotificationBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent i) {
        String action = i.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            if(NotificationJson.GetRebootScheduler(ctx)){
                Utils.Log("Reschedule Notification Start");
                ArrayList<UnityNotificationInfo> list = NotificationJson.GetScheduledList(ctx);
                if(list != null && list.size() > 0){
                    for(UnityNotificationInfo info : list){
                        UnityNotificationManager.ScheduleNotification(ctx, info.id, info.title, info.body, info.ticker, info.when);
                    }
                }
            }
            else{
                Utils.Log("Rescheduler disabled");
                UnityNotificationManager.CancelAllNotification(ctx);
            }

        }
    }
}
