/*
 * Relays hotspot-enable results into the AddDeviceBiz given to the constructor. Each handled
 * callback first writes the biz's curState and then reports that same state through
 * provisionStateCallback. Success and most failures keep provisioning in the preparing state,
 * while one exact error code and subcode pair ends it.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceState;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class AddDeviceHotspotListener implements HotspotHelper.IWiFiAPEnableListener {

    public final AddDeviceBiz addDeviceBiz;

    public AddDeviceHotspotListener(AddDeviceBiz biz) {
        addDeviceBiz = biz;
    }

    @Override
    public void onEnable() {
        addDeviceBiz.curState = AddDeviceState.AddStateProvisionPreparing;
        addDeviceBiz.provisionStateCallback(addDeviceBiz.curState,
                1, true, null, null);
    }

    @Override
    public void onFail(DCErrorCode dcErrorCode) {
        com.aliyun.alink.business.devicecenter.a.c("AddDeviceBiz", "startAddDevice, onFail " + dcErrorCode);
        // Both code and subcode must match for the over state, reported with -1 and false. Any
        // other error, including null, stays in preparing and is reported with 2 and true plus the
        // error.
        if (dcErrorCode != null && String.valueOf(101601).equals(dcErrorCode.code) && String.valueOf(60102).equals(dcErrorCode.subcode)) {
            addDeviceBiz.curState = AddDeviceState.AddStateProvisionOver;
            addDeviceBiz.provisionStateCallback(addDeviceBiz.curState, -1,
                    false, null, dcErrorCode);
        } else {
            addDeviceBiz.curState = AddDeviceState.AddStateProvisionPreparing;
            addDeviceBiz.provisionStateCallback(addDeviceBiz.curState, 2,
                    true, null, dcErrorCode);
        }
    }

    @Override
    public void onFail() {
        // The no-argument failure only logs and leaves curState unchanged.
        com.aliyun.alink.business.devicecenter.a.c("AddDeviceBiz", "onFail should not reach here.");
    }
}
