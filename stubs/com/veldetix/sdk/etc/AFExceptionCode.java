package com.veldetix.sdk.etc;

/**
 * Stand-in for the VeldeTix ad SDK's exception codes (the ad service is not rebuilt).
 */
public enum AFExceptionCode {
	UNKNOWN_VIEW_TYPE,
	UNKNOWN_ERROR,
}
