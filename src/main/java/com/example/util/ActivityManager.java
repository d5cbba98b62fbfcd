package com.example.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were added.
 */
public class ActivityManager {
    private static ActivityManager instance = new ActivityManager();
    private List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivty(Activity activity) {
        activities.add(activity);
    }
}
