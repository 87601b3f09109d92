/*
 * Shows a league's standings table, loaded over the network. newInstance stores the league name.
 * onCreateView binds the list with ButterKnife, clears it and starts an asynchronous Retrofit
 * request. The response's table field holds JSON text, which Gson parses into league items, and
 * the rows of the first item fill the list. Errors show a short toast.
 */
package com.RenteNor.RenteNorLLC.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.RenteNor.RenteNorLLC.R;
import com.RenteNor.RenteNorLLC.adapters.StandingsAdapter;
import com.RenteNor.RenteNorLLC.data.RestStandingsClient;
import com.RenteNor.RenteNorLLC.data.models.StandingsJson;
import com.RenteNor.RenteNorLLC.data.models.StandingsLeagueItem;
import com.RenteNor.RenteNorLLC.data.models.StandingsMatchItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StandingsFragment extends Fragment {

    public static final String ARG_LEAGUE_NAME = "arg_league_name";

    @Bind(R.id.standings_list_id)
    ListView mStandingsList;

    public static StandingsFragment newInstance(String leagueName) {
        StandingsFragment fragment = new StandingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LEAGUE_NAME, leagueName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standings, container, false);
        // Must run before InitView, because mStandingsList is only assigned by the binder.
        ButterKnife.bind(this, view);
        InitView();
        return view;
    }

    private void InitView() {
        // Keeps the list empty until the reply arrives.
        mStandingsList.setAdapter(null);
        String leagueName = getArguments().getString(ARG_LEAGUE_NAME);
        loadStandings(leagueName);
    }

    private void loadStandings(String leagueName) {
        RestStandingsClient
                .getRetrofitService()
                .getStandings(leagueName)
                .enqueue(new Callback<StandingsJson>() {
                    @Override
                    public void onResponse(Call<StandingsJson> call, Response<StandingsJson> response) {
                        if (response.isSuccessful()) {

                            StandingsJson standingsJson = response.body();

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<StandingsLeagueItem>>() {}.getType();
                            // The table is itself JSON text, so it is parsed a second time here.
                            // TypeToken keeps the element type for Gson. Only the first league
                            // item is used, and a null or empty result leaves the list empty with
                            // no message.
                            List<StandingsLeagueItem> standingsItems = gson.fromJson(standingsJson.getTable(), listType);
                            if (standingsItems != null && standingsItems.size() > 0)
                            {
                                List<StandingsMatchItem> model = standingsItems.get(0).getStandingsMatchItems();
                                updateList(model);
                            }
                        } else {
                            showError("Error loading standings");
                        }
                    }

                    @Override
                    public void onFailure(Call<StandingsJson> call, Throwable t) {
                        // Reached on transport failures. A reply with an unsuccessful status takes
                        // the other message above.
                        showError("NetworkError");
                    }
                });
    }

    // Both return when the screen has been left before the answer arrived.
    private void updateList(List<StandingsMatchItem> model) {
        if (getActivity() == null) return;
        mStandingsList.setAdapter(new StandingsAdapter(getActivity(), model));
    }

    void showError(String message) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
