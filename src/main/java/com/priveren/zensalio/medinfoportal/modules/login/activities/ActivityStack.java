package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// The activities of the start and login flow, closed together once the user agrees or logs in
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // closes every activity recorded
    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    // the app ends with its last activity
    public void exitApp() {
        finishAll();
    }
}
