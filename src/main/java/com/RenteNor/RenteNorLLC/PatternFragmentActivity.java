/*
 * Base activity that inflates the subclass layout, wires five footer image buttons to overridable
 * hooks and keeps UpdatesService bound between onStart and onStop. While bound, a listener is
 * registered with the service; each update it reports is posted through a Handler to the main
 * thread and ends in UpdateMatches. The hooks do nothing by default, so a subclass reacts only to
 * the buttons it overrides.
 */
package com.RenteNor.RenteNorLLC;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.RenteNor.RenteNorLLC.services.UpdatesService;

abstract public class PatternFragmentActivity extends FragmentActivity
{
    /**
     * Subclasses must override this; -1 is not a layout, and the layout must contain all five
     * button ids or the setOnClickListener calls below throw on null.
     */
    protected int getLayoutResId()
    {
        return -1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ImageView btnFootballChoose = (ImageView)findViewById(R.id.BtnFootballChoose);
        ImageView btnFilterMatch = (ImageView)findViewById(R.id.BtnFilterMatch);
        ImageView btnPredictionMatches = (ImageView)findViewById(R.id.BtnPredictionMatches);
        ImageView btnCupChoose = (ImageView)findViewById(R.id.BtnCupChoose);
        ImageView updateBtn = (ImageView)findViewById(R.id.UpdateBtn);

        btnFootballChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                homeClick();
            }
        });

        btnFilterMatch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activeMatchesClick();
            }
        });

        btnPredictionMatches.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                predictionMatchesClick();
            }
        });

        btnCupChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sportChooseClick();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                updateClick();
            }
        });
    }

    protected void updateClick() {}

    protected void sportChooseClick() {}

    protected void predictionMatchesClick() {}

    protected void activeMatchesClick() {}

    protected void homeClick() {}

    //更新比赛信息，需要重写
    protected void UpdateMatches()
    {

    }

    /**
     * The same connection object is used for bindService and unbindService, which Android needs to
     * match the binding.
     */
    private UpdatesServiceConnection mConnection = new UpdatesServiceConnection();

    @Override
    protected void onStart()
    {
        super.onStart();
        Intent intent = new Intent(this, UpdatesService.class);
        // bindService reports whether binding began; only then does onStop unbind.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected  void onStop()
    {
        if (mBound)
        {
            // Removes the listener added in onServiceConnected before unbinding.
            mConnection.disconnect();
            unbindService(mConnection);
            mBound = false;
        }
        super.onStop();
    }

    //Called through the handler when UpdatesService reports updated matches
    protected void AutoUpdateMatches()
    {
        UpdateMatches();
    }

    /**
     * Created with the activity on the main thread, so each message, whatever thread sends it,
     * runs AutoUpdateMatches on the main thread where the views may be touched.
     */
    private final Handler mUpdateMatchesHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            AutoUpdateMatches();
        }
    };

    private class UpdatesServiceConnection implements ServiceConnection
    {
        /**
         * Null until onServiceConnected runs, which disconnect checks.
         */
        UpdatesService mService;

        private UpdatesService.OnMatchesUpdateListener mOnMatchesUpdateListener = new UpdatesService.OnMatchesUpdateListener()
        {
            @Override
            public void onUpdate() {
                mUpdateMatchesHandler.sendEmptyMessage(0);
            }
        };

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The cast relies on UpdatesService returning its LocalBinder from binding.
            UpdatesService.LocalBinder binder = (UpdatesService.LocalBinder) service;
            mService = binder.getService();
            mService.addOnMatchesUpdateListener(mOnMatchesUpdateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        public void disconnect() {
            // the service may not be connected yet when the activity stops
            if (mService != null)
                mService.removeOnMatchesUpdateListener(mOnMatchesUpdateListener);
        }
    }

    private boolean mBound = false;
}
