/*
 * Shows the default ad as a translucent full-screen overlay holding a centered native view, a
 * full-size web view and a device-id strip along the bottom. showImpl picks the native or web
 * child by the ad's view type and closes the other child first, then makes the overlay visible and
 * raises it. closeImpl closes whichever child matches the current request's type, hides the
 * overlay and runs onPostCloseImpl. Both children are given a back-reference to this wrapper, and
 * clicked forwards to the inherited statuses. Tapping the backdrop closes the ad only when the
 * ad's data allows closing on a background click.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldetix.ads.AdInfo;
import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.request.AFImpressionRequest;

class AFDefaultViewWrapper extends AFView{
	private AFDefaultNativeView nativeView = null;
	private AFDefaultWebView webView = null;
	private DeviceIdView deviceIdView = null;

	@Override protected void showImpl( final AFImpressionRequest impressionRequest ) {
		AdInfo adInfo = impressionRequest.getAdInfo();
		// Closing the other child first means only one of the two ad views is showing when
		// consecutive ads switch between native and web.
		switch( adInfo.viewData.viewType ) {
			case NATIVE:
				webView.doCloseAd();
				nativeView.doShowAd( impressionRequest );
				break;
			case WEB:
				nativeView.doCloseAd();
				webView.doShowAd( impressionRequest );
				break;
			// An unknown type is only reported; the device id is still set and the overlay still
			// becomes visible below.
			default:
				AFGlobal.onExceptionCaught( new AFException( AFExceptionCode.UNKNOWN_VIEW_TYPE ) );
				break;
		}

		// The strip's text is refreshed on each show, but whether it is visible is set separately
		// through setDeviceIdVisible.
		DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
		this.deviceIdView.setDeviceId(deviceInfo.uniqueId);

		setVisibility( View.VISIBLE );
		bringToFront();
	}
	
	@Override public boolean isDefaultView() {
		return true;
	}


	@Override protected void closeImpl() {
		AFImpressionRequest impressionRequest = getImpressionRequest();
		// With no current request or ad info, the error is reported and the method returns early,
		// so the overlay keeps its visibility and onPostCloseImpl does not run.
		if( impressionRequest == null ) {
			AFGlobal.onExceptionCaught( new AFException( AFExceptionCode.UNKNOWN_ERROR ) );
			return;
		}
		AdInfo adInfo = impressionRequest.getAdInfo();
		if( adInfo == null ) {
			AFGlobal.onExceptionCaught( new AFException( AFExceptionCode.UNKNOWN_ERROR ) );
			return;
		}

		switch( adInfo.viewData.viewType ) {
			case NATIVE:
				nativeView.doCloseAd();
				break;
			case WEB:
				webView.doCloseAd();
				break;
			default:
				AFGlobal.onExceptionCaught( new AFException( AFExceptionCode.UNKNOWN_VIEW_TYPE ) );
				break;
		}

		setVisibility( View.GONE );
		
		onPostCloseImpl();
	}


    @Override
    protected void startShowAnimation() {
        startAnimation( getShowAnimation() );
    }
    @Override
    protected void startCloseAnimation() {
        startAnimation( getCloseAnimation() );
    }

    public AFDefaultViewWrapper(Context context) {
		super(context);

		// set view
		nativeView = new AFDefaultNativeView(context);
		this.nativeView.setDefaultViewWrapper(this);
		LayoutParams nativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nativeView, nativeParams);
		
		webView = new AFDefaultWebView(context);
		this.webView.setDefaultViewWrapper(this);
		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(webView, webParams);
		
		this.deviceIdView = new DeviceIdView(context);
		// Hidden until setDeviceIdVisible(true); it is added last, so it draws above both ad
		// views.
		this.deviceIdView.setVisibility(View.GONE);
		LayoutParams deviceIdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		deviceIdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(deviceIdView, deviceIdParams);
	    
	    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    
		// An alpha of 100 out of 255 gives about a 39% black scrim behind the ad.
		int bgColor = Color.argb(100, 0, 0, 0);
		setBackgroundColor(bgColor);
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AFImpressionRequest impressionRequest = AFDefaultViewWrapper.this.getImpressionRequest();
				// Taps that arrive before any ad has been shown are ignored.
				if(impressionRequest == null) {
					return;
				}
				
				AdInfo adInfo = impressionRequest.getAdInfo();
				if(adInfo.viewData.canCloseWhenClickedBg)
					close();
			}
		});
    }

	
	public void setDeviceIdVisible(boolean visible) {
		int visibility= visible ? View.VISIBLE : View.GONE;
		this.deviceIdView.setVisibility(visibility);
	}

	public void clicked() {
		statuses.clicked();
	}
}
