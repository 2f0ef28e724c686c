/*
 * Drives the default ad view directly in a Robolectric activity: each test hands the wrapper a
 * hand-built AFImpressionRequest, then reads the visibility and content of the wrapper and of its
 * native and web children. A tap on the web ad is checked through the log tagged VeldeTix, where
 * VeldeTix writes each request it would send.
 */
package com.veldetix.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.packet.AFUrl;
import com.veldetix.sdk.request.AFImpressionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AFDefaultViewWrapperTest {
    private AFDefaultViewWrapper wrapper;
    private AFDefaultNativeView nativeView;
    private AFDefaultWebView webView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new AFDefaultViewWrapper(activity);
        // The casts expect the native view at index 0 and the web view at index 1; any other order
        // fails every test here.
        nativeView = (AFDefaultNativeView) wrapper.getChildAt(0);
        webView = (AFDefaultWebView) wrapper.getChildAt(1);
    }

    private void show(int eventIndex, AdInfo.ViewType viewType, boolean canCloseWhenClickedBg, String content) {
        wrapper.show(new AFImpressionRequest(eventIndex, new AdInfo(viewType, canCloseWhenClickedBg, content)));
    }

    @Test
    public void eachViewTypeShowsItsOwnChild() {
        show(0, AdInfo.ViewType.NATIVE, false, "native ad");
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        assertEquals("native ad", nativeView.getText().toString());
        assertEquals(View.GONE, webView.getVisibility());

        // The web ad is shown over the native one without a close, so show itself must hide the
        // native child.
        show(1, AdInfo.ViewType.WEB, false, "<p>web ad</p>");
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The shadow records the last loadDataWithBaseURL call, so the HTML must arrive as data.
        assertEquals("<p>web ad</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, nativeView.getVisibility());
    }

    @Test
    public void backgroundTapClosesOnlyWhenTheAdAllowsIt() {
        show(0, AdInfo.ViewType.NATIVE, false, "native ad");
        // With canCloseWhenClickedBg false, a click on the wrapper itself leaves it up.
        wrapper.performClick();
        assertEquals(View.VISIBLE, wrapper.getVisibility());

        show(1, AdInfo.ViewType.WEB, true, "<p>web ad</p>");
        wrapper.performClick();
        assertEquals(View.GONE, wrapper.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void aTapOnTheWebAdIsReportedAsAClick() {
        show(5, AdInfo.ViewType.WEB, false, "<p>web ad</p>");
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VeldeTix")) {
            // The space after 5 keeps eventIndex=50 from matching, and |= keeps the result true
            // once any line matches.
            reported |= item.msg.startsWith(AFUrl.CLICKED + " ") && item.msg.contains("eventIndex=5 ");
        }
        assertTrue(reported);
    }
}
