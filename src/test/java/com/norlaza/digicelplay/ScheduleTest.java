/*
 * Tests the schedule screen after a first launch for Tonga. It covers the list of programmes not
 * yet ended under a header per day, the channel popup behind the head button, the date picker and
 * the drawer's country switch. Three of the four channels carry TOT and Blue Four only WST, so the
 * zone filter shows both in the popup and after switching to Samoa.
 */
package com.norlaza.digicelplay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlaza.digicelplay.activities.MainActivity;
import com.norlaza.digicelplay.activities.ShowDetailActivity;
import com.norlaza.digicelplay.activities.SplashActivity;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTestCase {

    MainActivity main;

    @Before
    public void openTheSchedule() throws Exception {
        // Ended Today runs 00:00 to 00:00 today and so has ended, which leaves tomorrow as the
        // list's first day; the list first shows Red One's programmes.
        serve(Arrays.asList(channel(1, "Red One", "TOT,WST"), channel(2, "Green Two", "TOT"),
                        channel(3, "Empty Three", "TOT"), channel(4, "Blue Four", "WST")),
                Arrays.asList(programme(10, 1, "Ended Today", 0, "00:00", "00:00"),
                        programme(11, 1, "Morning News", 1, "06:00", "07:00"),
                        programme(12, 1, "Island Kitchen", 1, "07:00", "08:00"),
                        programme(14, 1, "Dawn Prayer", 2, "00:00", "00:30"),
                        programme(13, 1, "Night Movie", 2, "22:00", "23:59"),
                        programme(21, 2, "Reef Life", 1, "09:00", "10:00"),
                        programme(41, 4, "World Report", 1, "09:00", "10:00")));
        main = (MainActivity) firstLaunch("Tonga");
    }

    List<String> shown() {
        AppHost.idle();
        // Idles first so work posted to the main looper runs before the list's texts are read.
        return AppHost.visibleText(main.findViewById(R.id.detail_channel_listView));
    }

    @Test
    public void theScheduleListsWhatHasNotEndedUnderADateHeaderPerDayAndARowOpensItsDetails() throws Exception {
        // Each day opens with a header in pattern dd MMMM-yyyy, and each row shows the day number,
        // the short weekday, the name and the time range.
        assertEquals(Arrays.asList(day(1, "dd MMMM-yyyy"),
                day(1, "dd"), day(1, "EEE"), "Morning News", "06:00 - 07:00",
                day(1, "dd"), day(1, "EEE"), "Island Kitchen", "07:00 - 08:00",
                day(2, "dd MMMM-yyyy"),
                day(2, "dd"), day(2, "EEE"), "Dawn Prayer", "00:00 - 00:30",
                day(2, "dd"), day(2, "EEE"), "Night Movie", "22:00 - 23:59"), shown());

        ListView list = main.findViewById(R.id.detail_channel_listView);
        // Row 0 is the header and row 1 Morning News, so row 2 is Island Kitchen.
        shadowOf(list).performItemClick(2);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Island Kitchen", ((Programme) details.getSerializableExtra(Confi.programmeKey)).getProgram_name());
    }

    @Test
    public void theHeadButtonOffersTheZonesChannelsAndAPickReloadsTheList() throws Exception {
        Button head = main.getActionBar().getCustomView().findViewById(R.id.head);
        head.performClick();
        AppHost.idle();
        ListView channels = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Blue Four carries only WST and is left out for Tonga.
        assertEquals(Arrays.asList("Red One", "Green Two", "Empty Three"), AppHost.visibleText(channels));

        shadowOf(channels).performItemClick(1);
        assertEquals("Green Two", head.getText().toString());
        // Picking a channel puts its name on the head button and reloads the list with only its
        // programmes.
        assertEquals(Arrays.asList(day(1, "dd MMMM-yyyy"), day(1, "dd"), day(1, "EEE"), "Reef Life", "09:00 - 10:00"), shown());

        head.performClick();
        AppHost.idle();
        shadowOf(channels).performItemClick(2);
        // Empty Three has no programmes: a titled dialog appears and the list is emptied.
        assertEquals(" No Data Found ! ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(0, shown().size());
    }

    @Test
    public void aPickedDateReloadsTheListAndTheSearchFromThatWholeDay() throws Exception {
        main.getActionBar().getCustomView().findViewById(R.id.ib_datepicker).performClick();
        AppHost.idle();
        // The picker is a DialogFragment found by its tag; its dialog is set to two days from now
        // and confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("date picker")).getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // The chosen day is kept as yyyy-MM-dd.
        assertEquals(day(2, "yyyy-MM-dd"), MainActivity.datasource.getTheDate());
        List<String> shown = shown();
        assertEquals(day(2, "dd MMMM-yyyy"), shown.get(0));
        assertTrue(shown.contains("Night Movie"));
        assertTrue("ended before the clock time, but not yet on that day", shown.contains("Dawn Prayer"));
        // The search also runs from the start of the picked day and finds Dawn Prayer once.
        assertEquals(1, MainActivity.datasource.getProgrammesSearch("Dawn Prayer").size());
        // Morning News is tomorrow, before the picked day, and drops out.
        assertFalse(shown.contains("Morning News"));
    }

    @Test
    public void theDrawerChangesCountryAfterConfirmingAndTheGuideIsFetchedAnew() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.getActionBar().getCustomView().findViewById(R.id.leftHead).performClick();
        // The drawer slides in as frames are drawn, which only a test's own draws do here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            // Each frame advances the main looper's clock by 20 ms, 40 frames giving 800 ms, then
            // draws the window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ((TextView) main.findViewById(R.id.tv_tonga)).performClick();
        // Tapping the country already shown changes nothing and only shows a toast.
        assertEquals("Already showing Tonga Epg.", ShadowToast.getTextOfLatestToast());

        ((TextView) main.findViewById(R.id.tv_samoa)).performClick();
        // Samoa asks for confirmation first; only after Ok is the new country saved.
        AppHost.tapOk();
        assertEquals(Confi.samoa, prefs().getString(Confi.countryKey, null));
        SplashActivity splash = (SplashActivity) AppHost.follow();
        // The app restarts at the splash, marked with the newCountry extra; the second follow runs
        // the splash's fetch until it starts its next activity.
        assertTrue(splash.getIntent().getBooleanExtra(Confi.newCountry, false));
        AppHost.follow();

        assertEquals(Confi.samoaZone, Confi.timeZoneThis);
        // Reef Life's channel carries only TOT and is gone, World Report's WST-only channel is now
        // stored, and Red One, with both zones, keeps Morning News.
        assertEquals(0, dataSource().getProgrammesSearch("Reef Life").size());
        assertEquals(1, dataSource().getProgrammesSearch("World Report").size());
        assertEquals(1, dataSource().getProgrammesSearch("Morning News").size());
    }
}
