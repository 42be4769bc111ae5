/*
 * Follows the weekly puzzle from the home screen fetching its date to the AlarmManager alarm set
 * for that date. Firing the alarm should show one notification. Returning home should fetch the
 * puzzle, store it through HDDClient, and re-arm the single alarm for next week. The second test
 * calls PollReceiver with a boot intent, before and after user data exists, to check that the
 * alarm is re-created from the stored date.
 */
package com.caltavex.android.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.wordsearch.activity.MainActivity;

import framework.client.PollReceiver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;
import java.util.List;

/**
 * The weekly puzzle's date fetched by the home screen, its notification scheduled and
 * shown, the alarm re-armed at boot, and the weekly puzzle fetched once its date has come.
 */
public class WeeklyPuzzleTest extends PlayedPuzzlesBase {

    @Test
    public void weeklyPuzzleIsAnnouncedAndFetched() throws Exception {
        ActivityController<MainActivity> home = home();
        waitFor(() -> App.getUserData().getNextWeeklyPuzzleDate() != null);
        Date due = App.getUserData().getNextWeeklyPuzzleDate();
        // Until the device has fetched this week's puzzle, the server answers with this week's
        // Monday, which is already past.
        assertTrue("this week's puzzle is out", due.getTime() <= System.currentTimeMillis());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must be set at exactly the date the server gave.
        assertEquals(due.getTime(), alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Firing the alarm must show exactly one notification. Its text is the resource string
        // with #currentweek# replaced by the week number of the due date.
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.shared_weeklypuzzle_name), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        String week = String.valueOf(Helper.GetWeekNumberFromDate(due));
        assertEquals(app.getString(R.string.shared_weeklypuzzle_messagecenter_new_available).replace("#currentweek#", week),
                shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Back on the home screen: the puzzle is due, so it is fetched and the next date asked for.
        backTo(home);
        // Both conditions are awaited together: the puzzle has been fetched, and a new date has
        // been asked for.
        waitFor(() -> App.getUserData().getWeeklyPuzzles().size() == 1 && App.getUserData().getNextWeeklyPuzzleDate() != null);
        PuzzleHeader weekly = App.getUserData().getWeeklyPuzzles().get(0);
        // The puzzle's issue number must equal the week number Helper computes for the due date.
        assertEquals(week, String.valueOf(weekly.getIssueNumber()));
        assertTrue(App.getPuzzleXml(weekly.getPuzzleId()).contains("<title>"));
        // The fetched puzzle must also be persisted, as read back through HDDClient.
        waitFor(() -> new HDDClient(app).loadUserData().getWeeklyPuzzles().size() == 1);

        Date next = App.getUserData().getNextWeeklyPuzzleDate();
        // Once the puzzle has been fetched, the server answers with next Monday, which lies in the
        // future.
        assertTrue("next week's puzzle is still to come", next.getTime() > System.currentTimeMillis());
        waitFor(() -> alarms.peekNextScheduledAlarm().triggerAtTime == next.getTime());
        // Only one alarm remains, so the new date replaced the old alarm instead of adding a
        // second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootReArmsTheAlarmWhenADateIsStored() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        // PollReceiver must be the first receiver the package manager resolves for BOOT_COMPLETED.
        assertEquals(PollReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Android hands a receiver a wrapper of the app's context (Robolectric's broadcast, the bare ContextImpl).
        ContextWrapper context = new ContextWrapper(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        new PollReceiver().onReceive(context, boot);
        // With no stored user data, a boot sets no alarm.
        assertNull("no user data yet", alarms.peekNextScheduledAlarm());

        home();
        // The test waits until the home screen has both stored a date and set an alarm, so the
        // boot below has a date to read.
        waitFor(() -> new HDDClient(app).loadUserData().getNextWeeklyPuzzleDate() != null && alarms.peekNextScheduledAlarm() != null);
        Date due = new HDDClient(app).loadUserData().getNextWeeklyPuzzleDate();
        // A restart of the device drops the alarms.
        app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
        assertNull(alarms.peekNextScheduledAlarm());

        new PollReceiver().onReceive(context, boot);
        // After the alarm is cancelled, a second boot must set it again at the stored date.
        assertEquals(due.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
