/*
 * Exposes static entry points for Unity scripts to call into the SDK. Most methods post a runnable
 * to the current Unity activity's UI thread, which fetches the VeldeTix instance for that activity
 * and forwards the call, so the effect may happen after the method returns. init,
 * setTimeoutInterval, getTestDeviceId, getAppName and getAvailableRewardItems run directly on the
 * caller's thread instead. init sets the API key and installs load and exception listeners with
 * empty bodies. setGCMSenderId stores the sender id and, when it is not null, registers for push
 * messages on the UI thread and passes the registration id to the SDK.
 */
package com.veldetix.unity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.AFExceptionListener;
import com.veldetix.sdk.AFLoadListener;
import com.veldetix.sdk.VeldeTix;
import com.veldetix.sdk.reward.AFRewardItem;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class VeldeTixPlugin{
	/**
	 * Set only by setGCMSenderId and null until then; passing null there stores null and skips
	 * push registration.
	 */
	public static String gcmSenderId = null;

	public static void init( String apiKey) {
		VeldeTix.setApiKey( apiKey );
		// Both listener bodies are empty, so load starts and caught exceptions produce no callback
		// to the Unity side.
		VeldeTix.setLoadListener(new AFLoadListener() {
			@Override public void onStart() {
			}
		});
		
		VeldeTix.setExceptionListener( new AFExceptionListener() {
			@Override public void onExceptionCaught( AFException e ) {
			}
		});
	}

	public static void setGCMSenderId( String gcmSenderId ){
		VeldeTixPlugin.gcmSenderId = gcmSenderId;
		
		if( gcmSenderId != null ) {
			final String senderId = gcmSenderId; //To use in anonymous runnable class
			UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
				@Override public void run() {
					GCMRegistrar.checkDevice( UnityPlayer.currentActivity );
					GCMRegistrar.checkManifest( UnityPlayer.currentActivity );
					String pushRegistrationId = GCMRegistrar.getRegistrationId( UnityPlayer.currentActivity );
					// When no id is stored, registration is requested, but the empty id is still
					// passed to setPushRegistrationId in this run because register does not return
					// the new id.
					if( pushRegistrationId.equals( "" ) )
						GCMRegistrar.register( UnityPlayer.currentActivity, senderId );
					VeldeTix.setPushRegistrationId( pushRegistrationId );
				}
			} );
		}
	}

	public static void startSession() {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.startSession();
			}
		} );
	}

	

	public static void load( ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.load();
			}
		} );
	}

	/**
	 * Same as load() but passes the event index through; the parameter is final so the runnable
	 * can capture it.
	 */
	public static void load( final int eventIndex ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.load(eventIndex);
			}
		} );
	}

	public static void show() {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.show();
			}
		} );
	}

	public static void show(final int eventIndex ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.show(eventIndex);
			}
		} );
	}

	public static void closeDefaultView() {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.closeDefaultView();
			}
		} );
	}

	public static void setInAppPurchaseCount( final int count ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run() {
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.setNumberOfInAppPurchases(count);
			}
		} );
	}

	public static void setCustomParameter( final int index, final boolean value ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run() {
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.setCustomParameterValue( index, value );
			}
		} );
	}
	
	public static void setCustomParameter( final int index, final long value ) {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run() {
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.setCustomParameterValue( index, value );
			}
		} );
	}

	/**
	 * Applied directly on the caller's thread through the static setter, with no instance lookup.
	 */
	public static void setTimeoutInterval(final int timeoutInterval){
		VeldeTix.setTimeoutInterval(timeoutInterval);
	}

	public static void setPrintTestDeviceId( final boolean isPrinting ){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.setPrintTestDeviceId(isPrinting);
			}
		} );
	}
	
	/**
	 * Runs on the calling thread so the id can be returned directly, unlike the calls that are
	 * posted to the UI thread.
	 */
	public static String getTestDeviceId(){
		VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
		return veldeTix.getTestDeviceId();
	}

	/**
	 * Logs at info level under the tag VeldeTix once the posted runnable runs.
	 */
	public static void printTestDeviceIdByLog() {
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run() {
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				String testDeviceId = veldeTix.getTestDeviceId();
				Log.i("VeldeTix", "VeldeTix.getTestDeviceId() = " + testDeviceId);
			}
		} );
	}
	
	public static void printReferrerByLog(){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				String referrer = veldeTix.getReferrer();
				Log.i("VeldeTix", "VeldeTix.getReferrer() = " + referrer);
			}
		} );
	}
	
	public static void setReferrer(final String referrer){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run() {
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.setReferrer(referrer);
			}
		} );
	}
	
	@SuppressLint("NewApi")
	public static String getAppName( Context context) {
		String appName = null;
		try {
			// If labelRes is 0 or is not found, getString throws; the exception is swallowed and
			// the finally block puts the fallback text in its place.
			int labelRes = context.getApplicationInfo().labelRes;
			appName = context.getApplicationContext().getString(labelRes);
		} catch( Exception e ) {
			//do nothing
		} finally {
			if(appName == null)
				appName = "app_name is not set";
		}
		return appName;
	}
	
	public static void checkRewardItems( final boolean isSynchronized ){
		UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
			@Override public void run(){
				VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
				veldeTix.checkRewardItems(isSynchronized);
			}
		} );
	}
	
	/**
	 * Runs on the calling thread and returns the instance's current list, so a checkRewardItems
	 * call still waiting on the UI thread may not be reflected yet.
	 */
	public static List<AFRewardItem> getAvailableRewardItems(){
		VeldeTix veldeTix = VeldeTix.getInstance(UnityPlayer.currentActivity);
		return veldeTix.getAvailableRewardItems();
	}
	
}
