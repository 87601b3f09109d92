/*
 * Turns a flat list of matches into League objects for display. It first keeps only active
 * matches, then only matches with a prediction, each step only when ResourcesSolver's saved flag
 * asks for it. The remaining matches are grouped by league name in alphabetical order, and each
 * group becomes a League carrying its highest match coefficient and a flag path from
 * CountryFlagsLab. Leagues are then sorted by that coefficient, highest first with names breaking
 * ties, and each league's matches are re-sorted with Match.compareTo.
 */
package com.RenteNor.RenteNorLLC.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MatchLab {

    public static List<League> groupMatchesByLeagues(Context context, List<Match> matches) {

        if (ResourcesSolver.loadIsActiveMatches(context)) {
            // The caller's list is left untouched; only the local reference moves to a new
            // filtered list.
            List<Match> tempMatches = matches;
            matches = new ArrayList<>();
            for (Match m : tempMatches) {
                if (m.isActive()) {
                    matches.add(m);
                }
            }
        }

        if (ResourcesSolver.loadIsEventPredictionMatches(context)) {
            List<Match> tempMatches = matches;
            matches = new ArrayList<>();
            for (Match m : tempMatches) {
                if (m.getEventPrediction() != null) {
                    matches.add(m);
                }
            }
        }

        // Orders by coefficient descending, so element 0 after sorting holds the maximum.
        Comparator<Match> matchComparator = new Comparator<Match>() {
            @Override
            public int compare(Match lhs, Match rhs) {
                return Integer.compare(rhs.getCoeff(), lhs.getCoeff());
            }
        };

        List<League> groupedMatches = new ArrayList<>();
        // TreeSet keeps each league name once and iterates the names in natural string order.
        Set<String> leagues = new TreeSet<>();
        for (Match m : matches) {
            String league = m.getLeague();
            if (!leagues.contains(league)) {
                leagues.add(league);
            }
        }

        for (String l: leagues) {
            List<Match> matchesInLeague = new ArrayList<>();
            for (Match m: matches) {
                if (l.equals(m.getLeague())) {
                    matchesInLeague.add(m);
                }
            }

            Collections.sort(matchesInLeague, matchComparator);
            // Every name in the set came from at least one match, so the list is not empty here;
            // coefficients 3, 7, 5 sort to 7, 5, 3 and give 7.
            double maxCoeff = matchesInLeague.get(0).getCoeff();

            // May be null, when no lookup succeeded or the name starts with "Ice Hockey", or "".
            String countryFlagPath = CountryFlagsLab.get(context).getCountryPath(l);

            groupedMatches.add(new League(l, matchesInLeague, countryFlagPath, maxCoeff));
        }

        Collections.sort(groupedMatches, new Comparator<League>() {
            @Override
            public int compare(League lhs, League rhs) {
                // Higher coefficient first, with equal ones ordered by name: (A, 7), (B, 7), (C,
                // 9) sort to C, A, B.
                return lhs.getCoeff() == rhs.getCoeff()? lhs.getName().compareTo(rhs.getName()) : (lhs.getCoeff() < rhs.getCoeff())? 1 : -1;
            }
        });

        for (League l: groupedMatches) {
            // Replaces the coefficient order inside each league, which served only to pick the
            // maximum.
            Collections.sort(l.getMatches());
        }

        return groupedMatches;
    }
}
