package com.veldetix.sdk;

import android.app.Activity;
import android.util.Log;

import com.veldetix.ads.AdInfo;
import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.packet.AFUrl;
import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.reward.AFRewardItem;
import com.veldetix.sdk.view.AFView;
import com.veldetix.sdk.view.AFViewStatuses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the VeldeTix ad SDK's entry point; the ad service and its server are not rebuilt.
 * It keeps what it is given. Where the real SDK would send a request to its server, it writes one
 * log line (tag "VeldeTix") naming the AFUrl endpoint and the values it would send. load prepares
 * a stand-in ad for the next show: native for an even event index, web for an odd one. show puts
 * the project's default view up with it, added once over the activity's content. Each click on an
 * ad earns a reward item, which checkRewardItems makes available.
 */
public class VeldeTix {
	private static final String TAG = "VeldeTix";

	private static String apiKey = null;
	private static AFLoadListener loadListener = null;
	private static String pushRegistrationId = "";
	private static int timeoutInterval = 0;
	private static VeldeTix instance = null;

	private final Activity activity;
	private AFView defaultView = null;
	private AFImpressionRequest loadedAd = null;
	private int numberOfInAppPurchases = 0;
	private final Map<Integer, Object> customParameters = new TreeMap<Integer, Object>();
	private String referrer = "";
	private final List<AFRewardItem> earnedRewardItems = new ArrayList<AFRewardItem>();
	private List<AFRewardItem> availableRewardItems = new ArrayList<AFRewardItem>();

	private VeldeTix(Activity activity) {
		this.activity = activity;
	}

	public static synchronized VeldeTix getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new VeldeTix(activity);
		}
		return instance;
	}

	public static void setApiKey(String apiKey) {
		VeldeTix.apiKey = apiKey;
	}

	public static void setLoadListener(AFLoadListener loadListener) {
		VeldeTix.loadListener = loadListener;
	}

	public static void setExceptionListener(AFExceptionListener exceptionListener) {
		AFGlobal.setExceptionListener(exceptionListener);
	}

	public static void setPushRegistrationId(String pushRegistrationId) {
		VeldeTix.pushRegistrationId = pushRegistrationId;
	}

	public static void setTimeoutInterval(int timeoutInterval) {
		VeldeTix.timeoutInterval = timeoutInterval;
	}

	public void startSession() {
		send(AFUrl.SESSION, 0);
	}

	public void load() {
		load(0);
	}

	public void load(int eventIndex) {
		if (loadListener != null) {
			loadListener.onStart();
		}
		send(AFUrl.REQUEST, eventIndex);
		AdInfo.ViewType viewType = eventIndex % 2 == 0 ? AdInfo.ViewType.NATIVE : AdInfo.ViewType.WEB;
		loadedAd = new AFImpressionRequest(eventIndex, new AdInfo(viewType, true, "Stand-in ad for event " + eventIndex));
	}

	public void show() {
		show(0);
	}

	public void show(int eventIndex) {
		if (loadedAd == null || loadedAd.eventIndex != eventIndex) {
			load(eventIndex);
		}
		send(AFUrl.IMPRESSION, eventIndex);
		defaultView().show(loadedAd);
		loadedAd = null;
	}

	public void closeDefaultView() {
		defaultView().close();
	}

	public void setNumberOfInAppPurchases(int numberOfInAppPurchases) {
		this.numberOfInAppPurchases = numberOfInAppPurchases;
	}

	public void setCustomParameterValue(int index, boolean value) {
		customParameters.put(index, value);
	}

	public void setCustomParameterValue(int index, long value) {
		customParameters.put(index, value);
	}

	public void setPrintTestDeviceId(boolean isPrinting) {
		AFViewStatuses.setDeviceIdVisible(defaultView(), isPrinting);
	}

	public String getTestDeviceId() {
		return DeviceInfo.sharedDevcie().uniqueId;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public void checkRewardItems(boolean isSynchronized) {
		availableRewardItems = new ArrayList<AFRewardItem>(earnedRewardItems);
	}

	public List<AFRewardItem> getAvailableRewardItems() {
		return availableRewardItems;
	}

	/** Called through an ad view's statuses when its ad is tapped. */
	public void onClicked(AFImpressionRequest impressionRequest) {
		send(AFUrl.CLICKED, impressionRequest.eventIndex);
		earnedRewardItems.add(new AFRewardItem(impressionRequest.eventIndex));
	}

	private AFView defaultView() {
		if (defaultView == null) {
			defaultView = AFViewStatuses.newDefaultView(activity);
			activity.addContentView(defaultView, defaultView.getLayoutParams());
		}
		return defaultView;
	}

	private void send(AFUrl url, int eventIndex) {
		Log.i(TAG, url + " apiKey=" + apiKey + " eventIndex=" + eventIndex + " referrer=" + referrer
				+ " inAppPurchases=" + numberOfInAppPurchases + " customParameters=" + customParameters
				+ " timeoutInterval=" + timeoutInterval + " pushRegistrationId=" + pushRegistrationId);
	}
}
