/*
 * Keeps one process-wide list of activities that callers register through addActivity. finishAll
 * finishes every listed activity and empties the list, and the two work-car calls forward to each
 * listed WorkActivity. Entries leave the list only through finishAll, so an activity added twice
 * is finished or notified twice.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia;

import android.app.Activity;

import com.taltanix.daijia.driver.szxmfsjdaijia.view.WorkActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after the loop, not inside it, avoids changing the list while it is being
        // iterated.
        activities.clear();
    }

    public void onLoseWorkCar() {
        for (Activity activity : activities) {
            if (activity instanceof WorkActivity) {
                ((WorkActivity) activity).onLoseWorkCar();
            }
        }
    }

    public void onGetWorkCar() {
        for (Activity activity : activities) {
            if (activity instanceof WorkActivity) {
                ((WorkActivity) activity).onGetWorkCar();
            }
        }
    }
}
