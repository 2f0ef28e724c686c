/*
 * Names the full request addresses used by the SDK: each constant's text is the shared base
 * address followed by its own path, and BASE gives the bare base address.
 */
package com.veldetix.sdk.packet;

public enum AFUrl{
	BASE(""),
	REQUEST("/ad_requests"),
	IMPRESSION("/ad_impressions"),
	CACHED("/ad_requests/cached"),
	CLICKED("/clicked"),
	SESSION("/app_sessions"),
	PUSH_RUN("/push_notifications"),
	;
	
	private static final String BaseUrl = "https://tp.adserver.example";
	private String url;
	private AFUrl(String path){
		url = BaseUrl + path;
	}
	@Override
	public String toString(){
		return url;
	}
}
