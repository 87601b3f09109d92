/*
 * Tests the model rules. Match turns JSON into start times, scores, state and detail strings.
 * MatchLab groups, orders and filters matches by the saved preferences. CountryFlagsLab maps
 * league names to flags, and TvEventsFetchr parses server data and reports errors. The match
 * helper writes the wire JSON so each case only sets league, home team, kickoff, coefficient,
 * final score, live score and tip. Preferences saved through ResourcesSolver stay in effect for
 * the rest of a test, so the later filter assertions see them combined.
 */
package com.RenteNor.RenteNorLLC.model;

import android.content.Context;

import com.RenteNor.RenteNorLLC.AppHost;
import com.RenteNor.RenteNorLLC.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ModelRulesTest extends AppTestBase {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A match in the wire format: upcoming unless scores1 (ended) or live is given. */
    private static Match match(String league, String home, String time, int coeff, String scores1, String live,
                               String tip) throws Exception {
        // An upcoming match gets "null" in scores1 and extra_info and "false" in live_score. A
        // live match gets update_score "2", extra_info "45<span>" and its live score. A final
        // score is followed by " extra" in scores1 and repeated in scores as "s (0:0, s)". The
        // event id equals the home team name.
        JSONObject json = new JSONObject().put("event_id", home).put("team_home", home).put("team_away", "Away")
                .put("scores1", scores1 == null ? "null" : scores1 + " extra")
                .put("scores", scores1 == null ? "" : scores1 + " (0:0, " + scores1 + ")")
                .put("league", league).put("time", "Thu 17 Dec " + time).put("coeff", coeff)
                .put("update_score", live == null ? "0" : "2").put("event_prediction", tip == null ? "" : tip)
                .put("extra_info", live == null ? "null" : "45<span>").put("live_score", live == null ? "false" : live);
        return new Match(json);
    }

    /**
     * The home team name also serves as the id, so this list shows which matches survived and in
     * what order.
     */
    private static List<String> names(List<Match> matches) {
        List<String> names = new ArrayList<>();
        for (Match m : matches) names.add(m.getTeamHome());
        return names;
    }

    @Test
    public void matchTimeScoreAndStateRules() throws Exception {
        Match upcoming = match("L", "Up", "21:30", 1, null, null, null);
        // The expected values put wire times five hours behind UTC: 21:30 shows as 2:30 in UTC and
        // 4:30 at GMT+02:00, and 01:30 shows as 22:30 at GMT-08:00; the full form keeps "Thu 17"
        // from the wire.
        assertEquals("2:30", upcoming.getStartTime());
        assertEquals("Thu 17 2:30", upcoming.getStartTimeFull());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        assertEquals("4:30", upcoming.getStartTime());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-08:00"));
        assertEquals("22:30", match("L", "Night", "01:30", 1, null, null, null).getStartTime());
        // Resets the zone so the later times in this method are read in UTC again.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Without a final or live score the score reads "?" twice, the match is neither active nor
        // ended, and an empty tip comes back as null.
        assertArrayEquals(new String[]{"?", "?"}, upcoming.getCurrentScore());
        assertFalse(upcoming.isActive() || upcoming.isEnded());
        assertNull(upcoming.getEventPrediction());
        assertEquals("2:30 |  Up - Away", upcoming.getMatchDetails());

        Match live = match("L", "Live", "10:00", 1, null, "1:2", "2:1.5");
        assertTrue(live.isActive());
        assertEquals("45'", live.getCurrentTime());
        assertArrayEquals(new String[]{"1", "2"}, live.getCurrentScore());
        // Live details add the live score and the minute, taken from extra_info with an
        // apostrophe, and end with "GOAL!".
        assertEquals("15:00 |  Live - Away | 1:2 | 45'| GOAL!", live.getMatchDetails());
        // an empty first score is no final score
        assertEquals("45'", match("L", "Live", "10:00", 1, "", "1:2", null).getCurrentTime());

        // A final score makes the match ended and not active even though a live score is also set;
        // the time then reads FT, and the score details are the two bracketed parts of scores.
        Match ended = match("L", "End", "10:00", 1, "3:1", "3:1", null);
        assertTrue(ended.isEnded());
        assertFalse(ended.isActive());
        assertEquals("FT", ended.getCurrentTime());
        assertArrayEquals(new String[]{"3", "1"}, ended.getCurrentScore());
        assertArrayEquals(new String[]{"0:0", "3:1"}, ended.getScoreDetails());
        assertEquals("FT |  End - Away | 3:1 (0:0, 3:1)", ended.getMatchDetails());

        // Construction throws JSONException when the other wire keys are absent.
        try {
            new Match(new JSONObject().put("event_id", "1"));
            fail("a match without its keys is refused");
        } catch (org.json.JSONException expected) {
        }
    }

    @Test
    public void matchLabFiltersAndOrders() throws Exception {
        List<Match> matches = Arrays.asList(
                match("B League", "Ended", "09:00", 9, "1:0", null, "1:2.0"),
                match("B League", "Late", "14:00", 2, null, null, null),
                match("B League", "Early", "04:00", 3, null, null, "2:3.0"),
                match("B League", "Live", "15:00", 1, null, "0:0", null),
                match("A League", "Alone", "12:00", 9, null, "1:1", "1:1.1"),
                match("C League", "Small", "12:00", 4, null, null, null));
        // leagues by their best coefficient, ties by name; matches live, upcoming by time, ended
        List<League> leagues = MatchLab.groupMatchesByLeagues(mContext, matches);
        // A League and B League both reach coefficient 9, B only through its ended match, so the
        // name puts A first; C League's best is 4.
        assertEquals(3, leagues.size());
        assertEquals("A League", leagues.get(0).getName());
        assertEquals("B League", leagues.get(1).getName());
        assertEquals(Arrays.asList("Live", "Early", "Late", "Ended"), names(leagues.get(1).getMatches()));
        assertEquals("C League", leagues.get(2).getName());

        // Active-only keeps just the live matches: Alone in A League and Live in B League.
        ResourcesSolver.saveIsActiveMatches(mContext, true);
        leagues = MatchLab.groupMatchesByLeagues(mContext, matches);
        assertEquals(Arrays.asList("Alone"), names(leagues.get(0).getMatches()));
        assertEquals(Arrays.asList("Live"), names(leagues.get(1).getMatches()));

        // With both filters, Alone is the only match that is live and has a tip, and leagues left
        // empty are dropped, leaving one.
        ResourcesSolver.saveIsEventPredictionMatches(mContext, true);
        leagues = MatchLab.groupMatchesByLeagues(mContext, matches);
        assertEquals(1, leagues.size());
        assertEquals(Arrays.asList("Alone"), names(leagues.get(0).getMatches()));

        // Tip-only keeps B League's Early and Ended, still ordered upcoming before ended.
        ResourcesSolver.saveIsActiveMatches(mContext, false);
        leagues = MatchLab.groupMatchesByLeagues(mContext, matches);
        assertEquals(Arrays.asList("Early", "Ended"), names(leagues.get(1).getMatches()));
    }

    @Test
    public void countryFlagsLabFindsFlagsByLeagueName() {
        CountryFlagsLab flags = CountryFlagsLab.get(mContext);
        // Three outcomes are distinct: a drawable path, an empty string for Scotland Premiership
        // and UK, and null for Ice Hockey Germany.
        assertEquals("drawable/england", flags.getCountryPath("England Premier League"));
        assertEquals("drawable/italy", flags.getCountryPath("Italian Cup"));
        assertEquals("drawable/spain", flags.getCountryPath("Spanish Super Cup"));
        assertEquals("drawable/international", flags.getCountryPath("International Friendlies"));
        assertEquals("", flags.getCountryPath("Scotland Premiership"));
        assertEquals("", flags.getCountryPath("UK"));
        assertNull(flags.getCountryPath("Ice Hockey Germany"));
    }

    @Test
    public void tvEventsFetchrParsesAndReportsErrors() throws Exception {
        TvEventsFetchr fetchr = new TvEventsFetchr();
        // Of these keys only bet365 and will become bookmakers: event_id, the _link keys and the
        // empty unibet value are skipped. Odds are split on ':', and will is reported with the
        // name "whill".
        List<Bookmaker> bookmakers = fetchr.parseBookmakers("[{\"event_id\": \"7\", \"bet365\": \"1.5:3.2:6.0\","
                + " \"bet365_1_link\": \"x\", \"bwin_x_link\": \"x\", \"unibet\": \"\", \"will\": \"2:3:4\"}]");
        assertEquals(2, bookmakers.size());
        assertEquals("bet365", bookmakers.get(0).getName());
        assertArrayEquals(new String[]{"1.5", "3.2", "6.0"}, bookmakers.get(0).getKoefs());
        assertEquals("whill", bookmakers.get(1).getName());
        // An unknown event yields an empty list rather than an exception.
        assertEquals(0, fetchr.fetchBookmakers(mContext, "404").size());

        List<Match> parsed = new ArrayList<>();
        // Results are appended to the given list; empty arrays, entries that are not match objects
        // and text that is not JSON add nothing and throw nothing.
        fetchr.parseMatches(parsed, "{\"4\": [], \"5\": [1]}");
        fetchr.parseMatches(parsed, "not json");
        assertEquals(0, parsed.size());

        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Finds match 103 among today's matches of sport type 4; an unknown id gives null.
        assertEquals("Leeds", fetchr.fetchCurrentMatch(mContext, today, "4", "103").getTeamHome());
        assertNull(fetchr.fetchCurrentMatch(mContext, today, "4", "999"));
        assertFetchFails(today, "9", "No matches on this day.");
        // After AppHost.stopStandIn() the same request fails with the connection message instead
        // of returning matches.
        AppHost.stopStandIn();
        assertFetchFails(today, "4", "No connection to the server. Tap to retry.");
    }

    private void assertFetchFails(String date, String sportType, String message) {
        try {
            new TvEventsFetchr().fetchMatches(mContext, date, sportType);
            // fail() throws an AssertionError, which is not an Exception, so a fetch that succeeds
            // still fails the test instead of being caught below.
            fail();
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
