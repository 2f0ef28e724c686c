package com.veldetix.sdk;

/**
 * Stand-in for the VeldeTix ad SDK's load listener (the ad service is not rebuilt): told when a
 * load starts.
 */
public interface AFLoadListener {
	void onStart();
}
