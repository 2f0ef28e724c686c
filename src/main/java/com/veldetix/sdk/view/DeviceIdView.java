/*
 * A text bar with white text centered on black; setDeviceId replaces its text with the given id.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The default view's bar that shows the test device id.
 */
class DeviceIdView extends TextView {

	public DeviceIdView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setDeviceId(String deviceId) {
		setText(deviceId);
	}
}
