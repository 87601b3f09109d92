/*
 * Holds one league's name, its matches, the flag path from CountryFlagsLab and a coefficient that
 * MatchLab sets to the highest match coefficient and uses to order leagues. The match list is kept
 * as passed, so sorting it elsewhere reorders this league's matches.
 */
package com.RenteNor.RenteNorLLC.model;

import java.util.List;

public class League {
    private static final String TAG = "League";
    private String mName;
    private String mCountryFlagPath;
    private double mCoeff;
    private List<Match> mMatches;

    public League(String name, List<Match> matches, String countryFlagPath, double coeff) {
        mName = name;
        mMatches = matches;
        mCountryFlagPath = countryFlagPath;
        mCoeff = coeff;
    }

    public List<Match> getMatches() {
        return mMatches;
    }

    public String getName() {
        return mName;
    }

    public String getCountryFlagPath() {
        return mCountryFlagPath;
    }

    public double getCoeff() {
        return mCoeff;
    }
}
