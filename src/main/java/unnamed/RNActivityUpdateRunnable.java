/*
 * Runnable that, when run, calls a(data) on the object RNActivity.a returns for the activity, then
 * hides the view from RNActivity.b.
 */
package unnamed;

import android.view.View;

import com.aliyun.alink.page.rn.RNActivity;

public class RNActivityUpdateRunnable implements Runnable {
    public final RNActivity activity;
    public final String data;

    public RNActivityUpdateRunnable(RNActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        RNActivity.a(activity).a(data);
        RNActivity.b(activity).setVisibility(View.GONE);
    }
}
