/*
 * Tests the standings screen under Robolectric: how it opens from a league header, the rows it
 * lists, and the toast it shows when loading fails. Every test starts the main screen with
 * startMain from AppTestBase. The table loads asynchronously, so the tests poll with
 * AppHost.idleUntil until rows or a toast appear. One test keeps the request unanswered and
 * destroys the screen first, then checks that nothing is shown afterwards.
 */
package com.RenteNor.RenteNorLLC;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StandingsTest extends AppTestBase {
    /** Opens the standings screen with the intent that a league header's Table button starts. */
    private StandingsActivity openStandings(int group) throws Exception {
        MainActivity main = startMain().get();
        AppHost.header(AppHost.page(main, 0), group).findViewById(R.id.standings_btn).performClick();
        // Robolectric only records the started intent and does not launch it, so the screen is
        // built by hand from that intent to keep the extras the button set.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(StandingsActivity.class, started).setup().get();
    }

    @Test
    public void leavingBeforeTheAnswerIsSafe() throws Exception {
        MainActivity main = startMain().get();
        Intent intent = new Intent(main, StandingsActivity.class).putExtra(StandingsActivity.LEAGUE_NAME, "Germany Bundesliga");
        // A socket bound to port 0 gets a free port, and nothing is ever read from or written to
        // it.
        try (ServerSocket silent = new ServerSocket(0)) { // a server that hasn't answered yet
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // The screen runs through its whole lifecycle to destroy while its request is still
            // pending.
            Robolectric.buildActivity(StandingsActivity.class, intent).setup().pause().stop().destroy();
        }
        // The socket closes when the try block ends, after the screen is gone, so any late reply
        // or failure arrives afterwards; a second of idling must still leave no toast.
        AppHost.idleAfter(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for any toast at all; callers compare its text themselves.
     */
    private void waitForToast() throws Exception {
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void tableButtonShowsTheLeagueTable() throws Exception {
        final StandingsActivity standings = openStandings(0);
        assertEquals("England Premier League", standings.getTitle());
        // The rows only exist after the asynchronous load, so the comparison waits until the list
        // is non-empty.
        AppHost.idleUntil(() -> !AppHost.standingsRows(standings).isEmpty());
        assertEquals(Arrays.asList("1 Arsenal 16 11 3 2 31:12 36", "2 Liverpool 16 10 4 2 33:17 34",
                "3 Chelsea 16 9 4 3 30:16 31", "4 Everton 16 6 5 5 19:20 23", "5 Leeds 16 4 4 8 17:27 16",
                "6 Fulham 16 3 5 8 15:26 14"), AppHost.standingsRows(standings));
    }

    @Test
    public void leagueWithoutATableShowsTheLoadError() throws Exception {
        // Header 1 leads to Germany Bundesliga, which has no table in the served data and
        // therefore gets the generic load error.
        StandingsActivity standings = openStandings(1);
        assertEquals("Germany Bundesliga", standings.getTitle());
        waitForToast();
        assertEquals("Error loading standings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureShowsNetworkError() throws Exception {
        MainActivity main = startMain().get();
        // After AppHost.stopStandIn() the request cannot get an answer, and the screen shows
        // "NetworkError" rather than the message for a league without a table.
        AppHost.stopStandIn();
        Intent intent = new Intent(main, StandingsActivity.class).putExtra(StandingsActivity.LEAGUE_NAME, "Spain La Liga");
        Robolectric.buildActivity(StandingsActivity.class, intent).setup();
        waitForToast();
        assertEquals("NetworkError", ShadowToast.getTextOfLatestToast());
    }
}
