package com.veldetix.sdk.view;

import android.app.Activity;
import android.content.Context;

import com.veldetix.sdk.VeldeTix;

/**
 * Stand-in for the part of the VeldeTix ad SDK that lives in the view package (the ad service is
 * not rebuilt). Each AFView's statuses report its ad's click to VeldeTix, and VeldeTix makes the
 * package-private default view and reaches its device-id bar through here.
 */
public class AFViewStatuses {
	private final AFView view;

	AFViewStatuses(AFView view) {
		this.view = view;
	}

	public void clicked() {
		VeldeTix.getInstance((Activity) view.getContext()).onClicked(view.getImpressionRequest());
	}

	public static AFView newDefaultView(Context context) {
		return new AFDefaultViewWrapper(context);
	}

	public static void setDeviceIdVisible(AFView defaultView, boolean visible) {
		((AFDefaultViewWrapper) defaultView).setDeviceIdVisible(visible);
	}
}
