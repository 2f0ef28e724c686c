package com.veldetix.sdk;

import com.veldetix.sdk.etc.AFExceptionCode;

/**
 * Stand-in for the VeldeTix ad SDK's exception (the ad service is not rebuilt); its message is
 * the code's name.
 */
public class AFException extends Exception {
	public AFException(AFExceptionCode code) {
		super(code.name());
	}
}
