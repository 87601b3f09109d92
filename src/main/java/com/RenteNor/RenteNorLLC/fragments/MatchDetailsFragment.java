/*
 * Shows one match's details and the bookmakers offering odds on it, and can reload both in the
 * background. newInstance stores the match and a date as arguments. onCreate reads the match and
 * starts a bookmaker fetch, while onCreateView fills the header, the prediction and the list.
 * updateMatch replaces any running reload with a new UpdateMatchTask, which clears the screen,
 * fetches a fresh match and, on success, starts another bookmaker fetch. mBookmakers is the one
 * list shared by the adapter and the fetch tasks: they refill it in place and notify the adapter,
 * so the adapter never needs a new list.
 */
package com.RenteNor.RenteNorLLC.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RenteNor.RenteNorLLC.R;
import com.RenteNor.RenteNorLLC.model.Bookmaker;
import com.RenteNor.RenteNorLLC.model.CountryFlagsLab;
import com.RenteNor.RenteNorLLC.model.Match;
import com.RenteNor.RenteNorLLC.model.ResourcesSolver;
import com.RenteNor.RenteNorLLC.model.TvEventsFetchr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchDetailsFragment extends Fragment {
    private static final String TAG = "MatchDetailsFragment";
    private static final String MATCH_ARG = "match_arg";
    private static final String DATE_ARG = "date_arg";

    /**
     * The match on screen. A successful reload replaces it, and setBetRecommend, fillView and the
     * bookmaker merge all read it.
     */
    private Match mMatch;
    /**
     * Set in onCreateView. The fetch tasks reach the adapter only through this field.
     */
    ListView mBookmakersListView;
    /**
     * Tracks at most one reload. updateMatch and onDestroyView cancel it and drop the reference.
     */
    private UpdateMatchTask mUpdateMatchTask = null;
    /**
     * Backing list of the BookmakerAdapter. It is created in onCreate before the first fetch, so
     * the adapter and every task share this one instance.
     */
    private ArrayList<Bookmaker> mBookmakers;

    /**
     * Both values are stored as Serializable arguments, so they survive the fragment being
     * recreated. The date is read only later, by updateMatch.
     */
    public static MatchDetailsFragment newInstance(Match match, Date date) {
        MatchDetailsFragment matchDetailsFragment = new MatchDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(MATCH_ARG, match);
        args.putSerializable(DATE_ARG, date);
        matchDetailsFragment.setArguments(args);
        return matchDetailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, so instances must come from newInstance.
        mMatch = (Match) getArguments().getSerializable(MATCH_ARG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shows the action bar's up button when a parent is declared, and lets this fragment
            // receive its menu items.
            if (NavUtils.getParentActivityName(getActivity()) != null)
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            setHasOptionsMenu(true);
        }

        mBookmakers = new ArrayList<>();
        // The fetch starts before any view exists. Its onPostExecute reads getView() and
        // mBookmakersListView, and failures there are caught and logged.
        new FetchBookmakersTask().execute(mMatch.getEventId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_details, container, false);

        // Hides the prediction row and empties the match text first, so a null match leaves a
        // blank view.
        clearView(v);
        if (mMatch != null) {
            TextView leagueTextView = (TextView) v.findViewById(R.id.LeagueTextView);
            ImageView flagImageView = (ImageView) v.findViewById(R.id.FlagImageView);
            String league = mMatch.getLeague();
            leagueTextView.setText(league);
            // A null path means no flag is known for the league, and the image keeps its layout
            // default. Otherwise the path is turned into a resource id by name within this app's
            // package.
            String leagueCountryFlagPath = CountryFlagsLab.get(getActivity()).getCountryPath(league);
            if (leagueCountryFlagPath != null)
                flagImageView.setImageResource(getActivity().getResources().getIdentifier(leagueCountryFlagPath, null, getActivity().getPackageName()));

            TextView dateTextView = (TextView) v.findViewById(R.id.DateTextView);
            dateTextView.setText(mMatch.getStartTimeFull());

            mBookmakersListView = (ListView) v.findViewById(R.id.list_view_Bookmakers);
            // The adapter wraps mBookmakers itself. Bookmakers fetched before this point show at
            // once, and later ones appear after notifyDataSetChanged.
            mBookmakersListView.setAdapter(new BookmakerAdapter(getActivity(), mBookmakers));

            setBetRecommend(v);
            fillView(v);
        }
        return v;
    }

    private void clearView(View rootView) {
        TextView predictionItem = ((TextView) rootView.findViewById(R.id.soccer_prediction_text));
        ((View) predictionItem.getParent()).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.soccer_match_text)).setText("");
    }

    private void fillView(View rootView) {
        TextView matchTextView = (TextView) rootView.findViewById(R.id.soccer_match_text);
        ListView scoresDetails = (ListView) rootView.findViewById(R.id.score_details_id);
        matchTextView.setText(mMatch.getMatchDetails());

        // No adapter is ever set on the score details, so that list stays empty.
        scoresDetails.setAdapter(null);
    }

    /**
     * The prediction has the form "side:value". For example, "2:1.85" names the away team with
     * 1.85 and "1:..." names the home team. Any other side leaves the row visible with its
     * previous text.
     */
    private void setBetRecommend(View rootView) {
        if (mMatch.getEventPrediction() != null) {
            TextView betRecommend = (TextView) rootView.findViewById(R.id.soccer_bet_recommend);
            ((View) betRecommend.getParent()).setVisibility(View.VISIBLE);
            String[] info = mMatch.getEventPrediction().split(":");
            switch (info[0]) {
                case "1":
                    betRecommend.setText(getString(R.string.bet_recommend, mMatch.getTeamHome(), info[1]));
                    break;
                case "2":
                    betRecommend.setText(getString(R.string.bet_recommend, mMatch.getTeamAway(), info[1]));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a running reload. Its onCancelled then cancels the bookmaker fetch that reload
        // started.
        if (mUpdateMatchTask != null && !mUpdateMatchTask.isCancelled()) {
            mUpdateMatchTask.cancel(true);
            mUpdateMatchTask = null;
        }

        super.onDestroyView();
    }

    /**
     * The sport type is read from saved settings at call time, so a reload uses the sport chosen
     * now. The date always comes from the arguments. Cancelling the old task first means its
     * onPostExecute will not run, so only the newest reload applies its result.
     */
    public void updateMatch() {
        String sportType = ResourcesSolver.loadSportType(getActivity());
        String eventId = mMatch.getEventId();
        Date date = (Date) getArguments().getSerializable(DATE_ARG);

        if (mUpdateMatchTask != null && !mUpdateMatchTask.isCancelled()) {
            mUpdateMatchTask.cancel(true);
            mUpdateMatchTask = null;
        }

        mUpdateMatchTask = new UpdateMatchTask();
        mUpdateMatchTask.execute(sportType, eventId, date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (NavUtils.getParentActivityName(getActivity()) != null)
                    getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Params are passed as sportType, eventId and date, in that order, and cast back in
     * doInBackground.
     */
    private class UpdateMatchTask extends AsyncTask<Object, Void, Match> {
        String mErrorMessage;
        private FetchBookmakersTask mFetchBookmakersTask = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the empty placeholder, empties the shared list and hides the prediction row,
            // so old data is not seen while the reload runs.
            getView().findViewById(R.id.empty_list_item).setVisibility(View.VISIBLE);
            mBookmakers.clear();
            ((ArrayAdapter) mBookmakersListView.getAdapter()).notifyDataSetChanged();
            TextView betRecommend = (TextView) getView().findViewById(R.id.soccer_bet_recommend);
            ((View) betRecommend.getParent()).setVisibility(View.GONE);
            clearView(getView());
        }

        @Override
        protected void onPostExecute(Match match) {
            super.onPostExecute(match);
            // Only a non-null match replaces mMatch, refills the view and starts a bookmaker fetch.
            // After a failure the old match stays, so a later update can retry it.
            if (match != null) {
                mMatch = match;
                fillView(getView());
                setBetRecommend(getView());

                mFetchBookmakersTask = new FetchBookmakersTask();
                mFetchBookmakersTask.execute(mMatch.getEventId());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Only the fetch started by this task's own onPostExecute is tracked. The one started
            // in onCreate is not cancelled here.
            if (mFetchBookmakersTask != null && !mFetchBookmakersTask.isCancelled()) {
                mFetchBookmakersTask.cancel(true);
            }
        }

        @Override
        protected Match doInBackground(Object... params) {
            String sportType = (String) params[0];
            String eventId = (String) params[1];
            Date date = (Date) params[2];
            // The date is sent as a zero-padded year-month-day string. The US locale keeps the
            // digits independent of the device language.
            String sdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            mErrorMessage = null;
            Match match = null;
            try {
                // Any exception yields a null match, which onPostExecute ignores.
                match = new TvEventsFetchr().fetchCurrentMatch(getActivity(), sdate, sportType, eventId);

            } catch (Exception ex) {
                mErrorMessage = ex.getMessage();
            }
            return match;
        }
    }

    /**
     * Fetches odds for one event id on a background thread and merges them into the match's
     * watch-live bookmakers on the main thread.
     */
    private class FetchBookmakersTask extends AsyncTask<String, Void, List<Bookmaker>> {
        String mErrorMessage;

        @Override
        protected void onPostExecute(List<Bookmaker> bookmakers) {
            // A cancelled fetch leaves the list untouched.
            if (isCancelled())
                return;

            // Merge fetched odds into the match's watch-live bookmakers by name
            ArrayList<Bookmaker> insertedBookmakers = new ArrayList<>();
            insertedBookmakers.addAll(mMatch.getWatchLiveBookmakers());
            if (bookmakers != null) {
                for (Bookmaker bookmaker : bookmakers) {
                    Bookmaker b = null;
                    // Names are matched exactly, including case. For example, watch-live [A, B]
                    // and fetched [B, C] give [A, B with the fetched odds, C]. If the fetched list
                    // repeats a name, the later entry overwrites the odds of the first one.
                    for (Bookmaker insertedBookmaker : insertedBookmakers) {
                        if (bookmaker.getName().equals(insertedBookmaker.getName()))
                        {
                            b = insertedBookmaker;
                            break;
                        }
                    }
                    if (b != null) {
                        b.setKoefs(bookmaker.getKoefs());
                    } else
                        insertedBookmakers.add(bookmaker);
                }
            }

            // Refills the shared list in place rather than swapping it, because the adapter holds
            // this exact list.
            try {
                getView().findViewById(R.id.empty_list_item).setVisibility(View.GONE);
                mBookmakers.clear();
                mBookmakers.addAll(insertedBookmakers);


                ((ArrayAdapter) mBookmakersListView.getAdapter()).notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        protected List<Bookmaker> doInBackground(String... params) {
            mErrorMessage = null;
            String eventId = params[0];
            List<Bookmaker> bookmakers = null;
            try {
                // On any exception this returns null, and onPostExecute then shows just the
                // watch-live bookmakers.
                bookmakers = new TvEventsFetchr().fetchBookmakers(getActivity(), eventId);

            } catch (Exception ex) {
                mErrorMessage = ex.getMessage();
            }
            return bookmakers;
        }
    }

    /**
     * Each row shows a bookmaker's logo, three odds and an optional TV link.
     */
    private class BookmakerAdapter extends ArrayAdapter<Bookmaker> {
        public BookmakerAdapter(Activity context, ArrayList<Bookmaker> model) {
            super(context, R.layout.soccer_bookmaker_item, model);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bookmaker bookmaker = getItem(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.soccer_bookmaker_item, null, true);
            }
            ImageView btnBookmaker = (ImageView) convertView.findViewById(R.id.BookmakerNameImageButton);
            TextView txtTeamHome = (TextView) convertView.findViewById(R.id.TeamHomeCoefficientTextView);
            TextView txtTeamAway = (TextView) convertView.findViewById(R.id.TeamAwayCoefficientTextView);
            TextView txtGeneral = (TextView) convertView.findViewById(R.id.GeneralCoefficientTextView);
            TextView TVTextView = (TextView) convertView.findViewById(R.id.TVTextView);

            // The logo is found by name: a bookmaker named "x" uses the drawable bookmaker_x in
            // this package. getIdentifier returns 0 when no such drawable exists.
            String imagePath = "drawable/bookmaker_" + bookmaker.getName();
            btnBookmaker.setImageResource(getActivity().getResources().getIdentifier(imagePath, null, getActivity().getPackageName()));
            // Rows are recycled, so each branch below sets or clears every text and listener.
            // Without this, a reused row would keep the previous bookmaker's odds or links. The
            // odds array is read as home at index 0, general at 1 and away at 2.
            if (bookmaker.getKoefs() != null) {
                txtTeamHome.setText(bookmaker.getKoefs()[0]);
                txtTeamAway.setText(bookmaker.getKoefs()[2]);
                txtGeneral.setText(bookmaker.getKoefs()[1]);
            } else {
                txtTeamHome.setText("");
                txtTeamAway.setText("");
                txtGeneral.setText("");
            }
            // One listener is shared by the logo and all three odds, so a tap on any of them opens
            // the site through a chooser.
            if (bookmaker.getSiteLink() != null) {
                final String siteLink = bookmaker.getSiteLink();
                final View.OnClickListener bookmakerClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteLink));
                        startActivity(Intent.createChooser(intent, "Chose browser"));
                    }
                };
                btnBookmaker.setOnClickListener(bookmakerClickListener);
                txtTeamHome.setOnClickListener(bookmakerClickListener);
                txtTeamAway.setOnClickListener(bookmakerClickListener);
                txtGeneral.setOnClickListener(bookmakerClickListener);
            } else {
                btnBookmaker.setOnClickListener(null);
                txtTeamHome.setOnClickListener(null);
                txtTeamAway.setOnClickListener(null);
                txtGeneral.setOnClickListener(null);
            }

            // An empty watch link still shows the TV text, but greyed and disabled. A null link
            // hides it, as the layout does.
            if (bookmaker.getWatchLink() != null) {
                final String url = bookmaker.getWatchLink();
                if (url != null && !url.equals("")) {
                    TVTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(Intent.createChooser(intent, "Choose browser"));
                        }
                    });
                    TVTextView.setVisibility(View.VISIBLE);
                    TVTextView.setTextColor(getContext().getResources().getColor(R.color.tv_link));
                    TVTextView.setEnabled(true);
                } else {
                    TVTextView.setVisibility(View.VISIBLE);
                    TVTextView.setTextColor(getContext().getResources().getColor(R.color.material_blue_grey_800));
                    TVTextView.setEnabled(false);
                }
            } else {
                // INVISIBLE keeps the row's layout space, unlike GONE.
                TVTextView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}
