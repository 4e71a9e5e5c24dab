/*
 * Duplicate-launch check in the shortcut chain. It compares the current activity's iotId extra
 * with the iotId of the other live activities tracked in ActivityRegistry. If another one already
 * shows that device, the new launch is finished; otherwise the chain continues.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.shortcut.external.ActivityRef;
import com.aliyun.iot.aep.sdk.shortcut.external.ActivityRegistry;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import java.util.Iterator;

public class RepetitionInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        Activity activity = chain.getCurrentActivity();
        Bundle bundle = activity.getIntent().getExtras();
        if(bundle == null || !bundle.containsKey("iotId")) {
            onError(activity, 0);
            return;
        }
        String iotId = bundle.getString("iotId");
        if (isOpened(activity, iotId)) {
            activity.finish();
        } else {
            chain.next();
        }
    }

    // Finishes other tracked activities for different devices; returns true if one already shows iotId.
    public boolean isOpened(Activity activity, String iotId) {
        boolean ret = false;
        // Iterates the registry's shared list directly, so removals here also change it for every
        // other caller.
        for (Iterator<ActivityRef> iterator = ActivityRegistry.getAliveActivities().iterator(); iterator.hasNext(); ) {
            Activity item = iterator.next().getActivity();
            if(item == null) {
                iterator.remove();
                continue;
            }
            // Skipping the current activity keeps it from matching itself.
            if (item == activity) {
                continue;
            }
            // Once a match is found, each later tracked activity is finished without its extras
            // being read. Before a match, activities without extras or without iotId are left
            // running.
            if (ret) {
                item.finish();
                continue;
            }
            Bundle bundle = item.getIntent().getExtras();
            if(bundle == null || !bundle.containsKey("iotId")) {
                continue;
            }
            // Comparison ignores case, so "ABC" matches "abc". A non-matching activity seen before
            // the match is finished.
            if (bundle.getString("iotId").equalsIgnoreCase(iotId)) {
                ret = true;
            } else {
                item.finish();
            }
        }
        return ret;
    }

    public void onError(Activity activity, int errorCode) {
        if(errorCode == 0) {
            Toast.makeText(activity, activity.getString(R.string.short_cut_error), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}
