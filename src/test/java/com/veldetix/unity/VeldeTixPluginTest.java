/*
 * Calls the Unity plug-in's static methods against this project's VeldeTix, GCMRegistrar and
 * UnityPlayer classes in a fresh Robolectric activity, which is set as UnityPlayer.currentActivity
 * before init. Each test runs idle() after the plug-in calls and before checking anything. What
 * the SDK would send is read back from its log lines tagged VeldeTix. The default view is the last
 * child of the activity's content, where VeldeTix adds it once.
 */
package com.veldetix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.veldetix.sdk.VeldeTix;
import com.veldetix.sdk.packet.AFUrl;
import com.veldetix.sdk.util.converter.DpToPx;
import com.veldetix.sdk.view.AFView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VeldeTixPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing in UnityPlayer assigns this field, so the test sets it before init.
        UnityPlayer.currentActivity = activity;
        VeldeTixPlugin.init("api-key-1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private AFView defaultView() {
        return (AFView) content().getChildAt(content().getChildCount() - 1);
    }

    /** The last line the ad SDK stand-in wrote of what it would send to that endpoint. */
    private static String lastSent(AFUrl url) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VeldeTix")) {
            // The newest matching line wins, and the space stops an endpoint name from matching a
            // longer name that it prefixes.
            if (item.msg.startsWith(url + " ")) {
                found = item.msg;
            }
        }
        assertNotNull(url + " was sent", found);
        return found;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VeldeTix")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showPutsTheDefaultViewOverTheGameWithTheLoadedAd() {
        VeldeTixPlugin.load(3);
        VeldeTixPlugin.show(3);
        idle();
        assertTrue(lastSent(AFUrl.REQUEST).contains("apiKey=api-key-1 eventIndex=3 "));
        assertTrue(lastSent(AFUrl.IMPRESSION).contains("eventIndex=3 "));
        AFView view = defaultView();
        assertTrue(view.isDefaultView());
        assertEquals(View.VISIBLE, view.getVisibility());
        // 3 % 2 == 1, so VeldeTix loaded a web ad, which the wrapper shows in its child at index
        // 1.
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());

        int children = content().getChildCount();
        VeldeTixPlugin.load();
        VeldeTixPlugin.show();
        idle();
        // VeldeTix keeps one instance per activity, and that instance adds its default view only
        // once, so a second show adds no child.
        assertEquals(children, content().getChildCount());
        // load() and show() use event 0, which is even, so the native child at index 0 replaces
        // the web one.
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void closeHidesTheViewAndAnEarlyCloseIsReported() {
        final List<String> caught = new ArrayList<String>();
        VeldeTix.setExceptionListener(e -> caught.add(e.getMessage()));
        VeldeTixPlugin.closeDefaultView();
        idle();
        // Closing before any show reaches the listener as one exception whose message is the
        // code's name.
        assertEquals(List.of("UNKNOWN_ERROR"), caught);

        VeldeTixPlugin.show();
        VeldeTixPlugin.closeDefaultView();
        idle();
        assertEquals(View.GONE, defaultView().getVisibility());
        assertEquals(1, caught.size());
    }

    @Test
    public void gcmSenderIdRegistersOnceThenPassesTheSavedId() {
        VeldeTixPlugin.setGCMSenderId("sender-1");
        VeldeTixPlugin.startSession();
        idle();
        String registrationId = GCMRegistrar.getRegistrationId(activity);
        assertFalse(registrationId.isEmpty());
        // GCMRegistrar has already saved an id, yet this first session carries an empty one; the
        // id is the last field of each line, hence endsWith.
        assertTrue(lastSent(AFUrl.SESSION).endsWith("pushRegistrationId="));

        VeldeTixPlugin.setGCMSenderId("sender-1");
        VeldeTixPlugin.startSession();
        idle();
        assertTrue(lastSent(AFUrl.SESSION).endsWith("pushRegistrationId=" + registrationId));

        VeldeTixPlugin.setGCMSenderId(null);
        idle();
        assertNull(VeldeTixPlugin.gcmSenderId);
        assertEquals(registrationId, GCMRegistrar.getRegistrationId(activity));
    }

    @Test
    public void targetingValuesGoWithTheRequests() {
        VeldeTixPlugin.setInAppPurchaseCount(4);
        VeldeTixPlugin.setCustomParameter(1, true);
        VeldeTixPlugin.setCustomParameter(2, 99L);
        VeldeTixPlugin.setReferrer("utm_source=test");
        VeldeTixPlugin.setTimeoutInterval(15);
        VeldeTixPlugin.printReferrerByLog();
        VeldeTixPlugin.startSession();
        idle();
        String session = lastSent(AFUrl.SESSION);
        assertTrue(session.contains("referrer=utm_source=test "));
        assertTrue(session.contains("inAppPurchases=4 "));
        // VeldeTix keeps custom parameters in a TreeMap, so they print in key order, and 99L
        // prints as 99.
        assertTrue(session.contains("customParameters={1=true, 2=99} "));
        assertTrue(session.contains("timeoutInterval=15 "));
        assertTrue(logged("VeldeTix.getReferrer() = utm_source=test"));
    }

    @Test
    public void testDeviceIdIsLoggedAndShownInItsBar() {
        String deviceId = VeldeTixPlugin.getTestDeviceId();
        VeldeTixPlugin.printTestDeviceIdByLog();
        VeldeTixPlugin.show();
        VeldeTixPlugin.setPrintTestDeviceId(true);
        idle();
        // DeviceInfo keeps one id per process, so the returned id, the logged id and the bar text
        // all agree.
        assertTrue(logged("VeldeTix.getTestDeviceId() = " + deviceId));
        TextView bar = (TextView) defaultView().getChildAt(2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(deviceId, bar.getText().toString());

        VeldeTixPlugin.setPrintTestDeviceId(false);
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void clickedAdsBecomeRewardItemsOnceChecked() {
        VeldeTixPlugin.show(2);
        idle();
        defaultView().getChildAt(0).performClick();
        assertTrue(lastSent(AFUrl.CLICKED).contains("eventIndex=2 "));
        // The click added a reward to the earned list only, so nothing is available before a
        // check.
        assertEquals(0, VeldeTixPlugin.getAvailableRewardItems().size());

        // checkRewardItems copies the earned list into the available one, so event 2's reward
        // appears at index 0.
        VeldeTixPlugin.checkRewardItems(true);
        idle();
        assertEquals(2, VeldeTixPlugin.getAvailableRewardItems().get(0).eventIndex);
    }

    @Test
    public void appNameIsTheLabelOrThePlaceholder() {
        // With no usable label resource the placeholder comes back; pointing labelRes at a string
        // makes that string the name.
        assertEquals("app_name is not set", VeldeTixPlugin.getAppName(activity));
        activity.getApplicationInfo().labelRes = android.R.string.ok;
        assertEquals(activity.getString(android.R.string.ok), VeldeTixPlugin.getAppName(activity));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxTruncates() {
        // hdpi means a density of 1.5, so 1.5 dp is 2.25 px, which is truncated to 2 rather than
        // rounded.
        assertEquals(Integer.valueOf(2), DpToPx.convert(1.5f, activity));
    }
}
