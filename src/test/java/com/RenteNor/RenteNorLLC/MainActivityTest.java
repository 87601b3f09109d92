/*
 * Tests the main screen against the sample data through AppTestBase: its starting page and title,
 * day pages grouped by league, the error bar and retry, empty-day messages, footer filters and
 * Update, and switching sport. Each test starts from startMain, so today's page is already loaded
 * when assertions begin.
 */
package com.RenteNor.RenteNorLLC;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.model.ResourcesSolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startsOnTodaysPageTitledWithTheSavedSport() throws Exception {
        MainActivity main = startMain().get();
        assertEquals(500, ((ViewPager) main.findViewById(R.id.viewpager_MatchesList)).getCurrentItem());
        assertEquals("Soccer", main.getTitle());
        // The saved sport setting, read back through ResourcesSolver.
        assertEquals("4", ResourcesSolver.loadSportType(main));
    }

    @Test
    public void daysListTheirMatchesByLeague() throws Exception {
        MainActivity main = startMain().get();
        // Lines follow AppHost.pageText: a league header with its flag drawable in brackets, then
        // each match row, with (tip) on the predicted team and GOAL on a scoring side.
        assertEquals(Arrays.asList(
                "England Premier League [england]",
                "  67'  Arsenal (tip) GOAL 1:0 Chelsea",
                "  19:30  Liverpool ?:? Everton (tip)",
                "  FT  Leeds 2:2 Fulham",
                "Germany Bundesliga [germany]",
                "  88'  Bayern Munich GOAL 2:2 Dortmund GOAL",
                "Spain La Liga [spain]",
                "  20:00  Real Madrid ?:? Sevilla",
                "  FT  Valencia 0:1 Betis",
                "Scotland Premiership [international]",
                "  18:45  Celtic (tip) ?:? Rangers"), AppHost.pageText(AppHost.page(main, 0)));
        // loadedPage is used for the neighbouring days because their pages may not have loaded
        // yet.
        assertEquals(Arrays.asList("Italy Serie A [italy]", "  FT  Juventus 1:1 Milan"),
                AppHost.pageText(AppHost.loadedPage(main, -1)));
        assertEquals(Arrays.asList("France Ligue 1 [france]", "  20:00  Paris SG (tip) ?:? Lyon"),
                AppHost.pageText(AppHost.loadedPage(main, 1)));
    }

    @Test
    public void failedFetchShowsTheErrorBarAndTappingItRetries() throws Exception {
        // Stopped before the activity starts, so the first fetch fails; the proxy still points at
        // the dead port.
        AppHost.stopStandIn();
        MainActivity main = startMain().get();
        MainFragment today = AppHost.page(main, 0);
        assertEquals(Arrays.asList("error: No connection to the server. Tap to retry."), AppHost.pageText(today));

        // Restarting picks a new port and repoints the proxy, so the retry tap reaches the server.
        AppHost.startStandIn(mData);
        today.getView().findViewById(R.id.ErrorMessageTextView).performClick();
        assertEquals("England Premier League [england]", AppHost.pageText(AppHost.loadedPage(main, 0)).get(0));
    }

    @Test
    public void emptyDaysShowTheirMessage() throws Exception {
        // The test relies on event 501 being yesterday's only match, so moving it to day -5 leaves
        // yesterday empty.
        setMatch("501", "day", -5);
        MainActivity main = startMain().get();
        assertEquals(Arrays.asList("error: No matches on this day."), AppHost.pageText(AppHost.loadedPage(main, -1)));

        // With Live on, tomorrow's only match, a 20:00 kickoff, is filtered out, which gives the
        // filter message rather than the empty-day one.
        main.findViewById(R.id.BtnFilterMatch).performClick();
        assertEquals(Arrays.asList("error: No matches for these filters. Tap Home to show all."),
                AppHost.pageText(AppHost.loadedPage(main, 1)));
    }

    @Test
    public void footerFiltersAndUpdates() throws Exception {
        MainActivity main = startMain().get();
        // Live keeps only rows shown with a running minute, here Arsenal at 67' and Bayern at 88'.
        main.findViewById(R.id.BtnFilterMatch).performClick();
        assertEquals("Soccer (live)", main.getTitle());
        assertEquals(Arrays.asList(
                "England Premier League [england]", "  67'  Arsenal (tip) GOAL 1:0 Chelsea",
                "Germany Bundesliga [germany]", "  88'  Bayern Munich GOAL 2:2 Dortmund GOAL"),
                AppHost.pageText(AppHost.loadedPage(main, 0)));

        // Home clears Live before Tips is chosen; Tips then keeps only rows with a (tip) mark.
        main.findViewById(R.id.BtnFootballChoose).performClick();
        main.findViewById(R.id.BtnPredictionMatches).performClick();
        assertEquals("Soccer (prediction)", main.getTitle());
        assertEquals(Arrays.asList(
                "England Premier League [england]", "  67'  Arsenal (tip) GOAL 1:0 Chelsea",
                "  19:30  Liverpool ?:? Everton (tip)",
                "Scotland Premiership [international]", "  18:45  Celtic (tip) ?:? Rangers"),
                AppHost.pageText(AppHost.loadedPage(main, 0)));

        main.findViewById(R.id.BtnFootballChoose).performClick();
        assertEquals("Soccer", main.getTitle());
        // 11 lines are 4 league headers plus 7 rows, the full unfiltered day.
        assertEquals(11, AppHost.pageText(AppHost.loadedPage(main, 0)).size());

        setMatch("101", "live_score", "2:0");
        main.findViewById(R.id.UpdateBtn).performClick();
        assertEquals("  67'  Arsenal (tip) GOAL 2:0 Chelsea", AppHost.pageText(AppHost.loadedPage(main, 0)).get(1));
    }

    @Test
    public void choosingASportSavesItAndTheMainScreenSwitches() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.BtnCupChoose).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        // The sport list is built by hand from the intent main started for a result.
        SportTypesActivity sports = Robolectric.buildActivity(SportTypesActivity.class, started.intent).setup().get();
        assertEquals("Sport types", sports.getTitle());
        assertEquals(android.view.View.GONE, sports.findViewById(R.id.mainFooter).getVisibility());
        assertEquals(Arrays.asList("Soccer [soccer]", "Basketball [basketball]", "Tennis [tennis]", "Ice Hockey"),
                AppHost.sportRows(sports));
        // Row 1 is Basketball; the tap saves its sport setting and finishes the list.
        AppHost.item(sports, R.id.ListViewTypes, 1).performClick();
        assertTrue(sports.isFinishing());
        assertEquals("3", ResourcesSolver.loadSportType(main));

        // The result is delivered by hand with RESULT_CANCELED; main still switches, because it
        // reads the saved setting, not the result code.
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, new Intent());
        assertEquals("Basketball", main.getTitle());
        assertEquals(Arrays.asList(
                "USA NBA [international]", "  31'  Lakers 71:74 Celtics GOAL", "  20:30  Bulls ?:? Knicks (tip)",
                "Euroleague [international]", "  FT  Real Madrid 85:80 Olympiacos"),
                AppHost.pageText(AppHost.loadedPage(main, 0)));
    }
}
