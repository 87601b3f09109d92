package com.RenteNor.RenteNorLLC;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.RenteNor.RenteNorLLC.fragments.MainFragment;
import com.RenteNor.RenteNorLLC.services.UpdatesService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the start and the tests: runs the sports-data stand-in from stubs/ and
 * points the JVM's HTTP proxy at it, answers bindService with a real UpdatesService, and idles the
 * main looper, where background results land.
 */
public class AppHost {
    private static Process sStandIn;

    /** Starts stubs/sportdata_server.py on a free port, serving this data file. */
    public static void startStandIn(File data) throws IOException {
        ProcessBuilder standIn = new ProcessBuilder("python3", "stubs/sportdata_server.py", "0", data.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        standIn.environment().put("TZ", TimeZone.getDefault().getID()); // the app's "today"
        sStandIn = standIn.start();
        String line = new BufferedReader(new InputStreamReader(sStandIn.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(' ') + 1);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** Stops the stand-in; the proxy setting stays, so later requests fail as with no network. */
    public static void stopStandIn() throws InterruptedException {
        if (sStandIn != null) {
            sStandIn.destroy();
            sStandIn.waitFor();
            sStandIn = null;
        }
    }

    /** The OS's part of bindService: the service instance that answers it. */
    public static UpdatesService bindUpdatesService() {
        Application app = RuntimeEnvironment.getApplication();
        UpdatesService service = Robolectric.buildService(UpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdatesService.class), service.onBind(null));
        return service;
    }

    /** The OS's part of the alarm: the scheduled intent, handled by the bound service. */
    public static ShadowAlarmManager.ScheduledAlarm fireAlarm(Context context, UpdatesService service) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 1);
        return alarm;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets background work with no visible end run for a while, then runs what it handed on. */
    public static void idleAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the details screen has its bookmaker list. */
    public static void waitForBookmakers(final Activity details) throws Exception {
        idleUntil(() -> details.findViewById(R.id.empty_list_item).getVisibility() == View.GONE);
    }

    /** The day page shown for today plus dayOffset, or null while it isn't there. */
    public static MainFragment page(MainActivity activity, int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, dayOffset);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment && f.isAdded() && f.getView() != null && day.equals(
                    new SimpleDateFormat("yyyy-MM-dd").format((Date) f.getArguments().getSerializable(MainFragment.DATE_ARG))))
                return (MainFragment) f;
        }
        return null;
    }

    /** The day page once it shows its result. */
    public static MainFragment loadedPage(final MainActivity activity, final int dayOffset) throws Exception {
        idleUntil(() -> loaded(page(activity, dayOffset)));
        return page(activity, dayOffset);
    }

    /** True once the page shows its result: matches or the error bar. */
    public static boolean loaded(MainFragment page) {
        if (page == null) return false;
        View v = page.getView();
        return v.findViewById(R.id.empty_list_item).getVisibility() == View.GONE;
    }

    /**
     * What a page shows, a line each: the error bar's text, or each league header
     * ("League [flag]") and each match row as the list's adapter draws it.
     */
    public static List<String> pageText(MainFragment page) {
        List<String> lines = new ArrayList<>();
        View v = page.getView();
        if (v.findViewById(R.id.empty_list_item2).getVisibility() == View.VISIBLE)
            lines.add("error: " + text(v, R.id.ErrorMessageTextView));
        ExpandableListAdapter adapter = matchesList(page).getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            View header = header(page, g);
            lines.add(text(header, R.id.LeagueTextView) + " [" + drawableName(header, R.id.FlagImageView) + "]");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) lines.add("  " + rowText(row(page, g, c)));
        }
        return lines;
    }

    private static ExpandableListView matchesList(MainFragment page) {
        return (ExpandableListView) page.getView().findViewById(R.id.main_matchesList);
    }

    /** A league header of a page, as its list draws it. */
    public static View header(MainFragment page, int group) {
        return matchesList(page).getExpandableListAdapter().getGroupView(group, true, null, matchesList(page));
    }

    /** A match row of a page, as its list draws it. */
    public static View row(MainFragment page, int group, int child) {
        return matchesList(page).getExpandableListAdapter().getChildView(group, child, false, null, matchesList(page));
    }

    /** Item position of a screen's list, as the list draws it. */
    public static View item(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static int count(Activity screen, int listId) {
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Each bookmaker row of the details screen: logo, the three odds, and TV when it shows. */
    public static List<String> bookmakerRows(Activity details) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(details, R.id.list_view_Bookmakers); i++) {
            View row = item(details, R.id.list_view_Bookmakers, i);
            rows.add(drawableName(row, R.id.BookmakerNameImageButton) + " " + text(row, R.id.TeamHomeCoefficientTextView)
                    + " " + text(row, R.id.GeneralCoefficientTextView) + " " + text(row, R.id.TeamAwayCoefficientTextView)
                    + (row.findViewById(R.id.TVTextView).getVisibility() == View.VISIBLE ? " TV" : ""));
        }
        return rows;
    }

    /** Each standings row: rank, team, played, won, drawn, lost, goals, points. */
    public static List<String> standingsRows(Activity standings) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(standings, R.id.standings_list_id); i++) {
            View row = item(standings, R.id.standings_list_id, i);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.standings_item_num, R.id.standings_item_team, R.id.standings_item_pl,
                    R.id.standings_item_w, R.id.standings_item_d, R.id.standings_item_l,
                    R.id.standings_item_score, R.id.standings_item_pts})
                line.append(text(row, id)).append(' ');
            rows.add(line.toString().trim());
        }
        return rows;
    }

    /** Each sport of the sport list, with its image when one shows. */
    public static List<String> sportRows(Activity sports) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(sports, R.id.ListViewTypes); i++) {
            View row = item(sports, R.id.ListViewTypes, i);
            boolean image = row.findViewById(R.id.SportImageView).getVisibility() == View.VISIBLE;
            rows.add(text(row, R.id.SportTypeTextView) + (image ? " [" + drawableName(row, R.id.SportImageView) + "]" : ""));
        }
        return rows;
    }

    /** "time  home h:a away", with GOAL beside a scoring side and (tip) beside the predicted team. */
    public static String rowText(View row) {
        return text(row, R.id.TimeTextView) + "  " + team(row, R.id.TeamHomeTextView, R.id.TeamHomeGoal) + " "
                + text(row, R.id.TeamHomeScoreTextView) + ":" + text(row, R.id.TeamAwayScoreTextView) + " "
                + team(row, R.id.TeamAwayTextView, R.id.TeamAwayGoal);
    }

    private static String team(View row, int nameId, int goalId) {
        TextView name = (TextView) row.findViewById(nameId);
        return name.getText() + (name.getCurrentTextColor() == 0xffaf2c5b ? " (tip)" : "")
                + (row.findViewById(goalId).getVisibility() == View.VISIBLE ? " GOAL" : "");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String drawableName(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        if (image.getDrawable() == null) return "none";
        int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
        return resId <= 0 ? "none" : root.getResources().getResourceEntryName(resId);
    }
}
