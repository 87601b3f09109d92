/*
 * Reads sport names from a string-array resource and stores three user choices in the default
 * SharedPreferences: the current sport type, the active-only filter and the prediction-only
 * filter. The save methods write with commit, which blocks until the value is stored. The load
 * methods return null or false when nothing has been saved yet.
 */
package com.RenteNor.RenteNorLLC.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.RenteNor.RenteNorLLC.R;

public class ResourcesSolver {

    private static final String ACTIVE_MATCHES = "com.sample_dev.RenteNorLLC.active_matches";
    private static final String CURRENT_SPORT_TYPE = "com.sample_dev.RenteNorLLC.cur_sport_type";
    private static final String EVENT_PREDICTION = "com.sample_dev.RenteNorLLC.event_prediction";

    /**
     * Each array entry has the form "name;type", so "Soccer;1" gives "Soccer" for type "1". The
     * first matching entry wins, no match gives "", and an entry without ';' throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getSportName(Context context, String sportType) {
        String name = "";
        String[] sportTypes = context.getResources().getStringArray(R.array.sport_types);
        for (String s: sportTypes) {
            String[] c = s.split(";");
            if (c[1].equals(sportType)) {
                name = c[0];
                break;
            }
        }
        return name;
    }

    public static void saveSportType(Context context, String sportType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CURRENT_SPORT_TYPE, sportType).commit();
    }

    public static String loadSportType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CURRENT_SPORT_TYPE, null);
    }

    public static void saveIsActiveMatches(Context context, boolean isActive) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ACTIVE_MATCHES, isActive).commit();
    }

    /**
     * MatchLab reads this to decide whether to keep only active matches.
     */
    public static boolean loadIsActiveMatches(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACTIVE_MATCHES, false);
    }

    public static void saveIsEventPredictionMatches(Context context, boolean isEventPrediction) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(EVENT_PREDICTION, isEventPrediction).commit();
    }

    public static boolean loadIsEventPredictionMatches(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EVENT_PREDICTION, false);
    }
}
