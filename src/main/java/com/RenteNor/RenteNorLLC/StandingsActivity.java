/*
 * Hosts a StandingsFragment for one league, whose name arrives as an intent extra and also becomes
 * the screen title. showError shows a short toast for any caller holding this activity.
 */
package com.RenteNor.RenteNorLLC;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.RenteNor.RenteNorLLC.fragments.StandingsFragment;

public class StandingsActivity extends SingleFragmentActivity
{
    /**
     * Extra key for the league name; if it is absent both the fragment argument and the title are
     * null.
     */
    public static final String LEAGUE_NAME = "arg_league_name";

    @Override
    protected Fragment createFragment() {
        String leagueName = getIntent().getStringExtra(LEAGUE_NAME);
        return StandingsFragment.newInstance(leagueName);
    }

    void showError(String msg)
    {
        // Uses LENGTH_SHORT, so the message stays only briefly on screen.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(LEAGUE_NAME));
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_standings;
    }
}
