package com.veldetix.sdk;

/**
 * Stand-in for the VeldeTix ad SDK's exception listener (the ad service is not rebuilt): told of
 * each exception the SDK catches.
 */
public interface AFExceptionListener {
	void onExceptionCaught(AFException e);
}
