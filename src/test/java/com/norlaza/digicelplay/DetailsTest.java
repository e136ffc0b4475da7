/*
 * Checks the programme details screen and its reminders on a schedule of one Tonga channel: All
 * Day Radio running through today, Kids Club tomorrow with every optional field filled, and Night
 * Movie tomorrow with none. Each test taps a row of the schedule list and builds
 * ShowDetailActivity from the intent that the tap starts. It then checks the texts shown, the
 * reminder button's state, the alarm that the button schedules and where that alarm's notification
 * leads.
 */
package com.norlaza.digicelplay;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlaza.digicelplay.activities.MainActivity;
import com.norlaza.digicelplay.activities.ShowDetailActivity;
import com.norlaza.digicelplay.receivers.NotifyReceiver;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestCase {

    MainActivity main;

    @Before
    public void openTheSchedule() throws Exception {
        // The list reads: row 0 today's header, 1 All Day Radio, 2 tomorrow's header, 3 Kids Club,
        // 4 Night Movie; open(1), open(3) and open(4) rely on this order.
        serve(Arrays.asList(channel(1, "Red One", "TOT")),
                Arrays.asList(programme(13, 1, "All Day Radio", 0, "00:00", "23:59"),
                        programme(11, 1, "Kids Club", 1, "20:00", "21:00").put("episode_num", 3)
                                .put("episode_title", "The big race").put("series_num", 2)
                                .put("cast", "Anna Tui").put("synopsis", "Cartoons and games."),
                        programme(12, 1, "Night Movie", 1, "21:00", "23:00")));
        main = (MainActivity) firstLaunch("Tonga");
    }

    /** Taps the schedule's row and opens what it asks for. */
    ActivityController<ShowDetailActivity> open(int row) {
        shadowOf((ListView) main.findViewById(R.id.detail_channel_listView)).performItemClick(row);
        // The click only records the started intent; the activity is built from it and set up
        // here, and the controller is returned so a test can later deliver newIntent.
        return Robolectric.buildActivity(ShowDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheProgrammeAndHideAnAbsentEpisodeSeasonAndCast() throws Exception {
        ShowDetailActivity details = open(3).get();
        assertEquals("Kids Club", text(details, R.id.tv_final_programName));
        assertEquals("20:00 - 21:00", text(details, R.id.tv_final_time));
        // Pattern EEEE dd MMMM: tomorrow's full weekday name, day number and month name.
        assertEquals(day(1, "EEEE dd MMMM"), text(details, R.id.tv_final_date));
        assertEquals("Episode: 3 The big race", text(details, R.id.tv_final_episode));
        assertEquals("Season: 2", text(details, R.id.tv_final_season));
        assertEquals("Cast: Anna Tui", text(details, R.id.tv_final_cast));
        assertEquals("Cartoons and games.", text(details, R.id.tv_final_detail));
        assertNotNull(((ImageView) details.findViewById(R.id.iv_final_logo)).getDrawable());
        // The Back control is found by its text and finishes the activity.
        AppHost.tap(details, "Back");
        assertTrue(details.isFinishing());

        // Night Movie keeps programme()'s defaults of episode and series 0 and an empty cast, so
        // those rows and the list image are hidden with GONE.
        ShowDetailActivity bare = open(4).get();
        assertEquals(View.GONE, bare.findViewById(R.id.tv_final_episode).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.tv_final_season).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.tv_final_cast).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.iv_final_listimg).getVisibility());
    }

    @Test
    public void aProgrammeThatHasStartedOffersNoReminder() {
        ShowDetailActivity started = open(1).get();
        assertEquals("All Day Radio", text(started, R.id.tv_final_programName));
        // It began at 00:00 today, so the button is INVISIBLE rather than GONE and keeps its space
        // in the layout.
        assertEquals(View.INVISIBLE, started.findViewById(R.id.btnReminder).getVisibility());
    }

    @Test
    public void aReminderFiresTenMinutesBeforeTheStartAndItsNotificationOpensTheDetailsWithTheReminder() throws Exception {
        ActivityController<ShowDetailActivity> controller = open(3);
        ShowDetailActivity details = controller.get();
        TextView button = details.findViewById(R.id.btnReminder);
        assertEquals("Set Reminder", button.getText().toString());
        button.performClick();
        assertEquals("Cancel Reminder", button.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Kids Club's start in the form the app parses, tomorrow's yyyy-MM-dd plus ":20:00"; the
        // alarm must fall 10 × 60 × 1000 = 600000 ms before it.
        long start = Confi.getTimeInMilliSec(day(1, "yyyy-MM-dd") + ":20:00");
        assertEquals(start - 10 * 60 * 1000, alarm.getTriggerAtMs());
        // Fires the alarm's PendingIntent by hand and idles so its broadcast is handled and a
        // notification posted.
        alarm.operation.send();
        AppHost.idle();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Kids Club starts in "));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // Delivered to the details screen that already shows Kids Club, the tapped intent brings
        // up a dialog with the start time.
        controller.newIntent(tap);
        assertEquals("Kids Club starts at 20:00.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A fresh activity started from the same intent also opens on that dialog.
        Activity reopened = AppHost.start(tap);
        assertTrue(reopened instanceof ShowDetailActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Details for Night Movie, handed Kids Club's intent, finish and start a new details
        // activity for Kids Club.
        ActivityController<ShowDetailActivity> other = open(4);
        other.newIntent(tap);
        assertTrue(other.get().isFinishing());
        assertEquals("Kids Club", text(AppHost.start(shadowOf(other.get()).getNextStartedActivity()), R.id.tv_final_programName));

        // Pressing again cancels: no alarm is left, and a new details screen for the same row
        // shows Set Reminder again.
        button.performClick();
        assertEquals("Set Reminder", button.getText().toString());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("Set Reminder", text(open(3).get(), R.id.btnReminder));
    }

    @Test
    public void theNotificationOfAProgrammeThatHasEndedOpensTheScheduleWithTheReminder() throws Exception {
        // Index 3 of getProgrammes is Kids Club, as in list row 3; moving its end date to
        // yesterday makes it a programme that has ended.
        Programme ended = MainActivity.datasource.getProgrammes().get(3);
        ended.setEnd_date(day(-1, "yyyy-MM-dd"));
        // Sent straight to NotifyReceiver with the programme as extra, without going through an
        // alarm.
        app().sendBroadcast(new Intent(app(), NotifyReceiver.class).putExtra(Confi.programmeKey, ended));
        AppHost.idle();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(AppHost.start(tap) instanceof MainActivity);
        assertEquals("Kids Club ended at 21:00.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // A MainActivity given an intent with no programme extra must handle it without throwing;
        // nothing else is asserted.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(new Intent(app(), MainActivity.class));
    }
}
