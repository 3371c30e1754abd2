/*
 * Tracks a static list of activities, so all of them can be finished at once by close(). add()
 * prunes entries that are already finishing before appending the new one.
 */
package com.valtenor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HRActivityManager {


    private static HRActivityManager manager;
    /**
     * Static, so the list is shared across all calls and outlives the lazily created instance.
     */
    private static List<Activity> activitys = new ArrayList<Activity>();

    private HRActivityManager() {
    }

    public static HRActivityManager getInstance() {
        if (manager == null) {
            manager = new HRActivityManager();
        }
        return manager;
    }

    /**
     * Finishing activities are removed first, so the list does not hold on to screens that are
     * closing. The same activity added twice is kept twice.
     */
    public void add(Activity activity) {
        for (Iterator<Activity> it = activitys.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activitys.add(activity);
    }

    /**
     * Finishes every tracked activity, then empties the list, so a later close() does nothing
     * until new activities are added.
     */
    public void close() {
        try {
            for (Activity activity : activitys) {
                activity.finish();
            }
            activitys.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
