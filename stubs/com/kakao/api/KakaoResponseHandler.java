package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's response handler; the Kakao service is not rebuilt. Kakao hands
 * every answer to one of these two methods.
 */
public abstract class KakaoResponseHandler {
    public KakaoResponseHandler(Context context) {
    }

    protected abstract void onComplete(int httpStatusCode, int kakaoErrorCode, JSONObject result);

    protected abstract void onError(int httpStatusCode, int kakaoErrorCode, JSONObject result);
}
