package com.veldetix.sdk.reward;

/**
 * Stand-in for the VeldeTix ad SDK's reward item (the ad service is not rebuilt): the reward for
 * a click on the ad of an event index.
 */
public class AFRewardItem {
	public final int eventIndex;

	public AFRewardItem(int eventIndex) {
		this.eventIndex = eventIndex;
	}
}
