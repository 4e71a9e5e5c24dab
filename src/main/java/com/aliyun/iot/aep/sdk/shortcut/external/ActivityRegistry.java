/*
 * Keeps one process-wide list of weakly referenced activities, with register, unregister and
 * getAliveActivities all synchronized on the class. Entries whose activity has been collected are
 * pruned whenever unregister or getAliveActivities walks the list.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityRegistry {

    public static List<ActivityRef> activityRefs = new ArrayList<>();

    public synchronized static void register(Activity act) {
        activityRefs.add(new ActivityRef(act));
    }

    /**
     * Removes every entry whose activity is act, compared by identity, and drops collected entries
     * on the same pass.
     */
    public synchronized static void unregister(Activity act) {
        Iterator<ActivityRef> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().getActivity();
            if (item != null) {
                if (item == act) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    public static synchronized List<ActivityRef> getAliveActivities() {
        Iterator<ActivityRef> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().getActivity();
            if (activity == null) {
                iterator.remove();
            }
        }
        // Returns the shared list itself rather than a copy, so callers such as
        // RepetitionInterceptor iterate and remove from it after the class lock is released.
        return activityRefs;
    }

}
