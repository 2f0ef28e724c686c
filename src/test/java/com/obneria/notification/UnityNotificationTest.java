/*
 * Exercises the local-notification plug-in against Robolectric's alarm and notification managers.
 * Scheduling sets an alarm and saves an entry in NotificationJson's list. The alarm's broadcast
 * leads to UnityNotificationService, which posts the notification. A boot broadcast sets saved
 * alarms again when the reboot flag is on. The saved list reads as null rather than empty when
 * nothing is stored, and every entry point needs UnityPlayer.currentActivity.
 */
package com.obneria.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {
    /**
     * A fixed trigger time in epoch milliseconds, compared unchanged with what the alarm manager
     * records.
     */
    private static final long WHEN = 1_900_000_000_000L;

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;
    private ComponentName gameActivity;

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        app = UnityPlayer.currentActivity.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The game's own launcher activity, which a notification opens.
        gameActivity = new ComponentName(app, "com.unity3d.player.UnityPlayerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and its MAIN/LAUNCHER filter are needed for the package manager to
        // return a launch intent for the app.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence postedTitle(int id) {
        return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Test
    public void scheduledAlarmPostsTheNotificationThroughReceiverAndService() throws Exception {
        // Scheduling alone posts nothing; it records an alarm at exactly WHEN and one saved entry.
        UnityNotification.ScheduleNotification(3, "Title", "Body", "Ticker", WHEN);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(WHEN, alarm.getTriggerAtMs());
        assertEquals(1, NotificationJson.GetScheduledList(app).size());

        // Firing the alarm sends its broadcast, and the idle delivers it so the service start is
        // recorded. The test then runs that service itself, since Robolectric only records the
        // start.
        alarm.operation.send();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UnityNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UnityNotificationService.class, started).create().startCommand(0, 1);

        Notification posted = shadowOf(notifications).getNotification(3);
        assertEquals("Title", postedTitle(3));
        assertEquals("Body", posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("Ticker", posted.tickerText);
        // A tap on the notification opens the launcher activity registered in setUp.
        assertEquals(gameActivity, shadowOf(posted.contentIntent).getSavedIntent().getComponent());
        // By now the entry is gone, and with nothing left the saved list reads as null.
        assertNull(NotificationJson.GetScheduledList(app));
    }

    @Test
    public void titleWithPercentSignIsScheduled() {
        // A percent sign in the title passes through scheduling and saving unchanged, both into
        // the alarm and into the saved entry's title.
        UnityNotification.ScheduleNotification(7, "50% off", "Body", "Ticker", WHEN);
        assertEquals(WHEN, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("50% off", NotificationJson.GetScheduledList(app).get(0).title);
    }

    @Test
    public void notifyPostsAtOnceAndReplacesTheSameId() {
        UnityNotification.Notify(5, "First", "Body", "Ticker");
        Notification posted = shadowOf(notifications).getNotification(5);
        // Notify posts straight away, with no alarm or service, and its tap intent is an activity
        // intent for the game.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertEquals(gameActivity, shadowOf(posted.contentIntent).getSavedIntent().getComponent());

        // A second Notify with id 5 replaces the first notification instead of adding another.
        UnityNotification.Notify(5, "Second", "Body", "Ticker");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Second", postedTitle(5));
    }

    @Test
    public void cancelRemovesTheAlarmsAndSavedEntries() {
        UnityNotification.ScheduleNotification(1, "One", "Body", "Ticker", WHEN);
        UnityNotification.ScheduleNotification(2, "Two", "Body", "Ticker", WHEN + 1);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Cancelling id 1 removes its alarm and saved entry but leaves those of id 2, which is now
        // first in the list.
        UnityNotification.CancelNotification(1);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(2, NotificationJson.GetScheduledList(app).get(0).id);

        // Cancelling all clears both the alarms and the saved entries, and the list then reads as
        // null.
        UnityNotification.CancelAllNotification();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(NotificationJson.GetScheduledList(app));
    }

    private void reboot() {
        // The device forgets every alarm, then tells the receivers that registered for it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Every alarm is cancelled first, so any alarm found afterwards was set again at boot.
            alarms.cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    @Test
    public void rebootSetsTheSavedAlarmsAgainOnlyWhenEnabled() {
        UnityNotification.ScheduleNotification(4, "Four", "Body", "Ticker", WHEN);
        // The flag is turned on after scheduling, so it is the flag's value at boot time that
        // counts.
        UnityNotification.SetRebootScheduler(true);
        reboot();
        assertEquals(WHEN, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, NotificationJson.GetScheduledList(app).size());

        // Both receivers ignore other actions: no entry is dropped and no service is started.
        new UnityNotificationBootReceiver().onReceive(app, new Intent("another.action"));
        new UnityNotificationReceiver().onReceive(app, new Intent("another.action"));
        assertEquals(1, NotificationJson.GetScheduledList(app).size());
        assertNull(shadowOf(app).getNextStartedService());

        UnityNotification.SetRebootScheduler(false);
        // With the flag off, a reboot restores no alarm and the saved list is gone too.
        reboot();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(NotificationJson.GetScheduledList(app));
    }

    @Test
    public void showToastShowsItsText() {
        Utils.showToast("saved");
        // The looper is run before the toast is read, so a toast shown from posted work is counted
        // too.
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCurrentActivityNothingHappens() {
        // With no current activity every call does nothing: no alarm, no notification, and the
        // reboot flag stays false.
        UnityPlayer.currentActivity = null;
        UnityNotification.SetRebootScheduler(true);
        UnityNotification.ScheduleNotification(6, "Six", "Body", "Ticker", WHEN);
        UnityNotification.Notify(7, "Seven", "Body", "Ticker");
        UnityNotification.CancelNotification(6);
        UnityNotification.CancelAllNotification();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(false, NotificationJson.GetRebootScheduler(app));
    }

    @Test
    public void savedListReplacesAnIdAndKeepsOthersOnRemove() {
        // Before anything is added, the list is null, not empty.
        assertNull(NotificationJson.GetScheduledList(app));
        NotificationJson.AddInfo(app, new UnityNotificationInfo(8, "Old", "Body", "Ticker", WHEN));
        // Adding id 8 again replaces its entry, so its title becomes New and id 8 still has only
        // one entry.
        NotificationJson.AddInfo(app, new UnityNotificationInfo(8, "New", "Body", "Ticker", WHEN));
        NotificationJson.AddInfo(app, new UnityNotificationInfo(9, "Nine", "Body", "Ticker", WHEN));
        // Removing an id that was never added leaves the other entries alone.
        NotificationJson.RemoveInfo(app, 10);

        ArrayList<UnityNotificationInfo> saved = NotificationJson.GetScheduledList(app);
        assertEquals(2, saved.size());
        for (UnityNotificationInfo info : saved) {
            assertEquals(info.id == 8 ? "New" : "Nine", info.title);
        }
    }
}
