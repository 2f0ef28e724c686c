/*
 * Drives KakaoManager through its JSON invoke entry point inside a Robolectric activity and checks
 * what it sends back to Unity. Each call names a method and a delegate id. Each answer appears as
 * a log line under the tag Unity, which lastSent reads as Kakao, a dot, the method, a space and a
 * JSON argument. Results go to InvokeOnResponse and failures to InvokeOnFailed, both carrying the
 * call's id, and token changes go to InvokeTokenChangedEvent.
 */
package co.obneria.kakaoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kakao.api.Kakao;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KakaoManagerTest {
    private Activity unityActivity;
    private KakaoManager manager;

    @Before
    public void setUp() throws Exception {
        // startLogin checks that the login activity is started from UnityPlayer.currentActivity,
        // so a fresh activity is put there before the manager is used.
        unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unityActivity;
        manager = KakaoManager.getInstance();
        // init runs before every test, so each test starts with access-1 and refresh-1 whatever an
        // earlier test left behind.
        manager.init(initJson("access-1", "refresh-1"));
    }

    private static String initJson(String accessToken, String refreshToken) {
        return "{\"clientId\":\"client\",\"clientSecret\":\"secret\",\"redirectUrl\":\"kakao://oauth\","
                + "\"accessToken\":\"" + accessToken + "\",\"refreshToken\":\"" + refreshToken + "\"}";
    }

    private void invoke(String json) {
        manager.invoke(json);
        // The main looper is run until empty after each call, so any reply posted to it has
        // reached Unity before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int unityMessageCount() {
        return ShadowLog.getLogsForTag("Unity").size();
    }

    /** The last message of that method that reached the "Kakao" game object. */
    private static JSONObject lastSent(String method) throws JSONException {
        // The trailing space stops a method name from matching a longer name that starts with it.
        // The loop keeps the last match, so an earlier answer to the same method is ignored.
        String prefix = "Kakao." + method + " ";
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg.substring(prefix.length());
            }
        }
        assertNotNull(method + " reached Unity", found);
        return new JSONObject(found);
    }

    /**
     * Checks that the latest response carries the expected delegate id and returns its result
     * object; for example, lastResult(7) fails if the last InvokeOnResponse answered id 6.
     */
    private static JSONObject lastResult(long delegateId) throws JSONException {
        JSONObject response = lastSent("InvokeOnResponse");
        assertEquals(delegateId, response.getLong("id"));
        return response.getJSONObject("result");
    }

    @Test
    public void initHandsTheTokensToKakaoAndUnity() throws Exception {
        JSONObject event = lastSent("InvokeTokenChangedEvent");
        assertEquals("access-1", event.getString("accessToken"));
        assertEquals("refresh-1", event.getString("refreshToken"));
        assertTrue(manager.getkakao().hasTokens());
        assertTrue(manager.hasToken());
        assertEquals("access-1", manager.getAccessToken());
        assertEquals("refresh-1", manager.getRefreshToken());

        // init needs every key: this string lacks refreshToken, and the JSON read throws instead
        // of falling back to a default.
        assertThrows(JSONException.class, () -> manager.init(
                "{\"clientId\":\"c\",\"clientSecret\":\"s\",\"redirectUrl\":\"r\",\"accessToken\":\"a\"}"));
    }

    private KakaoLoginActivity startLogin(long delegateId) {
        // login does not answer at once. It starts KakaoLoginActivity for a result from the Unity
        // activity and passes the delegate id as an extra.
        invoke("{\"methodName\":\"login\",\"delegateId\":" + delegateId + "}");
        ShadowActivity.IntentForResult started = shadowOf(unityActivity).getNextStartedActivityForResult();
        assertEquals(KakaoLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(delegateId, started.intent.getLongExtra("delegateId", 0));
        // The activity is built from the very intent that was started, so it sees the same
        // delegate id that the manager put in.
        return Robolectric.buildActivity(KakaoLoginActivity.class, started.intent).setup().get();
    }

    @Test
    public void loginAnswersUnderItsDelegateIdAndFinishes() throws Exception {
        KakaoLoginActivity login = startLogin(7);
        // KakaoLoginActivity in turn asks the Kakao app to log in, again for a result.
        Intent kakaoRequest = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Kakao.ACTION_LOGIN, kakaoRequest.getAction());

        Intent kakaoAnswer = new Intent()
                .putExtra(Kakao.EXTRA_ACCESS_TOKEN, "access-2")
                .putExtra(Kakao.EXTRA_REFRESH_TOKEN, "refresh-2")
                .putExtra(Kakao.EXTRA_USER_ID, 12345L);
        // Delivers the Kakao app's answer as if that activity had returned. The user id 12345L
        // arrives as a long and must reach Unity as the string "12345".
        shadowOf(login).receiveResult(kakaoRequest, Activity.RESULT_OK, kakaoAnswer);

        assertEquals("12345", lastResult(7).get("user_id"));
        assertEquals("access-2", lastSent("InvokeTokenChangedEvent").getString("accessToken"));
        assertEquals("refresh-2", manager.getRefreshToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledLoginFailsWithNetworkErrorAndFinishes() throws Exception {
        KakaoLoginActivity login = startLogin(8);
        // A cancelled result with no data intent is reported as a network error, not as a separate
        // cancel code.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        JSONObject failure = lastSent("InvokeOnFailed");
        assertEquals(8, failure.getLong("id"));
        assertEquals(KakaoManager.NETWORK_ERROR, failure.getJSONObject("error").getInt("code"));
        assertFalse(failure.getJSONObject("error").getString("message").isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutAndUnregisterClearTheTokens() throws Exception {
        // logout answers with a result and also sends a token event with an empty access token.
        invoke("{\"methodName\":\"logout\",\"delegateId\":1}");
        lastResult(1);
        assertEquals("", lastSent("InvokeTokenChangedEvent").getString("accessToken"));
        assertFalse(manager.hasToken());

        // The tokens are set again first, so that unregister has tokens to clear.
        manager.init(initJson("access-3", "refresh-3"));
        invoke("{\"methodName\":\"unregister\",\"delegateId\":2}");
        lastResult(2);
        assertEquals("", manager.getAccessToken());
        assertEquals("", lastSent("InvokeTokenChangedEvent").getString("refreshToken"));
    }

    @Test
    public void userIdsReachUnityAsStrings() throws Exception {
        // The local user answer carries user_id as a string even with only the tokens from setUp.
        invoke("{\"methodName\":\"localUser\",\"delegateId\":3}");
        assertTrue(lastResult(3).get("user_id") instanceof String);

        invoke("{\"methodName\":\"friends\",\"delegateId\":4}");
        // With no friends, the answer still holds an empty friends_info array instead of leaving
        // the key out.
        assertEquals(0, lastResult(4).getJSONArray("friends_info").length());

        JSONObject friends = new JSONObject()
                .put("app_friends_info", new JSONArray().put(new JSONObject().put("user_id", 11L)))
                .put("friends_info", new JSONArray().put(new JSONObject().put("user_id", 22L)));
        // Calls the response handler directly with status 200 to check the id conversion in both
        // friend lists: 11L and 22L come out as "11" and "22".
        new KakaoResponseHandlerForUnity(unityActivity, 5).onComplete(200, 0, friends);
        JSONObject result = lastResult(5);
        assertEquals("11", result.getJSONArray("app_friends_info").getJSONObject(0).get("user_id"));
        assertEquals("22", result.getJSONArray("friends_info").getJSONObject(0).get("user_id"));
    }

    @Test
    public void sendMessageGoesToTheReceiverOrToTheRoom() throws Exception {
        // An empty chatTokenId means no chat room, so the message goes to receiverId 88.
        invoke("{\"methodName\":\"sendMessage\",\"delegateId\":5,\"receiverId\":\"88\",\"chatTokenId\":\"\","
                + "\"message\":\"hello\",\"executeUrl\":\"game://open\"}");
        JSONObject direct = lastResult(5);
        assertEquals("88", direct.getString("receiver_id"));
        assertEquals("hello", direct.getString("message"));
        JSONArray metaInfo = direct.getJSONArray("metainfo");
        assertEquals(2, metaInfo.length());
        assertEquals("android", metaInfo.getJSONObject(0).getString("os"));
        assertEquals("ios", metaInfo.getJSONObject(1).getString("os"));
        assertEquals("phone", metaInfo.getJSONObject(1).getString("devicetype"));
        assertEquals("game://open", metaInfo.getJSONObject(1).getString("executeurl"));

        // With a chatTokenId the message goes to room-9 as chat_id, and receiver_id is left out
        // even though a receiverId is given.
        invoke("{\"methodName\":\"sendMessage\",\"delegateId\":6,\"receiverId\":\"88\",\"chatTokenId\":\"room-9\","
                + "\"message\":\"hi all\",\"executeUrl\":\"game://open\"}");
        JSONObject room = lastResult(6);
        assertEquals("room-9", room.getString("chat_id"));
        assertFalse(room.has("receiver_id"));
    }

    @Test
    public void sendPaymentInfoNarrowsThePriceToFloat() throws Exception {
        invoke("{\"methodName\":\"sendPaymentInfo\",\"delegateId\":9,\"platform\":\"google\","
                + "\"price\":1234567.89,\"currency\":\"KRW\"}");
        JSONObject result = lastResult(9);
        // The price passes through a float. Between 2^20 and 2^21 a float's 24 significant bits
        // leave steps of 0.125, so 1234567.89 becomes 1234567.875, and the delta of 0 demands that
        // exact value.
        assertEquals(1234567.875, result.getDouble("price"), 0);
        assertEquals("KRW", result.getString("currency"));
    }

    @Test
    public void pushSettingsRoundTrip() throws Exception {
        // registerPush keeps the token on the manager, where getPushToken reads it back.
        invoke("{\"methodName\":\"registerPush\",\"delegateId\":10,\"token\":\"push-token\"}");
        assertEquals("push-token", manager.getPushToken());
        invoke("{\"methodName\":\"setPushAlert\",\"delegateId\":11,\"pushAlert\":false}");
        assertFalse(manager.isPushAlert());

        invoke("{\"methodName\":\"getPushInfo\",\"delegateId\":12}");
        JSONObject info = lastResult(12);
        assertEquals("push-token", info.getString("push_token"));
        assertFalse(info.getBoolean("push_alert"));

        invoke("{\"methodName\":\"sendPush\",\"delegateId\":13,\"id\":\"77\",\"message\":\"come back\"}");
        JSONObject push = lastResult(13);
        assertEquals("come back", push.getString("message"));
        // No custom data was sent, so custom_data is the string of an empty JSON object.
        assertEquals("{}", push.getString("custom_data"));

        invoke("{\"methodName\":\"unregisterPush\",\"delegateId\":14}");
        lastResult(14);
        // unregisterPush resets the token to an empty string, not to null.
        assertEquals("", manager.getPushToken());
    }

    @Test
    public void mistakesFailOrSendNothing() throws Exception {
        // Empty tokens count as none, so a call that needs the user fails with NETWORK_ERROR under
        // its own delegate id.
        manager.init(initJson("", ""));
        invoke("{\"methodName\":\"localUser\",\"delegateId\":15}");
        JSONObject failure = lastSent("InvokeOnFailed");
        assertEquals(15, failure.getLong("id"));
        assertEquals(KakaoManager.NETWORK_ERROR, failure.getJSONObject("error").getInt("code"));

        int sent = unityMessageCount();
        // An unknown method and a call without a delegateId are both dropped: neither a result nor
        // a failure is sent, as the unchanged count shows.
        invoke("{\"methodName\":\"noSuchMethod\",\"delegateId\":16}");
        invoke("{\"methodName\":\"localUser\"}");
        assertEquals(sent, unityMessageCount());
    }
}
