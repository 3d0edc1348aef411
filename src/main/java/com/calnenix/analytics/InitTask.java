/*
 * Performs SDK start-up on the background thread that Bootstrap starts: it builds and publishes
 * ConfigManager, optionally installs ExceptionReporter, then gives the event manager its store,
 * gates, dispatcher and identity service. State variables from StateVariableStore are copied into
 * the new event store and their database is deleted. After an optional delay the event manager is
 * marked started, and that is the last step.
 */
package com.calnenix.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tracker.analytics.sdk.gates.BatteryReceiver;
import com.tracker.analytics.sdk.gates.ConnectivityListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class InitTask implements Runnable{
    private int delayMillis;
    
    InitTask(int delayMillis){
        this.delayMillis = delayMillis;
    }
    
    @Override
    public void run() {
        Context context = NetConfig.getContext();
        
        ConfigManager configManager = new ConfigManager();
        
        // Must come before the handler setup, since ExceptionReporter reads the config through
        // NetConfig.
        NetConfig.setConfig(configManager);

        // The instanceof check stops a second reporter from wrapping the first if start-up runs
        // again.
        if(configManager.isUseUncaughtExceptionHandler() && !(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)){
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter());
        }
        
        EventStore store = new FileEventStore(NetConfig.getLogger());
        
        NetConfig.getEventManager().setEventStore(store);

        StateVariableStore stateStore = new StateVariableStore(NetConfig.getLogger());
        
        Map<String, String> stateVars = stateStore.loadStateVars();
        
        if(stateVars != null){
            for(String key : stateVars.keySet()){
                String value = stateVars.get(key);
                store.put(key, value);
            }
        }
        
        // Deleted only after the copy, so the values live on only in the event store.
        stateStore.deleteDatabase();
        
        List<Gate> gates = Collections.synchronizedList(new LinkedList<Gate>());
        
        BatteryReceiver batteryGate = new BatteryReceiver(context, configManager.getChargeThresholdMinimum());
        
        context.registerReceiver(batteryGate, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        gates.add(batteryGate);        
        gates.add(new ConnectivityListener(context));

        NetConfig.getEventManager().setGates(gates);
        
        NetConfig.getEventManager().setEventDispatcher(new EventDispatcher(store));
        
        IdentityService idService = new IdentityService(NetConfig.getEventManager());
        NetConfig.getEventManager().setIdentityService(idService);
        
        // Zero or negative delays skip the sleep; an interrupted sleep is ignored and start-up
        // still completes.
        if(delayMillis > 0){
            try{
                Thread.sleep(delayMillis);
            }
            catch(InterruptedException e){
            }
        }
        
        // Comes after every setter above, so the manager is marked started only once it is fully
        // wired.
        NetConfig.getEventManager().setStarted(true);
    }
}
