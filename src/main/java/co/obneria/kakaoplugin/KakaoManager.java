/*
 * Connects Unity calls to one shared Kakao client. init parses a JSON config, builds the client on
 * the application context of Unity's current activity, and forwards later token changes to the
 * Unity object "Kakao". invoke posts a JSON string to a main-looper Handler. The Handler decodes
 * the string and uses reflection to call the public method named in its methodName field. Each of
 * those methods reads a delegateId and passes it to a KakaoResponseHandlerForUnity, so replies
 * reach Unity tagged with that id. init must run before invoke or before any method that uses
 * kakao.
 */
package co.obneria.kakaoplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoManager 
{
	/**
	 * KakaoResponseHandlerForUnity.onError reports this code to Unity for any HTTP status other
	 * than 200.
	 */
	static public final int NETWORK_ERROR = 6;
	
	private static KakaoManager kakaoManager = null;
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static KakaoManager getInstance()
	{
		if(kakaoManager == null)
			kakaoManager = new KakaoManager();
		
		return kakaoManager;
	}
	
	private Kakao kakao = null;
	/**
	 * Empty until init copies the tokens from the config; the token listener updates them whenever
	 * the client sets new tokens.
	 */
	private String accessToken = "";
	private String refreshToken = "";
	
	public Kakao getkakao(){
		return kakao;
	}

	public String getAccessToken(){
	    return accessToken;
	}
	
	public String getRefreshToken(){
	    return refreshToken;
	}
	
	public boolean hasToken() {
		return kakao.hasTokens();
	}
	
	public String getPushToken(){
		return kakao.getPushToken();
	}
	
	public void init(String jsonStr) throws Exception {
		
		// Created first so it is bound to the main looper of Unity's current activity; messages
		// posted by invoke are handled there one at a time, in posting order.
		invokeHandler = new Handler(UnityPlayer.currentActivity.getMainLooper()) {
		    @Override
		    public void handleMessage(Message msg) {
		        String jsonStr = (String)msg.obj;
			    JSONObject json = KakaoManager.this.decode(jsonStr);
				KakaoManager.this.handleInvoke(json);
		    }
		};
		
		// The config must contain clientId, clientSecret, redirectUrl, accessToken and
		// refreshToken; getString throws JSONException on a missing key, which ends init before
		// the client is built.
		JSONObject jsonObj = decode(jsonStr);
		
		String clientId = jsonObj.getString("clientId");
		String clientSecret = jsonObj.getString("clientSecret");
		String redirectUri = jsonObj.getString("redirectUrl");
		accessToken = jsonObj.getString("accessToken");
		refreshToken = jsonObj.getString("refreshToken");
		
		Context context = getContext();
        kakao = new Kakao(context, clientId, clientSecret, redirectUri);
        
        // Keeps the cached fields in step with the client and sends each new pair to Unity's
        // InvokeTokenChangedEvent as JSON with accessToken and refreshToken.
        kakao.setTokenListener(new Kakao.KakaoTokenListener(){
			@Override
			public void onSetTokens(String accessToken, String refreshToken) {
				KakaoManager.this.accessToken = accessToken; 
				KakaoManager.this.refreshToken = refreshToken;
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("accessToken", KakaoManager.this.accessToken);
					jsonObj.put("refreshToken", KakaoManager.this.refreshToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				UnityPlayer.UnitySendMessage("Kakao", "InvokeTokenChangedEvent", jsonObj.toString()); 
			}     	
        });
        
        kakao.setTokens(accessToken, refreshToken);
	}
	
	private Handler invokeHandler;
	@SuppressLint("HandlerLeak")
	public void invoke(String jsonStr)
	{
	    // Posting to the Handler, instead of calling handleInvoke directly, moves the work from
	    // the calling thread onto the main looper.
	    Message msg = new Message();
	    msg.obj = jsonStr;
	    invokeHandler.sendMessage(msg);
	}
	
	public void handleInvoke(JSONObject jsonObj) 
	{	
		try 
	  	{
			String methodName = jsonObj.getString("methodName");
			
			Log.d("method name : ", methodName); 
			
			// Looks up a public method of this class that takes one JSONObject; for example
			// {"methodName":"friends","delegateId":7} runs friends(json). An unknown name, or an
			// exception thrown inside the target method, is only printed.
			Method method = getClass().getMethod(methodName,  new Class[] {JSONObject.class});
			method.invoke(this,jsonObj);			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}	  	
	}	
	
	public void login(JSONObject jsonObj) throws JSONException 
	{
		// Login is started from Unity's activity with request code 0 in a separate
		// KakaoLoginActivity, whose onActivityResult passes the result on to the client.
		long delegateId = jsonObj.getLong("delegateId");
		Intent intent = new Intent(getContext(), KakaoLoginActivity.class);
		intent.putExtra("delegateId", delegateId);
		UnityPlayer.currentActivity.startActivityForResult(intent, 0);
	}

	public void logout(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		kakao.logout(makeHandler(delegateId));
	}

	public void unregister(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		kakao.unregister(makeHandler(delegateId));
	}

	public void localUser(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		kakao.localUser(makeHandler(delegateId));
	}

	public void friends(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		kakao.friends(makeHandler(delegateId));
	}
	
	public void sendMessage(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		String receiverId = jsonObj.getString("receiverId");
		String chatTokenId = jsonObj.getString("chatTokenId");
		String msg = jsonObj.getString("message");
		String exeUrl = jsonObj.getString("executeUrl");
		
		ArrayList<Map<String, String>> metaInfo = new ArrayList<Map<String, String>>();
		Map<String, String> metaInfoAndroid = new HashMap<String, String>();
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("executeurl", exeUrl);
		metaInfo.add(metaInfoAndroid);
		
		Map<String, String> metaInfoIos = new HashMap<String, String>();
		metaInfoIos.put("os", "ios");
		metaInfoIos.put("devicetype", "phone");
		metaInfoIos.put("executeurl", exeUrl);
		metaInfo.add(metaInfoIos);
		
		// A non-empty chatTokenId sends to that chat room, otherwise the message goes to
		// receiverId. For example, chatTokenId "" with receiverId "42" gives id "42" and isRoom
		// false. Both keys must still be present, because getString throws on a missing key.
		boolean isRoom = false;
		if(chatTokenId == null || chatTokenId.equalsIgnoreCase(""))
			isRoom = false;
		else
			isRoom = true;
		
		String id = "";
		if(isRoom)
			id = chatTokenId;
		else
			id = receiverId;
		
		kakao.sendMessage(getContext(), makeHandler(delegateId), id, isRoom, msg, metaInfo);
	}
	
	public void sendPaymentInfo(JSONObject jsonObj) throws JSONException 
	{
		long delegateId = jsonObj.getLong("delegateId");
		String platform = jsonObj.getString("platform");
		double price = jsonObj.getDouble("price");
		String currency = jsonObj.getString("currency");
		
		// price is read as a double and narrowed to float for the client, so 0.1, for example, is
		// passed as the nearest float value.
		kakao.sendPaymentInfo(makeHandler(delegateId), platform, (float)price, currency);
	}
	
	public void registerPush(JSONObject jsonObj) throws Exception 
	{
		long delegateId = jsonObj.getLong("delegateId");
		String token = jsonObj.getString("token");
		
		kakao.registerPushToken(token, makeHandler(delegateId));
	}
	
	public void unregisterPush(JSONObject jsonObj) throws Exception 
	{
		long delegateId = jsonObj.getLong("delegateId");		
		kakao.unregisterPushToken(makeHandler(delegateId));
	}
	
	public boolean isPushAlert(){
		return kakao.isPushAlert();
	}
	
	public void setPushAlert(JSONObject jsonObj) throws Exception 
	{
		long delegateId = jsonObj.getLong("delegateId");	
		boolean pushAlert = jsonObj.getBoolean("pushAlert");
		kakao.setPushAlert(pushAlert, makeHandler(delegateId));
	}

	public void getPushInfo(JSONObject jsonObj) throws Exception 
	{
		long delegateId = jsonObj.getLong("delegateId");		
		kakao.getPushInfo(makeHandler(delegateId));
	}
	
	public void sendPush(JSONObject jsonObj) throws Exception 
	{
		long delegateId = jsonObj.getLong("delegateId");	
		String id = jsonObj.getString("id");
		String message = jsonObj.getString("message");
		kakao.sendPushMessage(id, message, "{}", makeHandler(delegateId));
	}
	

	/**
	 * Each call creates a new handler, which tags the reply it sends to Unity with the given
	 * delegateId.
	 */
	public KakaoResponseHandler makeHandler(long delegateId) 
	{		
		return new KakaoResponseHandlerForUnity(getContext(), delegateId);
	}
	
	private Context getContext() {
		return UnityPlayer.currentActivity.getApplicationContext();
	}
	
	/**
	 * Returns null instead of throwing when the text is not valid JSON.
	 */
	private JSONObject decode(String jsonStr)
	{
	  JSONObject object;
	  try 
	  { 
		  object = new JSONObject(jsonStr); 
	  } 
	  catch (JSONException e) 
	  {
		  e.printStackTrace();
		  object = null;
      }	

	  return object;
	}
}
