package com.calnenix.analytics;

import android.content.Context;

import com.tracker.analytics.sdk.logging.LogSink;
import com.tracker.analytics.sdk.logging.LogTarget;

/**
 * Static entry point that sets up the shared SDK state once and hands the slower setup to a
 * background thread.
 */
public class Bootstrap{
    private static volatile boolean started = false;
    
    /**
     * Starts with no delay before dispatching.
     */
    public static void start(Context context){
        start(context, 0);
    }
    
    /**
    @param delayMillis The number of milliseconds to delay before dispatching events after startup.    
    */
    public static void start(Context context, int delayMillis){
        // Only the first call does any work; later calls are ignored until reset clears the flag.
        if(!started){
            //Detect multiple starts
            started = true;            
            
            // Keeps the application context, not the caller's, so a passed activity is not held by
            // static state.
            NetConfig.setContext(context.getApplicationContext());
            
            NetConfig.setLogger(new LogSink(new LogTarget("Trackly")));   
     
            //Initialize the event manager instance
            NetConfig.getEventManager();
            
            //Remove start-up work from blocking the GUI for user experience
            Thread starterThread = new Thread(new InitTask(delayMillis));
            // start returns before configuration and storage exist; InitTask marks the event
            // manager started last.
            starterThread.start();
        }
    }   

    // tests: forget the started SDK, whose state is static and outlives a test's application
    public static void reset(){
        started = false;
        NetConfig.reset();
    }
}
