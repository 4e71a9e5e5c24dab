/*
 * Delivers one provisioning status to the add-device listener reached through owner, packaged as a
 * Runnable so it can be posted to another thread.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;

public class ProvisionStatusRunnable implements Runnable{
    public final ProvisionStatus status;
    public final AddDeviceBiz.a owner;

    public ProvisionStatusRunnable(AddDeviceBiz.a owner, ProvisionStatus status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {

        // The listener is read only when the task runs, so a status posted while no listener is
        // registered is dropped.
        if (this.owner.this$0.addDeviceListener != null) {
            this.owner.this$0.addDeviceListener.onProvisionStatus(this.status);
        }
    }
}
