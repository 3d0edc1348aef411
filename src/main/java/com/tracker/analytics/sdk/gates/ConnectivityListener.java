/*
 * A gate that is open only while the system reports an active network that is connected.
 */
package com.tracker.analytics.sdk.gates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnenix.analytics.Gate;

/**
 * Open while the device has a connected network.
 */
public class ConnectivityListener implements Gate{
    private final ConnectivityManager manager;

    public ConnectivityListener(Context context){
        this.manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isReady(){
        // Queried on each call, so the answer follows network changes without a listener.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
