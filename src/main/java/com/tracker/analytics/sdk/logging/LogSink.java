/*
 * Adapts the Logger interface onto a LogTarget, mapping each level to an android.util.Log
 * priority. Message-only calls go through their error variants with a null error.
 */
package com.tracker.analytics.sdk.logging;

import android.util.Log;

import com.calnenix.analytics.Logger;

public class LogSink implements Logger{
    private final LogTarget target;
    /**
     * Off by default. Only debug output checks this flag; info, warn and error always reach the
     * target.
     */
    private boolean debugEnabled = false;

    public LogSink(LogTarget target){
        this.target = target;
    }

    @Override
    public void debug(String message){ debugError(message, null); }

    @Override
    public void debugError(String message, Throwable error){
        if(debugEnabled){
            target.write(Log.DEBUG, message, error);
        }
    }

    @Override
    public void setDebugEnabled(boolean isEnabled){ this.debugEnabled = isEnabled; }

    @Override
    public void info(String message){ infoError(message, null); }

    @Override
    public void infoError(String message, Throwable error){ target.write(Log.INFO, message, error); }

    @Override
    public void warn(String message){ warnError(message, null); }

    @Override
    public void warnError(String message, Throwable error){ target.write(Log.WARN, message, error); }

    @Override
    public void error(String message){ target.write(Log.ERROR, message, null); }
}
