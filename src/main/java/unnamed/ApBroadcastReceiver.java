/*
 * Receives a broadcast, reads an integer state from the owner object it was built with, and
 * reports back to that owner. State 13 reports code 1 with no error. State 14 reports code 2 with
 * a NETWORK_ERROR (101601, subcode 60107). Each report happens only while the boolean the owner
 * exposes reads false at the check.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class ApBroadcastReceiver extends BroadcastReceiver {
    public final com.aliyun.alink.business.devicecenter.ak center;

    public ApBroadcastReceiver(com.aliyun.alink.business.devicecenter.ak owner) {
        super();
        center = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        com.aliyun.alink.business.devicecenter.a.a(com.aliyun.alink.business.devicecenter.ak.i, "apBroadCastRecv, onReceive()");
        // The state is read once and reused for both the log line and the branch, so both see the
        // same value.
        int apMode = com.aliyun.alink.business.devicecenter.ak.a(this.center).i();
        com.aliyun.alink.business.devicecenter.a.a(com.aliyun.alink.business.devicecenter.ak.i, "apBroadCastRecv, onReceive(). state=" + apMode);
        DCErrorCode errorCode;
        // Any other state, or a set flag, falls through and does nothing.
        if (apMode == 13 && !com.aliyun.alink.business.devicecenter.ak.b(this.center).get()) {
            com.aliyun.alink.business.devicecenter.ak.c(this.center).a(1, null);
        } else if (apMode == 14 && !com.aliyun.alink.business.devicecenter.ak.b(this.center).get()) {
            errorCode = (new DCErrorCode("NETWORK_ERROR", 101601)).setSubcode(60107).setMsg("ssetWiFiApEnable broadcast fail.");
            com.aliyun.alink.business.devicecenter.ak.c(this.center).a(2, errorCode);
        }
    }
}
