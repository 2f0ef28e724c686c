package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's client; the Kakao sign-in and social service is not rebuilt, and
 * no server stands behind it. It keeps the tokens, the user and the push settings it is given,
 * and answers each call through its handler at once: with no tokens every call but login fails
 * with status 401, else it completes with status 200 and a result built from the call.
 * login asks the Kakao app (an activity for ACTION_LOGIN) for a result that carries the tokens
 * and the user id under the EXTRA_ names below.
 */
public class Kakao {
    public static final String ACTION_LOGIN = "com.kakao.api.action.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_REFRESH_TOKEN = "refresh_token";
    public static final String EXTRA_USER_ID = "user_id";
    private static final int LOGIN_REQUEST_CODE = 0x4b41;

    public interface KakaoTokenListener {
        void onSetTokens(String accessToken, String refreshToken);
    }

    private final String clientId;
    private KakaoTokenListener tokenListener;
    private String accessToken = "";
    private String refreshToken = "";
    private long userId;
    private String pushToken = "";
    private boolean pushAlert = true;

    public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
    }

    public void setTokenListener(KakaoTokenListener listener) {
        tokenListener = listener;
    }

    public void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        if (tokenListener != null) {
            tokenListener.onSetTokens(accessToken, refreshToken);
        }
    }

    public boolean hasTokens() {
        return accessToken != null && accessToken.length() > 0 && refreshToken != null && refreshToken.length() > 0;
    }

    public String getPushToken() {
        return pushToken;
    }

    public boolean isPushAlert() {
        return pushAlert;
    }

    public void login(Activity activity, KakaoResponseHandler handler) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", clientId);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
        if (requestCode != LOGIN_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                || !data.hasExtra(EXTRA_ACCESS_TOKEN) || !data.hasExtra(EXTRA_REFRESH_TOKEN) || !data.hasExtra(EXTRA_USER_ID)) {
            handler.onError(HttpURLConnection.HTTP_UNAUTHORIZED, -HttpURLConnection.HTTP_UNAUTHORIZED, json("message", "login cancelled"));
            return;
        }
        userId = data.getLongExtra(EXTRA_USER_ID, 0);
        setTokens(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_REFRESH_TOKEN));
        answer(handler, json("user_id", userId));
    }

    public void logout(KakaoResponseHandler handler) {
        signOut(handler);
    }

    public void unregister(KakaoResponseHandler handler) {
        signOut(handler);
    }

    public void localUser(KakaoResponseHandler handler) {
        answer(handler, json("user_id", userId));
    }

    /** The stand-in knows no other user, so both lists are empty. */
    public void friends(KakaoResponseHandler handler) {
        answer(handler, json("app_friends_info", new JSONArray(), "friends_info", new JSONArray()));
    }

    public void sendMessage(Context context, KakaoResponseHandler handler, String id, boolean isRoom, String message, List<Map<String, String>> metaInfo) {
        JSONArray metaInfoJson = new JSONArray();
        for (Map<String, String> entry : metaInfo) {
            metaInfoJson.put(new JSONObject(entry));
        }
        answer(handler, json(isRoom ? "chat_id" : "receiver_id", id, "message", message, "metainfo", metaInfoJson));
    }

    public void sendPaymentInfo(KakaoResponseHandler handler, String platform, float price, String currency) {
        answer(handler, json("platform", platform, "price", (double) price, "currency", currency));
    }

    public void registerPushToken(String token, KakaoResponseHandler handler) {
        if (!refusedWithoutTokens(handler)) {
            pushToken = token;
            handler.onComplete(HttpURLConnection.HTTP_OK, 0, json("push_token", token));
        }
    }

    public void unregisterPushToken(KakaoResponseHandler handler) {
        if (!refusedWithoutTokens(handler)) {
            pushToken = "";
            handler.onComplete(HttpURLConnection.HTTP_OK, 0, json("push_token", pushToken));
        }
    }

    public void setPushAlert(boolean pushAlert, KakaoResponseHandler handler) {
        if (!refusedWithoutTokens(handler)) {
            this.pushAlert = pushAlert;
            handler.onComplete(HttpURLConnection.HTTP_OK, 0, json("push_alert", pushAlert));
        }
    }

    public void getPushInfo(KakaoResponseHandler handler) {
        answer(handler, json("push_token", pushToken, "push_alert", pushAlert));
    }

    public void sendPushMessage(String id, String message, String customData, KakaoResponseHandler handler) {
        answer(handler, json("receiver_id", id, "message", message, "custom_data", customData));
    }

    private void signOut(KakaoResponseHandler handler) {
        if (!refusedWithoutTokens(handler)) {
            JSONObject result = json("user_id", userId);
            userId = 0;
            setTokens("", "");
            handler.onComplete(HttpURLConnection.HTTP_OK, 0, result);
        }
    }

    private void answer(KakaoResponseHandler handler, JSONObject result) {
        if (!refusedWithoutTokens(handler)) {
            handler.onComplete(HttpURLConnection.HTTP_OK, 0, result);
        }
    }

    private boolean refusedWithoutTokens(KakaoResponseHandler handler) {
        if (hasTokens()) {
            return false;
        }
        handler.onError(HttpURLConnection.HTTP_UNAUTHORIZED, -HttpURLConnection.HTTP_UNAUTHORIZED, json("message", "no tokens: log in first"));
        return true;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
