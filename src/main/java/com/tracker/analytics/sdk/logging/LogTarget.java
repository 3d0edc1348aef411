package com.tracker.analytics.sdk.logging;

import android.util.Log;

/**
 * Writes the SDK's log lines to the Android log under one tag.
 */
public class LogTarget{
    private final String tag;

    public LogTarget(String tag){
        this.tag = tag;
    }

    void write(int priority, String message, Throwable error){
        Log.println(priority, tag, error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }
}
