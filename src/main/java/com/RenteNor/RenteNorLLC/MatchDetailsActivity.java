/*
 * Shows the details of one match in a MatchDetailsFragment built from the match and date passed as
 * extras. Footer buttons store the same live and prediction flags as the main screen, then finish
 * with RESULT_CODE_FOOTER_BTN_CLICK so MainActivity refreshes its list. The update button
 * refreshes the fragment in place and also sets that result.
 */
package com.RenteNor.RenteNorLLC;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.RenteNor.RenteNorLLC.fragments.MatchDetailsFragment;
import com.RenteNor.RenteNorLLC.model.Match;
import com.RenteNor.RenteNorLLC.model.ResourcesSolver;

import java.util.Date;

public class MatchDetailsActivity extends SingleFragmentActivity
{
    /**
     * Both extras are read with getSerializableExtra and cast, so callers must put a serializable
     * Match and Date under these keys.
     */
    public static final String EXTRA_MATCH = "match";
    public static final String EXTRA_DATE = "date_of_match";
    /**
     * MainActivity refreshes its list only when details returns this code.
     */
    public static final int RESULT_CODE_FOOTER_BTN_CLICK = 1;

    private MatchDetailsFragment mMatchDetailsFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_match_details;
    }

    @Override
    protected Fragment createFragment() {
        Match match =(Match) getIntent().getSerializableExtra(EXTRA_MATCH);
        Date date = (Date)getIntent().getSerializableExtra(EXTRA_DATE);
        return MatchDetailsFragment.newInstance(match, date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourcesSolver.getSportName(this, ResourcesSolver.loadSportType(this)) +
                " details");
        // Kept so UpdateMatches can ask the details fragment to reload its match.
        mMatchDetailsFragment = (MatchDetailsFragment)mRootFragment;
    }

    @Override
    protected void activeMatchesClick() {
        super.activeMatchesClick();
        ResourcesSolver.saveIsActiveMatches(this, true);
        setResult(RESULT_CODE_FOOTER_BTN_CLICK);
        finish();
    }

    @Override
    protected void homeClick() {
        super.homeClick();
        ResourcesSolver.saveIsActiveMatches(this, false);
        ResourcesSolver.saveIsEventPredictionMatches(this, false);
        setResult(RESULT_CODE_FOOTER_BTN_CLICK);
        finish();
    }

    @Override
    protected void predictionMatchesClick() {
        super.predictionMatchesClick();
        ResourcesSolver.saveIsEventPredictionMatches(this, true);
        setResult(RESULT_CODE_FOOTER_BTN_CLICK);
        finish();
    }

    @Override
    protected void sportChooseClick() {
        // The picker is started without a request code, so MainActivity only sees this footer
        // result; its onStart refresh reloads the sport type when it comes back to the front.
        super.sportChooseClick();
        setResult(RESULT_CODE_FOOTER_BTN_CLICK);
        finish();
        Intent intent = new Intent(this, SportTypesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void updateClick() {
        super.updateClick();
        UpdateMatches();
    }


    @Override
    protected void UpdateMatches() {
        super.UpdateMatches();
        // Setting the result here means an in-place update also makes MainActivity refresh when
        // this screen closes.
        setResult(MatchDetailsActivity.RESULT_CODE_FOOTER_BTN_CLICK);
        // Guards against UpdateMatches running while the fragment field is still null.
        if(mMatchDetailsFragment != null)
            mMatchDetailsFragment.updateMatch();
    }
}
