/*
 * Reads the signing certificate of the running app package in three forms: hash code, character
 * string and raw bytes. Each getter gets a context through getActivity, which reads
 * UnityPlayer.currentActivity by reflection and falls back to the public _activity field; the
 * reflection lookup happens once, in the constructor. Each getter asks the package manager for the
 * package's signatures and uses only the first one. When the package name is not found, the
 * getters return 0, an empty string or null.
 */
package com.obneria.fxr2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.lang.reflect.Field;

public class SignaturePlugIn
{
	/**
	 * Used only when the Unity field was not found or reading it threw.
	 */
	public Activity _activity;
	private Field _unityPlayerActivityField;
	private Class<?> _unityPlayerClass;
	
	

	/**
	 * If a lookup fails, the field reference stays null and getActivity then uses _activity.
	 */
	public SignaturePlugIn()
	{
		try
		{
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
		}
		catch( ClassNotFoundException e )
		{
			Log.i( "SecurePlugIn", "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch( NoSuchFieldException e )
		{
			Log.i( "SecurePlugIn", "could not find currentActivity field: " + e.getMessage() );
		}
		catch( Exception e )
		{
			Log.i( "SecurePlugIn", "unkown exception occurred locating getActivity(): " + e.getMessage() );
		}
	}

	
	private Activity getActivity()
	{
		// prefer UnityPlayer.currentActivity, fall back to the assigned activity
		if( _unityPlayerActivityField != null )
		{
			try
			{
				// The field is static, so the object argument is ignored and the class object just
				// fills that slot.
				return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
			}
			catch( Exception e )
			{
				Log.i( "Prime31", "error getting currentActivity: " + e.getMessage() );
			}
		}

		return _activity;
	}
	


	

	
	public int getAndroidSignatureHashCode()
	{
		int hashCode = 0;
		
		// Grab the application context
		Context ctx = getActivity().getApplicationContext(); 
		PackageManager pm = ctx.getPackageManager();

		// fetch the package name
		try
		{
			String packageName = ctx.getPackageName();
			PackageInfo info = pm.getPackageInfo( packageName, PackageManager.GET_SIGNATURES );
			hashCode = info.signatures[0].hashCode();
		}
		catch( NameNotFoundException e )
		{
			Log.i( "SecurePlugIn", "Name Not Found Exception: " + e.getMessage() );
		}
		
		return hashCode;
	}

	
	public String getAndroidSignatureString()
	{
		String sig = "";
		
		// Grab the application context
		Context ctx = getActivity().getApplicationContext(); 
		PackageManager pm = ctx.getPackageManager();
		
		try
		{
			// fetch the package name
			String packageName = ctx.getPackageName();
			PackageInfo info = pm.getPackageInfo( packageName, PackageManager.GET_SIGNATURES );
			// toCharsString gives the signature bytes as hex characters, two characters per byte.
			sig = info.signatures[0].toCharsString();
		}
		catch( NameNotFoundException e )
		{
			Log.i( "SecurePlugIn", "Name Not Found Exception: " + e.getMessage() );
		}
		
		return sig;
	}
	

	
	public byte[] getAndroidSignatureBytes()
	{
		byte[] sigBytes = null;
		
		// Grab the application context
		Context ctx = getActivity().getApplicationContext(); 
		PackageManager pm = ctx.getPackageManager();
		
		try
		{
			// fetch the package name
			String packageName = ctx.getPackageName();
			PackageInfo info = pm.getPackageInfo( packageName, PackageManager.GET_SIGNATURES );
			sigBytes = info.signatures[0].toByteArray();

		}
		catch( NameNotFoundException e )
		{
			Log.i( "SecurePlugIn", "Name Not Found Exception: " + e.getMessage() );
		}
		
		return sigBytes;
	}


	
}
