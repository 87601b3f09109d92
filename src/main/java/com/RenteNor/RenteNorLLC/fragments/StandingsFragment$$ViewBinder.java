/*
 * Binds the standings list view into StandingsFragment and releases it again. bind finds the
 * required view by id, failing if it is absent, and assigns it to mStandingsList. unbind sets that
 * field back to null.
 */
package com.RenteNor.RenteNorLLC.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.RenteNor.RenteNorLLC.R;

public class StandingsFragment$$ViewBinder<T extends StandingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.standings_list_id, "field 'mStandingsList'");
    target.mStandingsList = finder.castView(view, R.id.standings_list_id, "field 'mStandingsList'");
  }

  @Override public void unbind(T target) {
    target.mStandingsList = null;
  }
}
