/*
 * Tests the fetch that the splash screen runs. It covers what a first launch stores for the chosen
 * country, how programmes beyond one page and later changes arrive, and how a launch recovers
 * after an unreachable server or with no network. It also checks that an unchanged logo URL keeps
 * the stored logo and that bodies that are not JSON leave the saved update times alone. The last
 * two tests call getJsonObject and parseToProgramsList on a SplashActivity that is built but never
 * created.
 */
package com.norlaza.digicelplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norlaza.digicelplay.activities.MainActivity;
import com.norlaza.digicelplay.activities.SplashActivity;
import com.norlaza.digicelplay.services.LoadProgrammePagesService;
import com.norlaza.digicelplay.sql.Channel;
import com.norlaza.digicelplay.utils.Confi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import epg.EpgServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstLaunchTest extends AppTestCase {

    @Test
    public void firstLaunchStoresTheCountrysChannelsWithLogosAndPageOneThenOpensTheSchedule() throws Exception {
        // Only channel 1 lists TOT, so choosing Tonga keeps it and drops channel 2 with its
        // programme 21: one channel and one programme stored.
        serve(Arrays.asList(channel(1, "Red One", "TOT,WST"), channel(2, "Blue Two", "PGT")),
                Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00"),
                        programme(21, 2, "Kids Club", 1, "06:00", "07:00")));

        Activity main = firstLaunch("Tonga");

        assertTrue(main instanceof MainActivity);
        assertEquals(Confi.tonga, prefs().getString(Confi.countryKey, null));
        List<Channel> channels = dataSource().getChannels("", "");
        assertEquals(1, channels.size());
        assertTrue(new File(channels.get(0).getLogo_path()).length() > 0);
        assertEquals("only Tonga's programmes", 1, storedProgrammes());
        // Morning News sits at index 1, the position it takes in the schedule list after the day's
        // header.
        assertEquals("Morning News", dataSource().getProgrammes().get(1).getProgram_name());
    }

    @Test
    public void pagesPastTheFirstAreStoredByTheServiceAndALaterLaunchAsksOnlyForChanges() throws Exception {
        List<JSONObject> channels = Arrays.asList(channel(1, "Red One", "TOT"));
        List<JSONObject> programmes = new ArrayList<JSONObject>();
        // 1001 rows, more than the first page holds, so the rest must come through
        // LoadProgrammePagesService, which AppHost.follow runs.
        for (int id = 1; id <= 1001; id++)
            programmes.add(programme(id, 1, "Show " + id, 1, "06:00", "07:00"));
        serve(channels, programmes);

        firstLaunch("Tonga");

        assertEquals(1001, storedProgrammes());
        String updatedAt = prefs().getString(Confi.lastUpdateProgramme, null);
        assertTrue(updatedAt.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Programme 1 is renamed but still stamped OLD, so it falls before the saved time and is
        // not fetched. Programme 2 and the new id 5000 are stamped far in the future, so the
        // update brings that rename and one new row: 1001 + 1 = 1002.
        programmes.set(0, programme(1, 1, "Renamed unseen", 1, "06:00", "07:00"));
        programmes.set(1, programme(2, 1, "Renamed since", 1, "06:00", "07:00").put("updated_at", "2999-01-01 00:00:00"));
        programmes.add(programme(5000, 1, "New since", 1, "08:00", "09:00").put("updated_at", "2999-01-01 00:00:00"));
        serve(channels, programmes);
        Activity splash = AppHost.launch();
        AppHost.follow();

        assertEquals(1002, storedProgrammes());
        assertEquals(1, dataSource().getProgrammesSearch("Renamed since").size());
        assertEquals("changed before the saved time: not asked for", 0, dataSource().getProgrammesSearch("Renamed unseen").size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaunchAfterOneWhoseServerWasUnreachableFetchesTheWholeSchedule() throws Exception {
        serve(Arrays.asList(channel(1, "Red One", "TOT")), Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00")));
        // With the server stopped, the first launch still reaches MainActivity but stores no
        // programmes.
        server.stop();
        assertTrue(firstLaunch("Tonga") instanceof MainActivity);
        assertEquals(0, storedProgrammes());

        // A new server on the same data file has new URLs, so Confi is pointed at them again; the
        // next launch then stores the programme that the failed one missed.
        server = new EpgServer(data, 0);
        Confi.channelUrlBase = server.channelUrlBase();
        Confi.programUrlBase = server.programUrlBase();
        AppHost.launch();
        AppHost.follow();

        assertEquals(1, storedProgrammes());
    }

    @Test
    public void aChannelUpdateWithAnUnchangedLogoUrlKeepsTheStoredLogo() throws Exception {
        List<JSONObject> programmes = Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00"));
        serve(Arrays.asList(channel(1, "Red One", "TOT")), programmes);
        firstLaunch("Tonga");

        // The server loses the logo file while channel 1 gets a future updated_at and a new zone
        // list, so the channel update is applied; a stored logo that still has content shows it
        // was not fetched again.
        new File(folder.getRoot(), "logo.png").delete();
        serve(Arrays.asList(channel(1, "Red One", "TOT,WST").put("updated_at", "2999-01-01 00:00:00")), programmes);
        AppHost.launch();
        AppHost.follow();

        Channel updated = dataSource().getChannels("", "").get(0);
        assertEquals("TOT,WST", updated.getTime_zones());
        assertTrue(new File(updated.getLogo_path()).length() > 0);
    }

    @Test
    public void aBodyThatIsNotJsonAdvancesNoUpdateTime() throws Exception {
        serve(Arrays.asList(channel(1, "Red One", "TOT")), Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00")));
        firstLaunch("Tonga");
        // Both times are set back to OLD so that any advance would show.
        prefs().edit().putString(Confi.lastUpdateChannel, OLD).putString(Confi.lastUpdateProgramme, OLD).commit();
        // The logo's URL on the same server, which serves PNG bytes where JSON is expected.
        String png = server.channelUrlBase().replace("get-channels-list", "logos/logo.png");
        String channelUrl = Confi.channelUrlBase;

        Confi.channelUrlBase = png;
        AppHost.launch();
        AppHost.follow();
        assertEquals(OLD, prefs().getString(Confi.lastUpdateChannel, null));
        assertEquals(OLD, prefs().getString(Confi.lastUpdateProgramme, null));

        Confi.channelUrlBase = channelUrl;
        Confi.programUrlBase = png;
        AppHost.launch();
        AppHost.follow();
        assertEquals(OLD, prefs().getString(Confi.lastUpdateProgramme, null));

        // A JSON body whose data holds a number where programme objects go.
        Files.write(new File(folder.getRoot(), "page.json").toPath(), "{\"success\":true,\"data\":[7]}".getBytes(StandardCharsets.UTF_8));
        // Each bad body reaches the service as the last page, with a future newdate; the saved
        // time must still read OLD.
        for (String lastPage : Arrays.asList(png, png.replace("logo.png", "page.json"))) {
            Intent intent = new Intent(app(), LoadProgrammePagesService.class).putExtra("ProgrammeUrl", lastPage)
                    .putExtra("last", true).putExtra("newdate", "2999-01-01 00:00:00");
            Robolectric.buildIntentService(LoadProgrammePagesService.class, intent).create().handleIntent();
            assertEquals(OLD, prefs().getString(Confi.lastUpdateProgramme, null));
        }
    }

    @Test
    public void withNoNetworkTheScheduleOpensOnWhatIsStoredWithAToast() throws Exception {
        serve(Arrays.asList(channel(1, "Red One", "TOT")), Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00")));
        firstLaunch("Tonga");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the toast record is cleared so only this
        // launch's toast is read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();

        AppHost.launch();
        MainActivity main = (MainActivity) AppHost.follow();

        assertEquals("No internet connection available! ", ShadowToast.getTextOfLatestToast());
        assertEquals("Morning News", MainActivity.datasource.getProgrammes().get(1).getProgram_name());
        assertTrue(AppHost.visibleText(main.getWindow().getDecorView()).contains("Morning News"));
    }

    @Test
    public void getJsonObjectFlagsARefusedConnectionAndGivesNullForABodyThatIsNotJson() throws Exception {
        serve(Arrays.asList(channel(1, "Red One", "TOT")), new ArrayList<JSONObject>());
        // get() without setup builds the activity but runs none of its lifecycle, so no fetch
        // starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();

        server.stop();
        // A refused connection yields an object flagged IsInternetError rather than null.
        assertTrue(splash.getJsonObject(Confi.channelUrlBase).getBoolean("IsInternetError"));

        server = new EpgServer(data, 0);
        String logo = server.channelUrlBase().replace("get-channels-list", "logos/logo.png");
        // A reachable URL whose body is not JSON yields null.
        assertNull(splash.getJsonObject(logo));
    }

    @Test
    public void parseToProgramsListCountsThePagesBeyondTheFirst() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();

        splash.parseToProgramsList(new JSONObject("{\"success\":true,\"total\":2500,\"data\":[]}"));
        // pages is private, so it is read by reflection: a total of 2500 gives 3.
        assertEquals(3, (int) (Integer) ReflectionHelpers.getField(splash, "pages"));

        splash.parseToProgramsList(null);
        // With no object at all, pages is 1.
        assertEquals(1, (int) (Integer) ReflectionHelpers.getField(splash, "pages"));
    }
}
