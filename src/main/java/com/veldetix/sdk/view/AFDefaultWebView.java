/*
 * A hidden web view that shows an ad by loading its content as an HTML string in UTF-8 and then
 * becoming visible. Closing hides it again, and each finger lift on it is reported to the wrapper
 * as a click.
 */
package com.veldetix.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veldetix.sdk.request.AFImpressionRequest;

/**
 * The default view's web child: loads the ad's content as HTML, and reports a tap on it to the
 * wrapper.
 */
class AFDefaultWebView extends WebView {
	private AFDefaultViewWrapper defaultViewWrapper = null;

	@SuppressLint("ClickableViewAccessibility")
	public AFDefaultWebView(Context context) {
		super(context);
		setVisibility(View.GONE);
		// The page handles the touch too; a finished tap counts as a click on the ad.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only ACTION_UP counts, so any gesture that ends on the view, a tap or a
					// drag, reports exactly one click, and the down and move events report none.
					defaultViewWrapper.clicked();
				}
				return false;
			}
		});
	}

	public void setDefaultViewWrapper(AFDefaultViewWrapper defaultViewWrapper) {
		this.defaultViewWrapper = defaultViewWrapper;
	}

	public void doShowAd(AFImpressionRequest impressionRequest) {
		loadDataWithBaseURL(null, impressionRequest.getAdInfo().viewData.content, "text/html", "utf-8", null);
		setVisibility(View.VISIBLE);
	}

	public void doCloseAd() {
		setVisibility(View.GONE);
	}
}
