/*
 * Checks rules of MyDataSource: a second write with the same web id replaces the stored row
 * instead of adding one, and past programmes are deleted only on the store's first open in a
 * process. It also checks that an unknown country keeps its name but takes the PNG zone.
 */
package com.norlaza.digicelplay;

import com.norlaza.digicelplay.sql.Channel;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StoreRulesTest extends AppTestCase {

    /**
     * Builds a programme on channel 1 whose start, end and listing dates all fall day days from
     * today (negative for the past), from 06:00 to 07:00.
     */
    static Programme stored(long webId, String name, int day) {
        Programme programme = new Programme();
        programme.setProgramme_web_id(webId);
        programme.setChannel_id(1);
        programme.setProgram_name(name);
        programme.setStart_date(day(day, "yyyy-MM-dd"));
        programme.setEnd_date(day(day, "yyyy-MM-dd"));
        programme.setDate(day(day, "yyyy-MM-dd"));
        programme.setStart_time("06:00");
        programme.setEnd_time("07:00");
        return programme;
    }

    static Channel channel(String name) {
        Channel channel = new Channel();
        // The web id is fixed, so every channel built here is the same record and the second write
        // must update it.
        channel.setChannel_web_id(7);
        channel.setName(name);
        channel.setTime_zones(Confi.pngZone);
        return channel;
    }

    @Test
    public void aSecondWriteOfTheSameWebIdUpdatesItsRowAndAddsNone() {
        MyDataSource store = dataSource();
        store.ProcessChannelList(Arrays.asList(channel("Before")));
        store.ProcessChannelList(Arrays.asList(channel("After")));
        List<Channel> channels = store.getChannels("", "");
        assertEquals(1, channels.size());
        assertEquals("After", channels.get(0).getName());

        store.ProcessProgrammeList(Arrays.asList(stored(5, "Before", 1)));
        store.ProcessProgrammeList(Arrays.asList(stored(5, "After", 1)));
        assertEquals(1, storedProgrammes());
        assertEquals("After", store.getProgrammes().get(1).getProgram_name());
    }

    @Test
    public void pastProgrammesArePurgedOnTheProcesssFirstOpenOnly() {
        // Yesterday's row is still counted here, so writing alone does not purge it.
        dataSource().ProcessProgrammeList(Arrays.asList(stored(1, "Yesterday", -1), stored(2, "Tomorrow", 1)));
        assertEquals(2, storedProgrammes());

        dataSource().ProcessProgrammeList(Arrays.asList(stored(3, "Also yesterday", -1)));
        dataSource().open();
        assertEquals("later opens keep them", 3, storedProgrammes());

        // freshProcess makes the next open the first one again, which deletes both past rows (web
        // ids 1 and 3) and leaves only Tomorrow.
        freshProcess();
        dataSource().open();
        assertEquals(1, storedProgrammes());
    }

    @Test
    public void anUnknownCountryKeepsItsNameAndGetsPngsZone() {
        Confi.setCountryThis(Confi.samoa);
        assertEquals(Confi.samoaZone, Confi.timeZoneThis);
        // Fiji is not one of Confi's countries, so its zone falls back to pngZone.
        Confi.setCountryThis("Fiji");
        assertEquals("Fiji", Confi.countryThis);
        assertEquals(Confi.pngZone, Confi.timeZoneThis);
    }
}
