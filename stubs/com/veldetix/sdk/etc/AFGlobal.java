package com.veldetix.sdk.etc;

import android.util.Log;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.AFExceptionListener;

/**
 * Stand-in for the VeldeTix ad SDK's global state (the ad service is not rebuilt): hands each
 * caught exception to the listener set through VeldeTix.setExceptionListener.
 */
public final class AFGlobal {
	private static AFExceptionListener exceptionListener = null;

	public static void setExceptionListener(AFExceptionListener listener) {
		exceptionListener = listener;
	}

	public static void onExceptionCaught(AFException e) {
		Log.w("VeldeTix", "exception caught: " + e.getMessage());
		if (exceptionListener != null) {
			exceptionListener.onExceptionCaught(e);
		}
	}
}
