/*
 * Acts as a manual driver for the whole app. It starts the local sports-data server and binds the
 * update service through AppHost, then launches MainActivity and prints the top screen. After that
 * it replays each tap step, lets follow play the system's part of opening and closing screens, and
 * prints again. mScreens is the back stack that tap, follow and show all share, and teardown walks
 * it from the top screen down.
 */
package com.RenteNor.RenteNorLLC;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.services.UpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the stand-in with stubs/sample-data.json (or -Ddata=FILE),
 * launches MainActivity under Robolectric and prints what the screen shows. -Dtaps="STEP;STEP..."
 * then taps as a user would, printing the screen on top after each step. The start does the OS's
 * part: the screen stack with its lifecycle and results, choosers, and the update alarm. Not part
 * of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The back stack: index 0 is always the MainActivity built in start, and the last entry is the
     * screen on top.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();
    private UpdatesService mService;
    /**
     * Number of toasts already seen, so that show prints only a toast raised since the last print.
     */
    private int mToasts;
    /**
     * The standings screen printed last; only a newly opened one has to wait for its single
     * request.
     */
    private Activity mStandingsShown;

    @Test
    public void start() throws Exception {
        AppHost.startStandIn(new File(System.getProperty("data", "stubs/sample-data.json")));
        mService = AppHost.bindUpdatesService();
        mScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        try {
            show();
            // With no taps property the split gives one empty string, which the empty check skips;
            // for example "Live;match 1 2" gives the steps Live and match 1 2.
            for (String step : System.getProperty("taps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("\n> " + step.trim());
                // Splits on runs of spaces, so "match  1 2" still gives three words.
                tap(step.trim().split(" +"));
                follow();
                show();
            }
        } finally {
            // Tears down from the top screen to MainActivity and stops the server, even when a
            // step threw.
            for (int i = mScreens.size() - 1; i >= 0; i--) mScreens.get(i).pause().stop().destroy();
            AppHost.stopStandIn();
        }
    }

    private Activity top() {
        return mScreens.get(mScreens.size() - 1).get();
    }

    private MainFragment today() throws Exception {
        // Always waits for today's page of the bottom MainActivity, even while another screen is
        // on top.
        return AppHost.loadedPage((MainActivity) mScreens.get(0).get(), 0);
    }

    private int number(String[] step, int i) {
        // Step numbers count from 1 and lists count from 0, so "match 2 1" becomes group 1, child
        // 0; a word that is not a number throws NumberFormatException.
        return Integer.parseInt(step[i]) - 1;
    }

    /** One user step: a footer word, or a tap on a numbered row (numbers count from 1). */
    private void tap(String[] step) throws Exception {
        List<String> footer = Arrays.asList("Home", "Live", "Tips", "Sport", "Update");
        int[] footerIds = {R.id.BtnFootballChoose, R.id.BtnFilterMatch, R.id.BtnPredictionMatches,
                R.id.BtnCupChoose, R.id.UpdateBtn};
        switch (step[0]) {
            case "match": // match LEAGUE ROW on today's page
                AppHost.row(today(), number(step, 1), number(step, 2)).performClick();
                break;
            case "table": // table LEAGUE
                AppHost.header(today(), number(step, 1)).findViewById(R.id.standings_btn).performClick();
                break;
            case "retry":
                today().getView().findViewById(R.id.ErrorMessageTextView).performClick();
                break;
            case "sport": // sport ROW on the sport list
                AppHost.item(top(), R.id.ListViewTypes, number(step, 1)).performClick();
                break;
            case "odds": // odds ROW or logo ROW or tv ROW on the details screen
            case "logo":
            case "tv":
                // odds taps the home coefficient, logo taps the logo button, and tv taps the TV
                // label of the same row.
                int id = step[0].equals("odds") ? R.id.TeamHomeCoefficientTextView
                        : step[0].equals("logo") ? R.id.BookmakerNameImageButton : R.id.TVTextView;
                AppHost.item(top(), R.id.list_view_Bookmakers, number(step, 1)).findViewById(id).performClick();
                break;
            case "up":
                shadowOf(top()).clickMenuItem(android.R.id.home);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "alarm": // update_interval passes and the update alarm goes off
                // Reads update_interval as seconds and sleeps for that long in real time before
                // firing the alarm.
                Thread.sleep(top().getResources().getInteger(R.integer.update_interval) * 1000L);
                AppHost.fireAlarm(top(), mService);
                // Gives the service 500 ms of background work, then runs whatever it posted to the
                // main looper.
                AppHost.idleAfter(500);
                break;
            default:
                // The footer words and footerIds are in the same order, so Tips maps to
                // BtnPredictionMatches.
                if (!footer.contains(step[0])) throw new IllegalArgumentException("unknown step " + step[0]);
                top().findViewById(footerIds[footer.indexOf(step[0])]).performClick();
        }
    }

    /** The OS's part after a tap: a finished screen closes with its result, a started one opens. */
    private void follow() {
        Activity top = top();
        // Read before any closing, because the finishing screen may also have started another
        // screen, as the Sport footer button does from the details screen.
        Intent next = shadowOf(top).getNextStartedActivity();
        // Follows the system order: pause the finishing screen, restart the one below, hand it the
        // result with the closed screen's own intent, resume it, then stop and destroy the closed
        // screen.
        if (top.isFinishing()) {
            ActivityController<? extends Activity> closed = mScreens.remove(mScreens.size() - 1);
            closed.pause();
            mScreens.get(mScreens.size() - 1).restart();
            shadowOf(top()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            mScreens.get(mScreens.size() - 1).resume();
            closed.stop().destroy();
        }
        if (next == null) return;
        // A chooser opens no screen here; only the URL it offers is printed.
        if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
            System.out.println("chooser opens " + ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            return;
        }
        // The old top is paused before the new screen is set up and stopped only after it, as the
        // system does.
        mScreens.get(mScreens.size() - 1).pause();
        ActivityController<? extends Activity> opened;
        try {
            opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mScreens.get(mScreens.size() - 1).stop();
        mScreens.add(opened);
    }

    private void print(List<String> lines) {
        for (String line : lines) System.out.println(line);
    }

    private void show() throws Exception {
        final Activity top = top();
        System.out.println("== " + top.getTitle() + " ==");
        if (top instanceof MainActivity) {
            MainFragment today = today();
            ViewPager pager = (ViewPager) top.findViewById(R.id.viewpager_MatchesList);
            System.out.println("page " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
            print(AppHost.pageText(today));
        } else if (top instanceof MatchDetailsActivity) {
            AppHost.waitForBookmakers(top);
            View v = top.findViewById(android.R.id.content);
            System.out.println(AppHost.text(v, R.id.LeagueTextView) + " [" + AppHost.drawableName(v, R.id.FlagImageView)
                    + "]\n" + AppHost.text(v, R.id.DateTextView) + "\n" + AppHost.text(v, R.id.soccer_match_text));
            if (((View) v.findViewById(R.id.soccer_bet_recommend).getParent()).getVisibility() == View.VISIBLE)
                System.out.println(AppHost.text(v, R.id.soccer_bet_recommend));
            print(AppHost.bookmakerRows(top));
        } else if (top instanceof StandingsActivity) {
            // Waits until rows appear or a toast newer than the last one shows, either of which
            // means the request has answered.
            if (top != mStandingsShown) // its one request has answered
                AppHost.idleUntil(() -> !AppHost.standingsRows(top).isEmpty() || ShadowToast.shownToastCount() > mToasts);
            mStandingsShown = top;
            print(AppHost.standingsRows(top));
            if (ShadowToast.shownToastCount() > mToasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            mToasts = ShadowToast.shownToastCount();
        } else {
            // Any other screen is treated as the sport list.
            print(AppHost.sportRows(top));
        }
    }
}
