/*
 * Logging and toast helpers for the notification package. Debug messages print only while
 * DEBUG_MODE is set, which it always is here, while errors always print.
 */
package com.obneria.notification;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Utils {
    private static String LogTag = "UnityNotification Plugin";
    private static boolean DEBUG_MODE = true;

    public static void Log(String message){
        if(DEBUG_MODE) {
            Log.d(LogTag, message);
        }
    }

    public static void LogError(String message){
        Log.e(LogTag, message);
    }

    /**
     * Toasts must be shown on the UI thread, so the call is posted to the current Unity activity.
     */
    public static void showToast(final String msg) {
          UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
              }
          }
        );
    }
}
