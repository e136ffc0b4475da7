/*
 * Base for the app's Robolectric tests. Before each test, and before any subclass @Before since
 * JUnit runs superclass ones first, it resets MyDataSource's statics and Confi's country and
 * tracker. A subclass builds channel and programme JSON and passes the lists to serve. serve
 * writes them to one data.json and, on its first call only, starts an EpgServer on that file and
 * points Confi's two URL bases at it. stopServer shuts that server after each test, and
 * firstLaunch drives AppHost through the country picker.
 */
package com.norlaza.digicelplay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.MySQLiteHelper;
import com.norlaza.digicelplay.utils.Confi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import epg.EpgServer;

/**
 * The app under Robolectric as a fresh process would have it, with the EPG stand-in serving the
 * data that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The updated_at of every fixture row; the update time the app saves after a fetch is later
     * than this, so rows still stamped OLD count as unchanged on a later launch.
     */
    static final String OLD = "2026-01-01 00:00:00";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    EpgServer server;
    File data;

    @Before
    public void freshProcess() {
        // Static fields outlive a single test, so both are set back before each one: dataSource to
        // null and deleteOld to 1.
        ReflectionHelpers.setStaticField(MyDataSource.class, "dataSource", null);
        ReflectionHelpers.setStaticField(MyDataSource.class, "deleteOld", 1);
        Confi.setCountryThis(Confi.png);
        Confi.setTracker(GoogleAnalytics.getInstance(app()).newTracker(Confi.gglAnalyticsId));
    }

    @After
    public void stopServer() {
        // Null when the test never called serve.
        if (server != null)
            server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(Confi.mySharedPreferences, Context.MODE_PRIVATE);
    }

    static MyDataSource dataSource() {
        return MyDataSource.getInstance(app());
    }

    static long storedProgrammes() {
        // Counts the programme table's rows through a helper of its own, so the number does not go
        // through MyDataSource.
        return DatabaseUtils.queryNumEntries(new MySQLiteHelper(app()).getReadableDatabase(), MySQLiteHelper.TABLE_PROGRAMME);
    }

    /** The day that is this many days from today, in the pattern given. */
    static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends, and the text uses the default
        // locale and time zone; day(1, "yyyy-MM-dd") is tomorrow's date and day(0, ...) today's.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    static JSONObject channel(long id, String name, String zones) throws Exception {
        // Every channel names logo.png, which serve copies beside the data; zones is a
        // comma-separated list such as "TOT,WST".
        return new JSONObject().put("id", id).put("name", name).put("logo", "logo.png")
                .put("time_zones", zones).put("updated_at", OLD);
    }

    /** A programme on the day that is this many days from today, changed long ago. */
    static JSONObject programme(long id, long channel, String name, int day, String start, String end) throws Exception {
        // Times are given as HH:mm and get seconds appended, so "06:00" is sent as "06:00:00";
        // tests change other fields by chaining put on the result.
        return new JSONObject().put("id", id).put("channel_id", channel).put("program_name", name)
                .put("episode_title", "").put("slot_duration", "60").put("day", day)
                .put("start_time", start + ":00").put("end_time", end + ":00").put("genre", "")
                .put("language", "English").put("cast", "").put("synopsis", "")
                .put("episode_num", 0).put("series_num", 0).put("updated_at", OLD);
    }

    /** Writes the data, (re)starts the stand-in on it and points Confi's URLs at it. */
    void serve(List<JSONObject> channels, List<JSONObject> programmes) throws Exception {
        // Only the first call creates the file, copies the logo and starts the server; later calls
        // just overwrite data.json, so the server and Confi's URLs stay the same across launches
        // in one test.
        if (data == null) {
            data = folder.newFile("data.json");
            Files.copy(Paths.get("stubs/epg/red.png"), new File(folder.getRoot(), "logo.png").toPath());
            server = new EpgServer(data, 0);
            Confi.channelUrlBase = server.channelUrlBase();
            Confi.programUrlBase = server.programUrlBase();
        }
        String json = new JSONObject().put("channels", new JSONArray(channels))
                .put("programmes", new JSONArray(programmes)).toString();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The first launch: the picker, the country tapped and confirmed, then what the app opens. */
    static Activity firstLaunch(String country) throws Exception {
        Activity splash = AppHost.launch();
        AppHost.tap(splash, country);
        AppHost.tapOk();
        return AppHost.follow();
    }
}
