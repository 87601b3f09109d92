/*
 * Parses one event object of the schedule JSON into string fields and derives the match's state,
 * display time and score from them. A match is ended when "scores1" holds a value other than "" or
 * "null", and active when "live_score" is present, not "false", and the match is not ended.
 * getCurrentTime, getCurrentScore, getMatchDetails and compareTo all branch on these two checks.
 * Any "events_link_<name>" key whose value is "1" adds a watch-live Bookmaker, and start times
 * come from the fourth space-separated token of "time", shifted by a fixed offset and by the
 * device's raw time-zone offset.
 */
package com.RenteNor.RenteNorLLC.model;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match implements Serializable, Comparable {
    private static final String JSON_EVENT_ID = "event_id";
    private static final String TAG = "Match";
    private static final String JSON_TEAM_HOME = "team_home";
    private static final String JSON_TEAM_AWAY = "team_away";
    private static final String JSON_SCORES1 = "scores1";
    private static final String JSON_SCORES = "scores";
    private static final String JSON_LEAGUE = "league";
    private static final String JSON_TIME = "time";
    private static final String JSON_LIVE_SCORE = "live_score";
    private static final String JSON_EXTRA_INFO = "extra_info";
    private static final String JSON_UPDATE_SCORE = "update_score";
    private static final String JSON_COEFF = "coeff";
    private static final String JSON_EVENT_PREDICTION = "event_prediction";

    private String mEventId;
    private String mTeamHome;
    private String mTeamAway;
    private String mScores1;
    private String mScores;
    private String mLeague;
    private String mUpdateScore;
    private String mLiveScore;
    private String mTime;
    private String mExtraInfo;
    private String mEventPrediction;
    private int mCoeff = 0;
    private ArrayList<Bookmaker> mWatchLiveBookmakers = new ArrayList<>();

    public Match(JSONObject json) throws JSONException {
        try {
            mEventId = json.getString(JSON_EVENT_ID);
            mTeamHome = json.getString(JSON_TEAM_HOME);
            mTeamAway = json.getString(JSON_TEAM_AWAY);
            // Keeps only the text before the first space, so "2:1 extra" is stored as "2:1".
            mScores1 = json.getString(JSON_SCORES1).split(" ")[0];
            mScores = json.getString(JSON_SCORES);
            mLeague = json.getString(JSON_LEAGUE);
            mTime = json.getString(JSON_TIME);
            mCoeff = json.getInt(JSON_COEFF);
            mUpdateScore = json.getString(JSON_UPDATE_SCORE);
            mEventPrediction = json.getString(JSON_EVENT_PREDICTION);
            // The null default means a missing key leaves this null, which isActive treats as not
            // live.
            mLiveScore = json.optString(JSON_LIVE_SCORE, null);
            mExtraInfo = parseExtraInfo(json.getString(JSON_EXTRA_INFO));

        } catch (JSONException je) {
            Log.e(TAG, "Error parsing item match");
            je.printStackTrace();
            throw je;
        }
        JSONArray jsonKeys = json.names();
        for (int i = 0; i < jsonKeys.length(); ++i) {
            String key = jsonKeys.get(i).toString();
            if (key.startsWith("events_link_")) {
                String bookmaker = key.replace("events_link_", "");
                // Converting the value with toString lets both the string "1" and the number 1
                // count as a live link.
                String isWatchLive = json.get(key).toString();
                if (isWatchLive != null && isWatchLive.equals("1")) {
                    // This key suffix is renamed to the name that Bookmaker's link switch uses.
                    if (bookmaker.equals("1xbet")) {
                        bookmaker = "marathon";
                    }
                    mWatchLiveBookmakers.add(new Bookmaker(bookmaker, true));
                }
            }
        }
    }

    /**
     * The literal string "null" yields null; any other value keeps its text up to the first '<'
     * and gains an apostrophe, so "67<span>" becomes "67'".
     */
    private String parseExtraInfo(String rawExtraInfo) {
        String extraInfo = null;

        if (!rawExtraInfo.equals("null")) {
            extraInfo = rawExtraInfo.split("<")[0];
            extraInfo += '\'';
        }
        return extraInfo;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getTeamAway() {
        return mTeamAway;
    }

    public String getTeamHome() {
        return mTeamHome;
    }

    public String getLeague() {
        return mLeague;
    }

    private String getTime() {
        return mTime;
    }

    /**
     * Uses only the raw offset, without daylight saving, and truncates it to whole hours, so a
     * +5:30 zone gives 5.
     */
    private static long getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return TimeUnit.HOURS.convert(tz.getRawOffset(), TimeUnit.MILLISECONDS);
    }

    /**
     * Joins the first two tokens of "time" with the converted start time, so the value needs at
     * least four space-separated tokens.
     */
    public String getStartTimeFull() {
        String[] time = getTime().split(" ");
        return time[0] + " " + time[1] + " " + getStartTime();
    }

    /**
     * Reads the fourth token as hours and minutes: "20:30" on a device at UTC+2 gives 20 + 5 + 2 =
     * 27, wrapped to 3, and returns "3:30" with the hour unpadded.
     */
    public String getStartTime() {
        String[] stimes = getTime().split(" ")[3].split(":");
        int hour = Integer.parseInt(stimes[0]);
        // fixed +5 hour shift of the source time
        hour = hour + 5;
        // transform hour to users timezone
        hour = hour + (int)getTimeZone();
        // correct hour
        if (hour > 23) {
            hour -= 24;
        } else if (hour < 0) {
            hour += 24;
        }
        String minute = stimes[1];
        return hour + ":" + minute;
    }

    /**
     * Same shift as getStartTime but without the 24-hour wrap. Used only as a sort key, so the
     * hour is raised by 24, which keeps it positive, and padded to two digits: the keys then sort
     * in time order.
     */
    private String getStartTimeForSort() {
        String[] stimes = getTime().split(" ")[3].split(":");
        int hour = Integer.parseInt(stimes[0]);
        // fixed +5 hour shift of the source time
        hour = hour + 5;
        // transform hour to users timezone
        hour = hour + (int)getTimeZone();
        String minute = stimes[1];
        // A shifted hour of 27 gives "51:30" and one of 3 gives "27:30", so plain string
        // comparison matches time order.
        return String.format("%02d", hour + 24) + ":" + minute;
    }

    /**
     * Active matches show the extra-info span, ended ones "FT", and the rest their converted start
     * time.
     */
    public String getCurrentTime() {
        return isActive()? getTimeSpan() : isEnded()? "FT" : getStartTime();
    }

    private String getTimeSpan() {
        return mExtraInfo;
    }

    public String[] getCurrentScore() {
        // The branches cannot overlap because isActive requires an empty scores1; otherwise two
        // "?" placeholders are returned.
        return isActive()? mLiveScore.split(":"): (mScores1 != null && !mScores1.equals("null") && !mScores1.equals(""))? mScores1.split(":") : new String[]{"?", "?"};
    }

    private String getFullScore() {
        return !mScores.equals("")? mScores.split(" ")[0] : (isActive()? mLiveScore : "?:?");
    }

    /**
     * Takes the text after the first '(' minus its last character and splits it on ", ": "2:1
     * (1:0, 1:1)" yields {"1:0", "1:1"}. A non-empty value without '(' throws
     * ArrayIndexOutOfBoundsException, and an empty value returns null.
     */
    public String[] getScoreDetails() {
        String[] scoreDetails = null;
        if (mScores != null && !mScores.equals("")) {
            String[] rawScoreDetails = mScores.split("\\(");
            rawScoreDetails = rawScoreDetails[1].substring(0, rawScoreDetails[1].length() - 1).split(", ");
            return rawScoreDetails;
        }

        return scoreDetails;
    }

    public String getScores() {
        return mScores;
    }

    public String getLiveScore() {
        return mLiveScore;
    }

    /**
     * Builds "time |  home - away", then appends the scores for ended matches, or the live score
     * and current time for active ones, and "| GOAL!" when update_score is "1", "2" or "3";
     * "&nbsp;" finally becomes a space.
     */
    public String getMatchDetails() {
        String res;
        if (!isEnded())
            res = String.format("%s |  %s - %s", getStartTime(), getTeamHome(),getTeamAway());
        else
            res = String.format("%s |  %s - %s", "FT", getTeamHome(),getTeamAway());

        res = isEnded()? res + String.format(" | %s", getScores()) : (isActive()?res + String.format(" | %s", mLiveScore): res);
        res = isActive()? res + " | " + getCurrentTime() : res;
        res = (isActive() && (getUpdateScore().equals("1")||getUpdateScore().equals("2")||getUpdateScore().equals("3")))? res + "| GOAL!" : res;
        return res.replace("&nbsp;", " ");
    }

    public ArrayList<Bookmaker> getWatchLiveBookmakers() {
        return mWatchLiveBookmakers;
    }

    public int getCoeff() {
        return mCoeff;
    }

    public boolean isActive() {
        return mLiveScore != null && !mLiveScore.equals("false") && (mScores1 == null || mScores1.equals("null") || mScores1.equals(""));
    }

    public boolean isEnded() {
        return mScores1 != null && !mScores1.equals("null") && !mScores1.equals("");
    }

    /**
     * Ranks active matches 1, not-started ones 0 and ended ones -1, and puts higher ranks first;
     * equal ranks go by the sort-key start time, then by home team name. Comparing with anything
     * other than a Match throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        Match anotherMatch = (Match)another;
        int stateRank = 0;
        int anotherStateRank = 0;
        int result;

        if (isActive()) {
            stateRank = 1;
        } else if (isEnded()) {
            stateRank = -1;
        }
        if (anotherMatch.isActive()) {
            anotherStateRank = 1;
        } else if (anotherMatch.isEnded()) {
            anotherStateRank = -1;
        }

        if (stateRank > anotherStateRank) {
            result = -1;
        } else if (stateRank < anotherStateRank) {
            result = 1;
        } else {
            result = getStartTimeForSort().compareTo(anotherMatch.getStartTimeForSort());
            if (result == 0) {
                result = getTeamHome().compareTo(anotherMatch.getTeamHome());
            }
        }
        return result;
    }

    public String getUpdateScore() {
        return mUpdateScore;
    }

    /**
     * Both null and "" map to null, which MatchLab uses to drop matches without a prediction.
     */
    public String getEventPrediction() {
        return mEventPrediction == null || mEventPrediction.equals("")? null : mEventPrediction;
    }
}
