/*
 * Hosts a SportTypeFragment as a standalone screen titled "Sport types", hiding the footer buttons
 * so that only the sport list is shown.
 */
package com.RenteNor.RenteNorLLC;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.RenteNor.RenteNorLLC.fragments.SportTypeFragment;

public class SportTypesActivity extends SingleFragmentActivity
{
    @Override
    protected Fragment createFragment() {
        return SportTypeFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout still contains the footer, which the base class wires up; hiding it keeps
        // those buttons out of reach here.
        findViewById(R.id.mainFooter).setVisibility(View.GONE);
        setTitle("Sport types");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_types;
    }
}
