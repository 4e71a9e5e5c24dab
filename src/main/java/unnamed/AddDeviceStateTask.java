/*
 * Carries one step of the add-device flow to the listener on biz, packaged as a Runnable so it
 * runs on whatever thread executes it. run switches on state, and each case reads only the fields
 * it needs. The precheck, preparing and provisioning cases pass their values to the listener when
 * one is set. The provision-over case records the result, logs it, notifies the listener, and may
 * then end the add flow.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceState;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class AddDeviceStateTask implements Runnable {

	public final AddDeviceBiz biz;
	public final AddDeviceState state;
	public final boolean success;
	public final DCErrorCode errorCode;
	public final int prepareType;
	public final DeviceInfo deviceInfo;

	public AddDeviceStateTask(AddDeviceBiz biz, AddDeviceState state, boolean success, DCErrorCode errorCode, int prepareType, DeviceInfo deviceInfo) {

		this.biz = biz;
		this.state = state;
		this.success = success;
		this.errorCode = errorCode;
		this.prepareType = prepareType;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void run() {
		switch (state) {
			case AddStatePrechecking: {
				if (biz.addDeviceListener != null) {
					biz.addDeviceListener.onPreCheck(success, errorCode);
				}
			}
			break;
			case AddStateProvisionPreparing: {
				if (biz.addDeviceListener != null) {
					biz.addDeviceListener.onProvisionPrepare(prepareType);
				}
			}
			break;
			case AddStateProvisioning: {
				if (biz.addDeviceListener != null) {
					biz.addDeviceListener.onProvisioning();
				}
			}
			break;
			case AddStateProvisionOver: {
				// The provisionTrack overload depends on the outcome: device info on success, the
				// error code on failure.
				if (success) {
					biz.provisionTrack(deviceInfo);
				} else {
					biz.provisionTrack(errorCode);
				}
				PerformanceLog.trace("AddDeviceBiz", "provisionResult", PerformanceLog.getJsonObject("result", success ? "success" : "fail"));
				com.aliyun.alink.business.devicecenter.a.a("AddDeviceBiz", "onProvisionedResult addDeviceListener=" + biz.addDeviceListener);
				if (biz.addDeviceListener != null) {
					biz.addDeviceListener.onProvisionedResult(success, deviceInfo, errorCode);
				}
				// stopAddDevice runs on every failure, and on success unless the check on
				// biz.provisionParams returns true.
				if (com.aliyun.alink.business.devicecenter.b.a(biz.provisionParams) && success) {

				} else {
					biz.stopAddDevice();
				}
			}
			break;
			// Any other state dispatches nothing.
			default: {
				break;
			}
		}
	}
}
