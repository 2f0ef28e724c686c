/*
 * Checks that publishInstall only queues its report: nothing is logged under FacebookSettings
 * until the main looper runs, and then exactly one line names both the given app id and the app's
 * package name.
 */
package com.obneria.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CpiHelperTest {

    @Test
    public void installIsReportedOnTheMainLooperWithTheAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        CpiHelper.publishInstall("fb-app-42");
        // This is empty because the report waits on the looper; a report made at once would fail
        // this line.
        assertTrue(ShadowLog.getLogsForTag("FacebookSettings").isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FacebookSettings");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).msg.contains("fb-app-42"));
        assertTrue(reports.get(0).msg.contains(activity.getApplicationContext().getPackageName()));
    }
}
