/*
 * Carries one permission request's code, permissions and grant results, then passes them to
 * onRequestPermissionsResult on the object RNActivity.c gives for the activity.
 */
package unnamed;

import com.aliyun.alink.page.rn.RNActivity;

public class PermissionRequestCallback extends RNActivity.a {
    public final RNActivity activity;
    public final int[] grantResults;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestCallback(RNActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The superclass is an inner class of RNActivity, so its constructor needs the enclosing
        // activity through this qualified super call.
        activity.super();
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public void a(Object... args) {
        // The varargs are ignored; RNActivity.a runs with null only if that object exists and
        // returns true.
        if (RNActivity.c(this.activity) == null || !RNActivity.c(this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, this.grantResults)) {
            return;
        }
        RNActivity.a(this.activity, null);
    }
}
