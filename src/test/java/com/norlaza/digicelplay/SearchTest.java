/*
 * Drives the search screen in Robolectric: it serves one Tonga-zone channel with four programmes,
 * launches for Tonga and opens search from the main action bar. It then types queries and checks
 * the rows, the detail intent that a row starts, the no-match dialog, and the close and back
 * buttons.
 */
package com.norlaza.digicelplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norlaza.digicelplay.activities.SearchActivity;
import com.norlaza.digicelplay.activities.ShowDetailActivity;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    @Test
    public void searchListsUpcomingProgrammesWhoseNameOrSynopsisMatchAndARowOpensTheDetails() throws Exception {
        // Only 11 and 12 are expected to match "news", 12 by its synopsis alone; 13 has the word
        // but sits on day 0 from 00:00 to 00:00 and is expected to be left out.
        serve(Arrays.asList(channel(1, "Red One", "TOT")),
                Arrays.asList(programme(11, 1, "Morning News", 1, "06:00", "07:00"),
                        programme(12, 1, "Island Kitchen", 1, "07:00", "08:00").put("synopsis", "Cooking and news"),
                        programme(13, 1, "Old News", 0, "00:00", "00:00"),
                        programme(14, 1, "Rugby Replay", 1, "09:00", "10:00")));
        Activity main = firstLaunch("Tonga");
        main.getActionBar().getCustomView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = (SearchActivity) AppHost.follow();
        View bar = search.getActionBar().getCustomView();
        EditText text = bar.findViewById(R.id.et_search);

        Dialog before = ShadowDialog.getLatestDialog();
        text.setText("ne");
        // A two-letter query is expected to list nothing.
        assertEquals(0, search.getListView().getCount());
        text.setText("news");
        AppHost.idle();
        // No new dialog appears when there are matches, so the latest dialog is still the one
        // captured before typing.
        assertSame(before, ShadowDialog.getLatestDialog());
        // Each row gives the weekday, the day of month, the name and "start - end"; "news"
        // matching "Morning News" shows that case is ignored.
        assertEquals(Arrays.asList(day(1, "EEE"), day(1, "dd"), "Morning News", "06:00 - 07:00",
                day(1, "EEE"), day(1, "dd"), "Island Kitchen", "07:00 - 08:00"),
                AppHost.visibleText(search.getListView()));

        // Position 1 is the second row, Island Kitchen.
        shadowOf(search.getListView()).performItemClick(1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Island Kitchen", ((Programme) details.getSerializableExtra(Confi.programmeKey)).getProgram_name());

        text.setText("weather");
        AppHost.idle();
        assertEquals("No Matches.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        bar.findViewById(R.id.ivClose).performClick();
        assertEquals("", text.getText().toString());
        bar.findViewById(R.id.iv_back).performClick();
        assertTrue(search.isFinishing());
    }
}
