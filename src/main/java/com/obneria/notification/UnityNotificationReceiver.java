/*
 * Forwards the alarm broadcast to UnityNotificationService by retargeting the same intent, so its
 * id, title, body and ticker extras go along; other actions are ignored.
 */
package com.obneria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnityNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(UnityNotificationManager.INTENT_ACTION_NAME)) {
            intent.setClass(context, UnityNotificationService.class);
            context.startService(intent);
        }
    }
}
