/*
 * A gate fed by battery broadcasts. isReady reports whether the last valid reading met minPercent,
 * and it stays true until such a reading arrives.
 */
package com.tracker.analytics.sdk.gates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calnenix.analytics.Gate;

/**
 * Open while the battery holds at least the minimum charge; open until the first battery broadcast.
 */
public class BatteryReceiver extends BroadcastReceiver implements Gate{
    private final int minPercent;
    /**
     * Declared volatile so that isReady on another thread sees what onReceive wrote.
     */
    private volatile boolean ready = true;

    public BatteryReceiver(Context context, int minPercent){
        this.minPercent = minPercent;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if(level >= 0 && scale > 0){
            // Uses an integer percent: level 45 of scale 200 gives 22, which is ready for a
            // minPercent of 22 or less. Readings lacking either extra are ignored.
            ready = level * 100 / scale >= minPercent;
        }
    }

    @Override
    public boolean isReady(){
        return ready;
    }
}
