package com.veldetix.sdk.request;

import com.veldetix.ads.AdInfo;

/**
 * Stand-in for the VeldeTix ad SDK's impression request (the ad service is not rebuilt): an ad to
 * show, for the event index it was loaded for.
 */
public class AFImpressionRequest {
	public final int eventIndex;
	private final AdInfo adInfo;

	public AFImpressionRequest(int eventIndex, AdInfo adInfo) {
		this.eventIndex = eventIndex;
		this.adInfo = adInfo;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}
}
