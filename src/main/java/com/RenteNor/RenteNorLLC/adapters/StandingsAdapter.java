/*
 * Shows a league standings table as a list, with one row per StandingsMatchItem in the order of
 * the given list. getView reuses row views and keeps a ViewHolder in each row's tag, so a row's
 * TextViews are bound once per inflation. The holder's init then copies the item's fields into
 * those views. The rank column is taken from the row position, not from the item.
 */
package com.RenteNor.RenteNorLLC.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.RenteNor.RenteNorLLC.R;
import com.RenteNor.RenteNorLLC.data.models.StandingsMatchItem;

import java.util.List;

public class StandingsAdapter extends ArrayAdapter<StandingsMatchItem> {


    /**
     * The layout passed here is the one getView inflates, and model backs getItem and the row
     * count.
     */
    public StandingsAdapter(Context context, List<StandingsMatchItem> model) {
        super(context, R.layout.standings_item, model);
    }

    /** the view holder pattern is used to avoid repeated calls to findViewById() when the view is being re-used (for example, while scrolling).*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.standings_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so a recycled row never keeps text from the item
        // it showed before.
        holder.init(getItem(position), position);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.standings_item_num) TextView mNum;
        @Bind(R.id.standings_item_team) TextView mTeam;
        @Bind(R.id.standings_item_pl) TextView mPl;
        @Bind(R.id.standings_item_w) TextView mW;
        @Bind(R.id.standings_item_d) TextView mD;
        @Bind(R.id.standings_item_l) TextView mL;
        @Bind(R.id.standings_item_score) TextView mScore;
        @Bind(R.id.standings_item_pts) TextView mPts;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        public void init(StandingsMatchItem item, int rank) {
            mD.setText(item.getD());
            mL.setText(item.getL());
            mPl.setText(item.getPl());
            mPts.setText(item.getPts());
            mScore.setText(item.getScore());
            mTeam.setText(item.getTeam());
            mW.setText(item.getW());
            // Position 0 shows as 1, so the displayed rank follows list order and ignores the
            // item's own rank value.
            mNum.setText(""+(rank+1));
        }
    }
}
