/*
 * Turns a Kakao client reply into a Unity message tagged with the caller's delegate id. Errors go
 * to InvokeOnFailed as {id, error:{code, message}}, and successes go to InvokeOnResponse as {id,
 * result}. Before a success is forwarded, user_id values are rewritten as strings, both at the top
 * level and inside app_friends_info and friends_info entries.
 */
package co.obneria.kakaoplugin;

import android.content.Context;
import android.util.Log;

import com.kakao.api.KakaoResponseHandler;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoResponseHandlerForUnity extends KakaoResponseHandler {

	private long delegateId = 0;

	public KakaoResponseHandlerForUnity(Context context, long delegateId) {
		super(context);
		this.delegateId = delegateId;
	}

	@Override
	protected void onError(int httpStatusCode, int kakaoErrorCode,
			JSONObject result) {
		int errorCode = kakaoErrorCode;
		// Any status but 200 reports NETWORK_ERROR whatever kakaoErrorCode was.
		if (httpStatusCode != HttpURLConnection.HTTP_OK) {
			errorCode = KakaoManager.NETWORK_ERROR;
		}
		// Stays empty when the reply has no message field.
		String errorMsg = "";
		try {
			if (result.has("message")) {
				errorMsg = result.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject errorJson = new JSONObject();
		try {
			errorJson.put("code", errorCode);
			errorJson.put("message", errorMsg);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONObject json = new JSONObject();
		try {
			json.put("id", delegateId);
			json.put("error", errorJson);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("Kakao", "InvokeOnFailed", json.toString());
	}

	@Override
	protected void onComplete(int httpStatusCode, int kakaoErrorCode,
			JSONObject result) {
		JSONObject json = new JSONObject();
		try {

			// Rewrites result in place before it is put into json. If this throws JSONException,
			// id and result are never added and Unity receives "{}".
			modifyKakaoBugItems(result);
			
			json.put("id", delegateId);
			json.put("result", result);
			Log.i("result", result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("Kakao", "InvokeOnResponse", json.toString());
	}

	private void modifyKakaoBugItems(JSONObject result) throws JSONException{
		if (result.has("user_id")) {
			modifyKakaoBugUserItem(result);
		}

		if (result.has("app_friends_info")) {
			JSONArray jsonArray = result.getJSONArray("app_friends_info");
			// Every element must be an object; otherwise getJSONObject throws and the rest of the
			// rewrite is skipped.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				modifyKakaoBugUserItem(jsonObject);
			}
		}
		if (result.has("friends_info")) {
			JSONArray jsonArray = result.getJSONArray("friends_info");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				modifyKakaoBugUserItem(jsonObject);
			}
		}
	}

	// Rewrites user_id as a string value
	private void modifyKakaoBugUserItem(JSONObject userItem) throws JSONException {
		if (userItem.has("user_id")) {
			// optString turns a numeric 12345 into "12345", so Unity receives the id as a string.
			userItem.put("user_id", userItem.optString("user_id"));
		}
	}
	
	
}
