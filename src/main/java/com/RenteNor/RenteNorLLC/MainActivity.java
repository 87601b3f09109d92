/*
 * Shows matches in a pager of 1000 day tabs centred on today, each tab a MainFragment built for
 * one date and the current sport type. The footer hooks from the base class store live and
 * prediction flags through ResourcesSolver and then call UpdateMatches. UpdateMatches reloads the
 * sport type, rebuilds the title and forces every page to be recreated. Returning from the sport
 * picker, or from match details after a footer click there, triggers the same refresh, as does
 * each onStart.
 */
package com.RenteNor.RenteNorLLC;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.model.ResourcesSolver;
import com.RenteNor.RenteNorLLC.services.UpdatesService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends PatternFragmentActivity
{
    /**
     * Its adapter is read back in UpdateMatches, so it must be set before the first refresh.
     */
    private ViewPager mViewPager;

    public static final int ACTIVITY_MATCHES_DETAILS = 2;
    private static final int ACTIVITY_SPORT_TYPE_RESULT = 1;

    private String mCurrSportType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_MatchesList);
        FragmentManager fm = getSupportFragmentManager();
        mViewPager.setAdapter(new MatchesListsPagerAdapter(fm));
        // ViewPager raises limits below 1 to its default of 1, so the neighbouring day pages are
        // still built.
        mViewPager.setOffscreenPageLimit(0);
        // Opening on the middle tab leaves 500 days to swipe back and 499 days forward.
        mViewPager.setCurrentItem(MatchesListsPagerAdapter.TODAY_TAB_INDEX);
        // This runs only after setAdapter, because UpdateMatches calls
        // getAdapter().notifyDataSetChanged().
        UpdateMatches();
        UpdatesService.setServiceAlarm(this, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void updateClick() {
        super.updateClick();
        UpdateMatches();
    }

    @Override
    protected void activeMatchesClick() {
        super.activeMatchesClick();
        ResourcesSolver.saveIsActiveMatches(this, true);
        UpdateMatches();
    }

    @Override
    protected void homeClick() {
        super.homeClick();
        ResourcesSolver.saveIsActiveMatches(this, false);
        ResourcesSolver.saveIsEventPredictionMatches(this, false);
        UpdateMatches();
    }

    @Override
    protected void predictionMatchesClick() {
        super.predictionMatchesClick();
        ResourcesSolver.saveIsEventPredictionMatches(this, true);
        UpdateMatches();
    }

    @Override
    protected void UpdateMatches() {
        mCurrSportType = ResourcesSolver.loadSportType(this);
        // On first use no sport type is stored, so "4" is stored as the default and later loads
        // return it.
        if(mCurrSportType == null)
        {
            mCurrSportType = "4";
            ResourcesSolver.saveSportType(this, mCurrSportType);
        }
        // Both suffixes can apply together, giving for example "<sport name> (live) (prediction)".
        setTitle(ResourcesSolver.getSportName(this, mCurrSportType) +
                (ResourcesSolver.loadIsActiveMatches(this) ? " (live)" : "") +
                (ResourcesSolver.loadIsEventPredictionMatches(this) ? " (prediction)" : ""));
        // Since getItemPosition returns POSITION_NONE, every page is rebuilt and picks up the new
        // mCurrSportType.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The sport picker's result code is ignored; the refresh re-reads whatever sport type is
        // stored.
        if (requestCode == ACTIVITY_SPORT_TYPE_RESULT)
        {
            UpdateMatches();
        }
        else if (requestCode == ACTIVITY_MATCHES_DETAILS)
        {
            // Details only need a refresh here when a footer button there changed the flags or
            // asked for an update.
            if (resultCode == MatchDetailsActivity.RESULT_CODE_FOOTER_BTN_CLICK)
            {
                UpdateMatches();
            }
        }
    }

    @Override
    protected void sportChooseClick() {
        Intent intent = new Intent(MainActivity.this, SportTypesActivity.class);
        startActivityForResult(intent, ACTIVITY_SPORT_TYPE_RESULT);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs after super.onStart has begun binding the service, and again after onCreate on
        // first launch.
        UpdateMatches();
    }

    private class MatchesListsPagerAdapter extends FragmentStatePagerAdapter
    {
        public static final int MAXIMUM_TABS_COUNT = 1000;
        /**
         * Gives 500, so tab 499 is yesterday and 501 is tomorrow; tab 0 is 500 days back and tab
         * 999 is 499 days ahead.
         */
        public static final int TODAY_TAB_INDEX = MAXIMUM_TABS_COUNT / 2;

        //构造函数实现
        public MatchesListsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Adds a signed day offset to a date, letting Calendar roll over months and years, e.g.
         * today plus -1 on the 1st of a month gives the last day of the previous month.
         */
        private Date getRealDate(Date today, int days)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            cal.add(Calendar.DATE, days);
            return cal.getTime();
        }

        @Override
        public Fragment getItem(int position)
        {
            // The offset is measured from the current time on each call, so after midnight the
            // same tab shows a later date.
            Date date = getRealDate(new Date(), position - TODAY_TAB_INDEX);
            return MainFragment.newInstance(date, mCurrSportType);
        }

        @Override
        public int getCount() {
            return MAXIMUM_TABS_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Date date = getRealDate(new Date(), position - TODAY_TAB_INDEX);
            // Formats tab titles as day/month/year, e.g. "05/03/2024".
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            return sdf.format(date);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
