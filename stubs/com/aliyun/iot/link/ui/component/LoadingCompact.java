// Stand-in for the UI kit's loading indicator: a real non-cancelable dialog with a spinner in the given colour,
// one per activity, shown by showLoading and closed by dismissLoading.
package com.aliyun.iot.link.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class LoadingCompact {
    private static final Map<Activity, Dialog> SHOWN = new WeakHashMap<>();

    /** Shows the spinner over the activity; a call while it already shows leaves it as it is. */
    public static void showLoading(Activity activity, int color) {
        if (activity == null || activity.isFinishing() || SHOWN.containsKey(activity)) {
            return;
        }
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(spinner);
        dialog.setCancelable(false);
        SHOWN.put(activity, dialog);
        dialog.show();
    }

    /** Closes the activity's spinner, if one shows; the flag is the callers' (they always close it at once). */
    public static void dismissLoading(Activity activity, boolean immediately) {
        Dialog dialog = SHOWN.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissLoading(Activity activity) {
        dismissLoading(activity, true);
    }

    public static void resetForTests() {
        for (Dialog dialog : new ArrayList<>(SHOWN.values())) {
            dialog.dismiss();
        }
        SHOWN.clear();
    }
}
