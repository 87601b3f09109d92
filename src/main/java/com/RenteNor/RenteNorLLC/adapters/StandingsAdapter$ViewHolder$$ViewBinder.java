/*
 * Wires and releases the eight TextView fields of a StandingsAdapter.ViewHolder against the views
 * of one standings row, looked up by id. bind resolves each id through the ButterKnife Finder and
 * assigns the cast result. unbind clears the same fields so the holder no longer references the
 * row's views.
 */
package com.RenteNor.RenteNorLLC.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.RenteNor.RenteNorLLC.R;

public class StandingsAdapter$ViewHolder$$ViewBinder<T extends StandingsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is found as a required view and then cast to the field's type. The quoted field
     * name labels the error raised when an id is missing from source. Fields are assigned in
     * alphabetical order of their ids, not in the column order of the row.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.standings_item_d, "field 'mD'");
        target.mD = finder.castView(view, R.id.standings_item_d, "field 'mD'");
        view = finder.findRequiredView(source, R.id.standings_item_l, "field 'mL'");
        target.mL = finder.castView(view, R.id.standings_item_l, "field 'mL'");
        view = finder.findRequiredView(source, R.id.standings_item_num, "field 'mNum'");
        target.mNum = finder.castView(view, R.id.standings_item_num, "field 'mNum'");
        view = finder.findRequiredView(source, R.id.standings_item_pl, "field 'mPl'");
        target.mPl = finder.castView(view, R.id.standings_item_pl, "field 'mPl'");
        view = finder.findRequiredView(source, R.id.standings_item_pts, "field 'mPts'");
        target.mPts = finder.castView(view, R.id.standings_item_pts, "field 'mPts'");
        view = finder.findRequiredView(source, R.id.standings_item_score, "field 'mScore'");
        target.mScore = finder.castView(view, R.id.standings_item_score, "field 'mScore'");
        view = finder.findRequiredView(source, R.id.standings_item_team, "field 'mTeam'");
        target.mTeam = finder.castView(view, R.id.standings_item_team, "field 'mTeam'");
        view = finder.findRequiredView(source, R.id.standings_item_w, "field 'mW'");
        target.mW = finder.castView(view, R.id.standings_item_w, "field 'mW'");
    }

    /**
     * Nulls exactly the eight fields that bind assigned, so the holder needs another bind before
     * init can use it.
     */
    @Override public void unbind(T target) {
        target.mD = null;
        target.mL = null;
        target.mNum = null;
        target.mPl = null;
        target.mPts = null;
        target.mScore = null;
        target.mTeam = null;
        target.mW = null;
    }
}
