/*
 * All steps run in order on one activity, which every plug-in reaches through
 * UnityPlayer.currentActivity. The Kakao and notification steps depend on the package set-up at
 * the top, and the closing prints read only the state that the earlier steps left behind.
 */
package com.obneria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import co.obneria.kakaoplugin.KakaoLoginActivity;
import co.obneria.kakaoplugin.KakaoManager;
import com.kakao.api.Kakao;
import com.obneria.facebook.CpiHelper;
import com.obneria.fxr2.SignaturePlugIn;
import com.obneria.notification.UnityNotification;
import com.obneria.notification.UnityNotificationService;
import com.unity3d.player.UnityPlayer;
import com.veldetix.unity.VeldeTixPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. Unity, which loads these plug-ins, is not served, so this does Unity's part and no
 * more: it sets the game's activity as current, calls each plug-in as a game does, runs the main
 * looper, and prints what reached Unity and what the device shows. It asserts nothing.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static void idle() {
        // Runs every task queued on the main looper, so posted replies, broadcasts and UI work
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This is set before any plug-in call; the notification calls, for one, do nothing without
        // a current activity.
        UnityPlayer.currentActivity = game;
        // The game's launcher activity and its signature, as the installed game has them.
        ComponentName launcher = new ComponentName(game, "com.unity3d.player.UnityPlayerActivity");
        // Without a launcher activity registered with the package manager,
        // getLaunchIntentForPackage finds nothing for the notification's tap intent.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Gives the package one signature for SignaturePlugIn to read at the end.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature("3082a1b2c3d4")};

        // Kakao: init with no tokens yet, then a login that the Kakao app answers.
        KakaoManager kakao = KakaoManager.getInstance();
        // Empty tokens mean the game starts logged out, so the login below is what supplies the
        // tokens.
        kakao.init("{\"clientId\":\"example-client\",\"clientSecret\":\"example-secret\","
                + "\"redirectUrl\":\"kakaoexample://oauth\",\"accessToken\":\"\",\"refreshToken\":\"\"}");
        kakao.invoke("{\"methodName\":\"login\",\"delegateId\":1}");
        idle();
        // login starts KakaoLoginActivity from the game. That activity is built from the same
        // intent, and its own request to the Kakao app is answered with tokens and user id 1001.
        Intent loginIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        KakaoLoginActivity login = Robolectric.buildActivity(KakaoLoginActivity.class, loginIntent).setup().get();
        Intent kakaoRequest = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(kakaoRequest, Activity.RESULT_OK, new Intent()
                .putExtra(Kakao.EXTRA_ACCESS_TOKEN, "example-access")
                .putExtra(Kakao.EXTRA_REFRESH_TOKEN, "example-refresh")
                .putExtra(Kakao.EXTRA_USER_ID, 1001L));
        // These calls run after login has stored the tokens; the idle after the last one lets any
        // posted replies through.
        kakao.invoke("{\"methodName\":\"localUser\",\"delegateId\":2}");
        kakao.invoke("{\"methodName\":\"friends\",\"delegateId\":3}");
        kakao.invoke("{\"methodName\":\"sendMessage\",\"delegateId\":4,\"receiverId\":\"2002\",\"chatTokenId\":\"\","
                + "\"message\":\"Join me\",\"executeUrl\":\"kakaoexample://play\"}");
        kakao.invoke("{\"methodName\":\"sendPaymentInfo\",\"delegateId\":5,\"platform\":\"google\",\"price\":1.99,\"currency\":\"USD\"}");
        kakao.invoke("{\"methodName\":\"registerPush\",\"delegateId\":6,\"token\":\"example-push-token\"}");
        kakao.invoke("{\"methodName\":\"sendPush\",\"delegateId\":7,\"id\":\"2002\",\"message\":\"Your turn\"}");
        idle();

        // Local notifications: one scheduled, whose alarm then goes off, and one at once.
        UnityNotification.SetRebootScheduler(true);
        // Due one minute from now, so for now it exists only as an alarm and a saved entry.
        UnityNotification.ScheduleNotification(1, "Energy full", "Come back and play", "Energy", System.currentTimeMillis() + 60000);
        UnityNotification.Notify(2, "Daily reward", "Your reward is waiting", "Reward");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm at once by sending its pending intent. The idle then delivers the
        // broadcast, whose receiver starts UnityNotificationService.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so the service is built from the recorded
        // intent and started once to post notification 1.
        Robolectric.buildService(UnityNotificationService.class, service).create().startCommand(0, 1);

        // VeldeTix: a session, then an ad loaded, shown and closed.
        VeldeTixPlugin.init("example-api-key");
        VeldeTixPlugin.setGCMSenderId("example-sender");
        VeldeTixPlugin.startSession();
        VeldeTixPlugin.load(1);
        VeldeTixPlugin.show(1);
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ad view is taken as the last child added to the content frame, and its first child's
        // visibility decides which kind of ad is reported as shown.
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        String adShown = adView.getChildAt(0).getVisibility() == View.VISIBLE ? "native ad" : "web ad";
        // The ad view's visibility is read again after this close to show whether it hid.
        VeldeTixPlugin.closeDefaultView();
        idle();

        // Facebook install report and the app signature.
        CpiHelper.publishInstall("example-fb-app");
        // The install report is posted to the main looper, so it reaches the log only after this
        // idle.
        idle();
        // Reads the signature set at the top; its string and hash code are printed below.
        SignaturePlugIn signature = new SignaturePlugIn();

        System.out.println("== What reached Unity");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
        System.out.println("== What the device shows");
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("ad view while shown: " + adShown + "; after close: "
                + (adView.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        System.out.println("app signature: " + signature.getAndroidSignatureString() + " (hash " + signature.getAndroidSignatureHashCode() + ")");
        System.out.println("== Log lines");
        // Only the plug-ins' own log tags are printed, which leaves out the Unity messages already
        // listed and other framework logging.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("VeldeTix") || item.tag.equals("FacebookSettings") || item.tag.equals("UnityNotification Plugin")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
