package com.RenteNor.RenteNorLLC;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A footer screen that hosts one fragment in its layout's fragment_container. A re-created
 * activity keeps the fragment it already has.
 */
public abstract class SingleFragmentActivity extends PatternFragmentActivity
{
    protected Fragment mRootFragment;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        mRootFragment = fm.findFragmentById(R.id.fragment_container);
        if (mRootFragment == null)
        {
            mRootFragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_container, mRootFragment).commit();
        }
    }
}
