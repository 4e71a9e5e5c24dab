/*
 * Turns add-device listener callbacks into JSON events sent through biz under "addDevBizEvent".
 * Each event is tagged with an eventName. Each callback logs, then builds an object with a
 * "result" entry, plus an "error" entry on failure, and passes it to emitEvent. An exception while
 * building or emitting is caught and logged as a warning, so no callback throws to its caller, but
 * then no event is sent.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.extbone.BoneAddDeviceBiz;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.Map;

import org.json.JSONObject;

public class BoneAddDeviceListener implements IAddDeviceListener {

	public final BoneAddDeviceBiz biz;

	public BoneAddDeviceListener(BoneAddDeviceBiz boneAddDeviceBiz) {
		this.biz = boneAddDeviceBiz;
	}

	/**
	 * A null data becomes an empty object. data is changed in place to add eventName. If that put
	 * fails, the event is still emitted without it.
	 */
	public final void emitEvent(String name, JSONObject data) {
		if(data == null) data = new JSONObject();
		try {
			data.put("eventName", name);
		} catch (Exception e) {}
		biz.emit("addDevBizEvent", data);
	}

	@Override
	public void onPreCheck(boolean isSucc, DCErrorCode error) {
		ALog.i("BoneAddDeviceBiz",
				"【EVENT】[onPreCheck] isSucc = " + isSucc + ",ErrorCode" + (error != null ? error.toString() : "null"));
		try {
			JSONObject ev = new JSONObject();
			JSONObject result = new JSONObject();
			if(isSucc){
				result.put("result","success");
			}else{
				result.put("result","fail");
				// On failure an "error" object is always added, and it stays empty when error is
				// null.
				JSONObject errorObj = new JSONObject();
				if(error != null){
					errorObj.put("code",error.code);
					errorObj.put("msg",error.msg);
				}
				ev.put("error",errorObj);
			}
			ev.put("result",result);
			emitEvent("precheckEvent", ev);
		} catch (Exception e) {
			ALog.w("BoneAddDeviceBiz", "【EVENT】[onPreCheck],callback error");
		}
	}

	@Override
	public void onProvisionPrepare(int type) {
		ALog.i("BoneAddDeviceBiz", "【EVENT】[onProvisionPrepare] prepareType=" + type);
		try {
			JSONObject ev = new JSONObject();
			JSONObject result = new JSONObject();
			result.put("result","success");
			result.put("type",type);
			ev.put("result",result);
			emitEvent("provisionPrepareEvent",ev);
		} catch (Exception e) {
			ALog.w("BoneAddDeviceBiz", "【EVENT】[onProvisionPrepare],callback error");
		}
	}

	@Override
	public void onProvisionStatus(ProvisionStatus provisionStatus) {
		ALog.i("BoneAddDeviceBiz", "【EVENT】[onProvisionStatus]");
		try {
			JSONObject ev = new JSONObject();
			JSONObject result = new JSONObject();
			result.put("result","success");
			// A null provisionStatus throws here, so only the warning below is logged and no event
			// is emitted.
			result.put("status",provisionStatus.message());
			ev.put("result",result);

			emitEvent("provisionStatusEvent", ev);
		} catch (Exception e) {
			ALog.w("BoneAddDeviceBiz", "【EVENT】[onProvisioning],callback error");
		}
	}

	@Override
	public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode error) {
		ALog.i("BoneAddDeviceBiz",
				"【EVENT】[onProvisionedResult] isSucc = " + isSuccess + ",ErrorCode" + (error != null ? error.toString() : "null"));
		try {
			JSONObject ev = new JSONObject();
			JSONObject result = new JSONObject();
			if(isSuccess){
				result.put("result","success");
				// deviceInfo is dereferenced on success. If it is null, the catch below logs a
				// warning instead of emitting.
				result.put("token",deviceInfo.token);
				result.put("productKey",deviceInfo.productKey);
				result.put("deviceName",deviceInfo.deviceName);
			}else{
				result.put("result","fail");
				JSONObject errorObj = new JSONObject();
				if(error != null){
					errorObj.put("code",error.code);
					errorObj.put("msg", error.msg);
					// Extra device fields are copied only when error.extra is a Map. Under
					// org.json a null value from the map leaves that key out.
					if(error.extra instanceof Map){
						ALog.d("BoneAddDeviceBiz", "【EVENT】[onProvisionedResult] add extra data " + error.extra);
						JSONObject extra = new JSONObject();
						extra.put("token", ((Map) error.extra).get("token"));
						extra.put("productKey", ((Map) error.extra).get("productKey"));
						extra.put("deviceName", ((Map) error.extra).get("deviceName"));
						errorObj.put("extra", extra);
					}
				}
				ev.put("error",errorObj);
			}
			ev.put("result",result);
			emitEvent("provisionResultEvent", ev);
		} catch (Exception e) {
			ALog.w("BoneAddDeviceBiz", "【EVENT】[onProvisionedResult],callback error");
		}
	}

	@Override
	public void onProvisioning() {
		ALog.i("BoneAddDeviceBiz", "【EVENT】[onProvisioning]");
		try {
			JSONObject ev = new JSONObject();
			JSONObject result = new JSONObject();
			result.put("result","success");
			ev.put("result",result);
			emitEvent("provisioningEvent", ev);
		} catch (Exception e) {
			ALog.w("BoneAddDeviceBiz", "【EVENT】[onProvisioning],callback error");
		}
	}
}
