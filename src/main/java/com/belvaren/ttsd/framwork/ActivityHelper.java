package com.belvaren.ttsd.framwork;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live screens in the order they were created, so the newest one can be reached
 * and all of them closed on logout. Held weakly; a screen that is finishing or gone drops out.
 */
public class ActivityHelper {

    private static ActivityHelper activityHelper;

    private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityHelper() {
    }

    public static ActivityHelper getInstance() {
        if (activityHelper == null) {
            activityHelper = new ActivityHelper();
        }
        return activityHelper;
    }

    public void onCreate(Activity activity) {
        removeGone();
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * The most recently created screen that is not finishing, or null if there is none.
     */
    public Activity getActivity() {
        removeGone();
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1).get();
    }

    /**
     * Finishes every screen held.
     */
    public void onAllDestroy() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    private void removeGone() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity == null || activity.isFinishing()) {
                activities.remove(i);
            }
        }
    }
}
