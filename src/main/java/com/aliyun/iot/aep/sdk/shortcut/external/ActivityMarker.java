/*
 * Sets and reads a boolean intent extra that flags an activity; isMarked answers false when the
 * activity has no intent or the extra is absent.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;
import android.content.Intent;

/**
 * Marks an activity as opened from a pinned shortcut. The mark is an extra of its intent, so it
 * travels on with the launch extras that BoneRouterInterceptor forwards to the device page, and
 * ActivityTracker registers that page.
 */
public class ActivityMarker {

    public static final String EXTRA_MARK = "boneShortcutMark";

    public static void mark(Activity activity) {
        // Writes into the activity's own intent object, so the extras read from it afterwards
        // carry the mark.
        activity.getIntent().putExtra(EXTRA_MARK, true);
    }

    public static boolean isMarked(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.getBooleanExtra(EXTRA_MARK, false);
    }
}
