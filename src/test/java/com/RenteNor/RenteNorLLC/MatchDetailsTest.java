/*
 * Tests the match details screen, reached the way a user reaches it. openDetails starts a fresh
 * MainActivity, taps a row of today's page, and builds the details screen from the intent that tap
 * started, waiting for its bookmakers. The tests then cover the match text, bet tip, bookmaker
 * rows and their links, Update, a failed update, row recycling, the footer results, and Up.
 */
package com.RenteNor.RenteNorLLC;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.RenteNor.RenteNorLLC.model.ResourcesSolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchDetailsTest extends AppTestBase {
    /**
     * Main screen from the latest openDetails call; the footer test delivers results to it by
     * hand.
     */
    private MainActivity mMain;

    /** Taps a row of today's page and opens the details screen with the intent it started. */
    private MatchDetailsActivity openDetails(int group, int child) throws Exception {
        mMain = startMain().get();
        AppHost.row(AppHost.page(mMain, 0), group, child).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        // The row tap must start the details screen for a result with MainActivity's request code.
        assertEquals(MainActivity.ACTIVITY_MATCHES_DETAILS, started.requestCode);
        ActivityController<MatchDetailsActivity> c = Robolectric.buildActivity(MatchDetailsActivity.class, started.intent);
        final MatchDetailsActivity details = c.setup().get();
        AppHost.waitForBookmakers(details);
        return details;
    }

    /**
     * Consumes the next started intent and fails unless it is a chooser; the URL is that of the
     * intent inside the chooser.
     */
    private String chosenUrl(MatchDetailsActivity details) {
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void rowTapShowsTheMatchWithItsBookmakersAndTheirLinks() throws Exception {
        MatchDetailsActivity details = openDetails(0, 0);
        assertEquals("Soccer details", details.getTitle());
        assertEquals("England Premier League", AppHost.text(details.findViewById(android.R.id.content), R.id.LeagueTextView));
        assertEquals("england", AppHost.drawableName(details.findViewById(android.R.id.content), R.id.FlagImageView));
        // Ends in 17:00 because the zone is fixed at UTC.
        assertTrue(AppHost.text(details.findViewById(android.R.id.content), R.id.DateTextView).endsWith(" 17:00"));
        assertEquals("17:00 |  Arsenal - Chelsea | 1:0 | 67'| GOAL!",
                AppHost.text(details.findViewById(android.R.id.content), R.id.soccer_match_text));
        assertEquals("Bet tip: Arsenal at 1.85",
                AppHost.text(details.findViewById(android.R.id.content), R.id.soccer_bet_recommend));
        // watch-live bet365 and bwin get their odds; whill ("will") comes from the odds alone
        assertEquals(Arrays.asList("bookmaker_bet365 1.85 3.60 4.20 TV", "bookmaker_bwin 1.80 3.50 4.40 TV",
                "bookmaker_whill 1.90 3.40 4.00"), AppHost.bookmakerRows(details));

        // The odds and the logo both open the bookmaker's site, while the TV label opens its
        // separate watch link.
        View bet365 = AppHost.item(details, R.id.list_view_Bookmakers, 0);
        bet365.findViewById(R.id.GeneralCoefficientTextView).performClick();
        assertEquals("http://bet365.com", chosenUrl(details));
        bet365.findViewById(R.id.BookmakerNameImageButton).performClick();
        assertEquals("http://bet365.com", chosenUrl(details));
        bet365.findViewById(R.id.TVTextView).performClick();
        assertEquals("http://www.bet365.com/home/?affiliate=365_354112", chosenUrl(details));
    }

    @Test
    public void awayTipWatchLiveRenameAndNoOdds() throws Exception {
        // Group 0, child 1 is Liverpool against Everton, whose tip is on the away side.
        MatchDetailsActivity details = openDetails(0, 1);
        assertEquals("Bet tip: Everton at 3.40",
                AppHost.text(details.findViewById(android.R.id.content), R.id.soccer_bet_recommend));
        // the 1xbet watch-live link is the marathon bookmaker, merged with marathon's odds
        assertEquals(Arrays.asList("bookmaker_marathon 3.10 3.30 2.30 TV", "bookmaker_pinnacle 3.15 3.35 2.28"),
                AppHost.bookmakerRows(details));

        // Bayern against Dortmund has no tip and no bookmakers, so both sections stay empty.
        details = openDetails(1, 0);
        // The tip line is hidden through its parent container, not through the text view itself.
        assertEquals(View.GONE, ((View) details.findViewById(R.id.soccer_bet_recommend).getParent()).getVisibility());
        assertEquals(0, AppHost.bookmakerRows(details).size());
    }

    @Test
    public void updateRefetchesTheMatch() throws Exception {
        MatchDetailsActivity details = openDetails(0, 0);
        setMatch("101", "live_score", "2:0");
        // The new minute is written with trailing markup; the details text is expected to show
        // only 71'.
        setMatch("101", "extra_info", "71<span>");
        details.findViewById(R.id.UpdateBtn).performClick();
        // Right after Update, the bookmaker list is empty until the refetch answers.
        assertEquals(0, ((ListView) details.findViewById(R.id.list_view_Bookmakers)).getCount());
        AppHost.waitForBookmakers(details);
        assertEquals("17:00 |  Arsenal - Chelsea | 2:0 | 71'| GOAL!",
                AppHost.text(details.findViewById(android.R.id.content), R.id.soccer_match_text));
        assertEquals(3, AppHost.bookmakerRows(details).size());
    }

    @Test
    public void failedUpdateKeepsTheMatchForTheNextOne() throws Exception {
        MatchDetailsActivity details = openDetails(0, 0);
        AppHost.stopStandIn();
        details.findViewById(R.id.UpdateBtn).performClick();
        // Gives the failed request time to finish and its callback to run before the server comes
        // back.
        AppHost.idleAfter(1000);
        AppHost.startStandIn(mData);
        details.findViewById(R.id.UpdateBtn).performClick();
        AppHost.waitForBookmakers(details);
        // The second update still gets all 3 bookmakers, so the failed one did not lose the match.
        assertEquals(3, AppHost.bookmakerRows(details).size());
    }

    @Test
    public void recycledBookmakerRowShowsOnlyItsOwnBookmaker() throws Exception {
        setMatch("101", "events_link_foo", "1"); // watch-live, with no odds, site or watch link
        MatchDetailsActivity details = openDetails(0, 0);
        ListView list = (ListView) details.findViewById(R.id.list_view_Bookmakers);
        // Row 0's view, which has odds and a TV link, is passed back as the recycled view for row
        // 2; none of row 0's values may remain.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("", AppHost.text(row, R.id.GeneralCoefficientTextView));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.TVTextView).getVisibility());
        // performClick returns false when no click listener is set, so the logo must have lost row
        // 0's link.
        assertFalse(row.findViewById(R.id.BookmakerNameImageButton).performClick());
    }

    @Test
    public void footerButtonsSaveTheirFilterAndCloseAndTheMainScreenReloads() throws Exception {
        MatchDetailsActivity details = openDetails(0, 0);
        // The Live footer button saves its filter and finishes with RESULT_CODE_FOOTER_BTN_CLICK;
        // main then reloads with the saved filter, which leaves 4 lines.
        details.findViewById(R.id.BtnFilterMatch).performClick();
        assertTrue(details.isFinishing());
        assertEquals(MatchDetailsActivity.RESULT_CODE_FOOTER_BTN_CLICK, shadowOf(details).getResultCode());
        shadowOf(mMain).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertEquals("Soccer (live)", mMain.getTitle());
        assertEquals(4, AppHost.pageText(AppHost.loadedPage(mMain, 0)).size());

        details = openDetails(0, 0);
        // The Sport button finishes the screen and also starts SportTypesActivity.
        details.findViewById(R.id.BtnCupChoose).performClick();
        assertTrue(details.isFinishing());
        assertEquals(SportTypesActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        details = openDetails(0, 0);
        details.findViewById(R.id.BtnPredictionMatches).performClick();
        details = openDetails(0, 0);
        // Tips is saved first; Home must then clear both the live and prediction settings.
        details.findViewById(R.id.BtnFootballChoose).performClick();
        assertTrue(details.isFinishing());
        assertTrue(!ResourcesSolver.loadIsActiveMatches(details) && !ResourcesSolver.loadIsEventPredictionMatches(details));
    }

    @Test
    public void upClosesTheScreen() throws Exception {
        MatchDetailsActivity details = openDetails(0, 0);
        // Up is shown only when the action bar has the home-as-up bit set.
        assertTrue((details.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
