/*
 * Shows the matches for one date and sport type as an expandable list grouped by league, loading
 * them off the main thread. newInstance stores the date and the sport type as arguments, and
 * onCreate reads them back. onCreateView starts a FetchItemsTask, which fetches the matches,
 * groups them into leagues and hands the result to setupAdapter. A progress view shows while
 * loading. When the fetch fails or finds nothing, the error bar shows the message, and tapping
 * that text starts a new fetch. League headers open StandingsActivity, and match rows open
 * MatchDetailsActivity.
 */
package com.RenteNor.RenteNorLLC.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.RenteNor.RenteNorLLC.MainActivity;
import com.RenteNor.RenteNorLLC.MatchDetailsActivity;
import com.RenteNor.RenteNorLLC.R;
import com.RenteNor.RenteNorLLC.StandingsActivity;
import com.RenteNor.RenteNorLLC.model.League;
import com.RenteNor.RenteNorLLC.model.Match;
import com.RenteNor.RenteNorLLC.model.MatchLab;
import com.RenteNor.RenteNorLLC.model.TvEventsFetchr;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment {

    private static final String TAG = "MainFragment";
    public static final String DATE_ARG = "date";
    public static final String SPORT_TYPE_ARG = "sport_type";
    /**
     * Read from the arguments in onCreate and passed to every fetch.
     */
    String mSportType;

    /**
     * Written only by onPostExecute. It is null until the first fetch finishes and after a failed
     * one, and it is read by every MatchesListAdapter method.
     */
    private List<League> mLeagues;
    private Date mCurrentDate;
    private ExpandableListView mMatchesList;
    /**
     * Holds the most recent fetch. A retry tap replaces it, and onDestroy cancels whichever task
     * is held here at that time.
     */
    private FetchItemsTask mFetchItemsTask = null;

    /**
     * The date is stored as a Serializable under DATE_ARG and the sport type as a string under
     * SPORT_TYPE_ARG. onCreate and the match row click handler read them back.
     */
    public static MainFragment newInstance(Date currDate, String sportType) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATE_ARG, currDate);
        args.putString(SPORT_TYPE_ARG, sportType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present here, so instances are expected to be built through
        // newInstance.
        mCurrentDate = (Date) getArguments().getSerializable(DATE_ARG);
        mSportType = getArguments().getString(SPORT_TYPE_ARG);
    }

    @Override
    public void onDestroy() {
        // Cancelling with interruption lets a fetch that is still running stop, and AsyncTask then
        // skips onPostExecute, so the views of a destroyed fragment are not touched.
        mFetchItemsTask.cancel(true);
        mFetchItemsTask = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        mMatchesList = (ExpandableListView)v.findViewById(R.id.main_matchesList);

        // The error message view doubles as a retry button: each tap starts a new fetch with the
        // same date and sport type.
        TextView errorMessageTextView = (TextView) v.findViewById(R.id.ErrorMessageTextView);
        errorMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFetchItemsTask = new FetchItemsTask();
                mFetchItemsTask.execute(mCurrentDate, mSportType);
            }
        });

        // A fetch runs every time the view is created, so recreating the view reloads the data.
        mFetchItemsTask = new FetchItemsTask();
        mFetchItemsTask.execute(mCurrentDate, mSportType);
        return v;
    }

    /* Sets up MatchesListAdapter if we are currently attached to
     * an Activity and leagues have been loaded. */
    void setupAdapter() {
        // Both an attached activity and loaded leagues are needed. Otherwise the list keeps
        // whatever adapter it already had.
        if (getActivity() == null || mLeagues == null) return;

        if (mLeagues != null) {
            // A new adapter is made on each call and reads mLeagues directly, so it reflects the
            // latest result.
            mMatchesList.setAdapter(new MatchesListAdapter());
        } else mMatchesList.setAdapter((ExpandableListAdapter)null);
    }

    /**
     * Takes the date and the sport type as its two parameters, in that order, and yields the
     * leagues or null. mErrorMessage carries the failure text from doInBackground to
     * onPostExecute.
     */
    private class FetchItemsTask extends AsyncTask<Object, Void, List<League>> {

        String mErrorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /*Show progress bar and hide error bar while loading data*/
            if (getView() != null) {
                (getView().findViewById(R.id.empty_list_item)).setVisibility(View.VISIBLE);
                (getView().findViewById(R.id.empty_list_item2)).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(List<League> leagues) {
            // A null list from a failed fetch makes setupAdapter return early, so the list shown
            // before stays on screen.
            mLeagues = leagues;
            setupAdapter();
            /* hide progress bar */
            (getView().findViewById(R.id.empty_list_item)).setVisibility(View.GONE);
            // Set only when the fetch failed or found no leagues. Otherwise the error bar stays as
            // onPreExecute left it, hidden.
            if (mErrorMessage != null) {
                TableRow errorBar = (TableRow) getView().findViewById(R.id.empty_list_item2);
                errorBar.setVisibility(View.VISIBLE);
                TextView errorMessageTextView = (TextView) errorBar.findViewById(R.id.ErrorMessageTextView);
                errorMessageTextView.setText(mErrorMessage);
            }
        }

        @Override
        protected List<League> doInBackground(Object... params) {
            Date date = (Date) params[0];
            String sportType = (String)params[1];
            // Formats the date as a four-digit year, a two-digit month and a two-digit day joined
            // by dashes. Locale.US keeps the digits the same on every device locale.
            String sdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            List<Match> matchItems;
            List<League> leagues;
            mErrorMessage = null;

            try{
                // The fetch and the grouping both run here on the background thread, with the
                // activity passed in as context.
                matchItems = new TvEventsFetchr().fetchMatches(getActivity(), sdate, sportType);
                leagues = MatchLab.groupMatchesByLeagues(getActivity(), matchItems);
                // An empty grouping is turned into an exception, so it takes the same path as a
                // failed fetch and shows the no-matches message.
                if (leagues.size() == 0)
                    throw new Exception(getResources().getString(R.string.no_matches_home_error));
            }
            catch (Exception ex) {
                // Every exception ends here. If its message is null, mErrorMessage stays null and
                // no error bar is shown.
                mErrorMessage = ex.getMessage();
                leagues = null;
            }
            return leagues;
        }
    }

    /**
     * Groups are the leagues in mLeagues order, and children are each league's matches. Every id
     * is 0, consistent with hasStableIds returning false.
     */
    private class MatchesListAdapter extends BaseExpandableListAdapter {
        private static final String TAG = "MatchesListAdapter";

        public int getGroupCount() {
            return mLeagues.size();
        }

        public int getChildrenCount(int groupPosition) {
            // The child count is read from the league's own match list on every call.
            return ((League) getGroup(groupPosition)).getMatches().size();
        }

        public Object getGroup(int groupPosition) {
            return mLeagues.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return ((League) getGroup(groupPosition)).getMatches().get(childPosition);
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ExpandableListView eLV = (ExpandableListView) parent;
            // Each group is expanded as it is drawn, so leagues appear open and a collapsed group
            // opens again on its next draw.
            eLV.expandGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent. A recycled view is reused as it is, and only its
                // contents are reset below.
                convertView = inflater.inflate(
                        R.layout.main_matches_list_league, null);
            }

            TextView leagueTextView = (TextView) convertView
                    .findViewById(R.id.LeagueTextView);
            ImageView flagImageView = (ImageView) convertView
                    .findViewById(R.id.FlagImageView);
            ImageView standingsBtn = (ImageView) convertView.findViewById(R.id.standings_btn);
            // The standings button is made visible explicitly on every header bind.
            standingsBtn.setVisibility(View.VISIBLE);

            // Captured as final so the listener set on this bind opens the standings for this
            // league, even when the view is later reused.
            final League league = (League) getGroup(groupPosition);
            standingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), StandingsActivity.class);
                    i.putExtra(StandingsActivity.LEAGUE_NAME, league.getName());
                    getActivity().startActivity(i);
                }
            });
            leagueTextView.setText(league.getName());

            // The path is treated as a full resource name in this app's package. A null path, or a
            // name that resolves to 0, falls back to the international drawable.
            if (league.getCountryFlagPath() != null) {
                /* Getting ID of Resource File
                       (Drawable Resource)
                    */
                int resId = getActivity().getResources().getIdentifier(
                        league.getCountryFlagPath(),
                        null, getActivity().getPackageName());
                if (resId == 0) /* if flag is not found --> set default flag */
                    resId = R.drawable.international;
                flagImageView.setImageResource(resId);
            } else flagImageView.setImageResource(R.drawable.international);

            return convertView;
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.main_matches_list_item, null);
            }

            TextView teamHome = (TextView) convertView.findViewById(R.id.TeamHomeTextView);
            TextView teamAway = (TextView) convertView.findViewById(R.id.TeamAwayTextView);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.TimeTextView);
            TextView teamHomeScoreTextView = (TextView) convertView.findViewById(R.id.TeamHomeScoreTextView);
            TextView teamAwayScoreTextView = (TextView) convertView.findViewById(R.id.TeamAwayScoreTextView);

            final Match match = (Match) getChild(groupPosition, childPosition);
            teamHome.setText(match.getTeamHome());
            teamAway.setText(match.getTeamAway());
            timeTextView.setText(match.getCurrentTime());
            // score should hold at least two entries. A null or shorter array is only logged, and
            // any score view not reached stays empty.
            String[] score = match.getCurrentScore();
            teamHomeScoreTextView.setText("");
            teamAwayScoreTextView.setText("");

            try {
                teamHomeScoreTextView.setText(score[0]);
                teamAwayScoreTextView.setText(score[1]);
            } catch (Exception ex) {
                Log.e(TAG, Arrays.toString(score));
            }

            // The date is read from the arguments at click time. The request code is what the
            // hosting activity sees in its result.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date date = (Date)getArguments().getSerializable(MainFragment.DATE_ARG);
                    Intent i = new Intent(getActivity(), MatchDetailsActivity.class);
                    i.putExtra(MatchDetailsActivity.EXTRA_MATCH, match);
                    i.putExtra(MatchDetailsActivity.EXTRA_DATE, date);
                    getActivity().startActivityForResult(i, MainActivity.ACTIVITY_MATCHES_DETAILS);
                }
            });

            TextView teamHomeGoal = (TextView) convertView.findViewById(R.id.TeamHomeGoal);
            TextView teamAwayGoal = (TextView) convertView.findViewById(R.id.TeamAwayGoal);

            teamHomeScoreTextView.setTextColor(
                    getActivity().getResources().getColor(R.color.goal));
            teamAwayScoreTextView.setTextColor(
                    getActivity().getResources().getColor(R.color.goal));
            // Goal markers start hidden on every bind, so a recycled row shows them only when this
            // match's update asks for it.
            teamHomeGoal.setVisibility(View.INVISIBLE);
            teamAwayGoal.setVisibility(View.INVISIBLE);

            int primaryColor = getActivity().getResources().getColor(R.color.background);
            int secondaryColor = getActivity().getResources().getColor(R.color.light_text_color);

            // Score text defaults to the background color, and only an active match with a goal
            // update changes it.
            teamHomeScoreTextView.setTextColor(primaryColor);
            teamAwayScoreTextView.setTextColor(primaryColor);

            // "1": home goal, "2": away goal, "3": both
            if (match.isActive()) {
                // For example, an active match with update "2" shows only the away marker and
                // colors only the away score. "3" is checked separately and sets both sides.
                // Inactive matches and any other code keep the defaults.
                if (match.getUpdateScore().equals("1")) {
                    teamHomeGoal.setVisibility(View.VISIBLE);
                    teamHomeScoreTextView.setTextColor(getActivity().getResources().
                            getColor(R.color.goal));
                }
                else if (match.getUpdateScore().equals("2")) {
                    teamAwayGoal.setVisibility(View.VISIBLE);
                    teamAwayScoreTextView.setTextColor(getActivity().getResources().
                            getColor(R.color.goal));
                }
                if (match.getUpdateScore().equals("3")) {
                    teamHomeGoal.setVisibility(View.VISIBLE);
                    teamAwayGoal.setVisibility(View.VISIBLE);
                    teamHomeScoreTextView.setTextColor(getActivity().getResources().
                            getColor(R.color.goal));
                    teamAwayScoreTextView.setTextColor(getActivity().getResources().
                            getColor(R.color.goal));
                }
            }

            // Team names are reset to the secondary color before the prediction check, so only the
            // predicted side gets the highlight.
            teamHome.setTextColor(secondaryColor);
            teamAway.setTextColor(secondaryColor);

            if (match.getEventPrediction()!=null) {

                //   "1" : teamHome, anything else : teamAway
                String prediction = match.getEventPrediction().split(":")[0];
                // Only the text before the first colon is compared. For example, "1:2" gives "1"
                // and highlights the home team, while "2:1", or any value whose first part is not
                // "1", highlights the away team.
                if (prediction.equals("1")) {
                    teamHome.setTextColor(ColorStateList.valueOf(0xffaf2c5b));
                }
                else {
                    teamAway.setTextColor(ColorStateList.valueOf(0xffaf2c5b));
                }
            }

            return convertView;
        }

        /**
         * Child rows react only through the click listener each one sets in getChildView.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
