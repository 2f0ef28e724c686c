/*
 * A hidden white text view with black 18sp text and 24 dp of padding, converted to pixels for this
 * context. Showing an ad sets its text to the ad's content and makes it visible, closing hides it,
 * and a tap goes to the wrapper.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.util.converter.DpToPx;

/**
 * The default view's native child: shows the ad's content as text, and reports a tap on it to the
 * wrapper.
 */
class AFDefaultNativeView extends TextView {
	private static final int PADDING_DP = 24;

	private AFDefaultViewWrapper defaultViewWrapper = null;

	public AFDefaultNativeView(Context context) {
		super(context);
		setVisibility(View.GONE);
		setBackgroundColor(Color.WHITE);
		setTextColor(Color.BLACK);
		setTextSize(18);
		int padding = DpToPx.convert((float) PADDING_DP, context);
		setPadding(padding, padding, padding, padding);
		// The wrapper is read only when a tap arrives, so setDefaultViewWrapper has to run before
		// the view is shown and can be tapped.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultViewWrapper.clicked();
			}
		});
	}

	public void setDefaultViewWrapper(AFDefaultViewWrapper defaultViewWrapper) {
		this.defaultViewWrapper = defaultViewWrapper;
	}

	public void doShowAd(AFImpressionRequest impressionRequest) {
		setText(impressionRequest.getAdInfo().viewData.content);
		setVisibility(View.VISIBLE);
	}

	public void doCloseAd() {
		setVisibility(View.GONE);
	}
}
