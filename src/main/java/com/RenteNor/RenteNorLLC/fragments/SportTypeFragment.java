/*
 * Lists the sport types from a string array resource and saves the one the user picks. onCreate
 * parses each "name;type" entry into a SportType. The adapter shows each name with an icon. A tap
 * stores the type through ResourcesSolver.saveSportType and finishes the activity, and
 * loadSportType reads it back, as in MatchDetailsFragment.updateMatch.
 */
package com.RenteNor.RenteNorLLC.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RenteNor.RenteNorLLC.R;
import com.RenteNor.RenteNorLLC.model.ResourcesSolver;

import java.util.ArrayList;
import java.util.List;

public class SportTypeFragment extends Fragment {
    private ArrayList<SportType> mSportTypes = new ArrayList<>();

    public static SportTypeFragment newInstance() {
        return new SportTypeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first means a repeated onCreate on the same instance does not duplicate
        // entries.
        mSportTypes.clear();
        // Each entry is "name;type"
        String[] sportTypes = getResources().getStringArray(R.array.sport_types);
        for (String s : sportTypes) {
            // Each entry needs at least one ';'. For "A;b" the name is A and the type is b, and
            // any text after a second ';' is dropped.
            String[] c = s.split(";");
            mSportTypes.add(new SportType(c[0], c[1]));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sport_types, container, false);
        ListView listViewTypes = (ListView) v.findViewById(R.id.ListViewTypes);
        listViewTypes.setAdapter(new SportTypesAdapter(getActivity(), mSportTypes));
        return v;
    }

    /**
     * The name is shown and picks the icon. The type is the value that gets saved.
     */
    private class SportType {
        private String mName;
        private String mType;

        public SportType(String name, String type) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public String getType() {
            return mType;
        }
    }

    private class SportTypesAdapter extends ArrayAdapter<SportType> {
        public SportTypesAdapter(Context context, List<SportType> model) {
            super(context, R.layout.sport_types_item, model);
        }

        /**
         * Maps the exact, case-sensitive name to an index and then the index to a drawable. Any
         * other name makes the icon INVISIBLE. Visibility is reset to VISIBLE first, since a
         * recycled row may have hidden it.
         */
        private void setSportImage(ImageView sportImageView, String sportName) {
            sportImageView.setVisibility(View.VISIBLE);
            int i = -1;
            switch (sportName) {
                case "Soccer":
                    i = 0;
                    break;
                case "Basketball":
                    i = 1;
                    break;
                case "Tennis":
                    i = 2;
                    break;
                default:
                    i = -1;
            }
            switch (i) {
                case 0:
                    sportImageView.setImageResource(R.drawable.soccer);
                    break;
                case 1:
                    sportImageView.setImageResource(R.drawable.basketball);
                    break;
                case 2:
                    sportImageView.setImageResource(R.drawable.tennis);
                    break;
                default:
                    sportImageView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.sport_types_item, parent, false);
            }
            final SportType sportType = getItem(position);
            TextView sportTypeTextView = (TextView) convertView.findViewById(R.id.SportTypeTextView);
            ImageView sportImageView = (ImageView) convertView.findViewById(R.id.SportImageView);

            setSportImage(sportImageView, sportType.getName());
            sportTypeTextView.setText(sportType.getName());
            // The listener is replaced on every bind, so a recycled row saves the type of its
            // current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving before finishing lets the previous screen read the new choice.
                    ResourcesSolver.saveSportType(getActivity(), sportType.getType());
                    getActivity().finish();
                }
            });
            return convertView;
        }


    }
}
