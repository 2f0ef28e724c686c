/*
 * Reports an app install through the Facebook SDK, running the call on the main thread with the
 * current Unity activity's application context.
 */
package com.obneria.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.Settings;
import com.unity3d.player.UnityPlayer;

public class CpiHelper
{

	public static void publishInstall(final String appId) {
		final Context context = UnityPlayer.currentActivity.getApplicationContext();
		Handler handler = new Handler(Looper.getMainLooper ()){
			@Override
			public void handleMessage(Message msg) {
				Settings.publishInstallAsync(context, appId);
			}
		};

		// Any message runs handleMessage once on the main looper.
		handler.sendEmptyMessage(0);
	}
}
