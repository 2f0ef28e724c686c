package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, the host that loads these plug-ins; Unity itself is not rebuilt.
 * It holds only what the plug-ins use: the activity Unity sets as current, and UnitySendMessage,
 * which writes each message to the Android log (tag "Unity") instead of handing it to a script.
 */
public class UnityPlayer {
    /**
     * Nothing here assigns it; Unity's own player sets its activity.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
