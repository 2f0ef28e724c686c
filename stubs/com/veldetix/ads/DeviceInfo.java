package com.veldetix.ads;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's device record (the ad service is not rebuilt): one per process, whose
 * unique id is made when it is first asked for.
 */
public class DeviceInfo {
	private static DeviceInfo sharedDevice = null;

	public final String uniqueId = UUID.randomUUID().toString();

	public static synchronized DeviceInfo sharedDevcie() {
		if (sharedDevice == null) {
			sharedDevice = new DeviceInfo();
		}
		return sharedDevice;
	}
}
