/*
 * Converts device-provisioning callbacks into JSON events and forwards each one through the
 * wrapped BoneHotspotHelper. Each callback logs, then builds an object with a nested "result"
 * object, plus a top-level "error" object holding code and msg on failure. It hands that object to
 * emitEvent, which stamps the event name and emits it under "addDevBizEvent". JSON or emit
 * exceptions inside a callback are caught and logged only as a warning, so they never reach the
 * caller.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.extbone.BoneHotspotHelper;
import com.aliyun.alink.linksdk.tools.ALog;

import org.json.JSONObject;

public class HotspotEventListener implements IAddDeviceListener {

    private static final String TAG = "BoneHotspotHelper";

    /**
     * Every callback emits through this one helper, passed in at construction.
     */
    public final BoneHotspotHelper helper;

    public HotspotEventListener(BoneHotspotHelper helper) {
        this.helper = helper;
    }

    /**
     * A null payload becomes an empty object, and "eventName" is written into the caller's object
     * itself. A failure while adding the name is ignored, and the event is still emitted. Example:
     * emitEvent("provisioningEvent", {"result":{"result":"success"}}) sends
     * {"result":{"result":"success"},"eventName":"provisioningEvent"}.
     */
    public final void emitEvent(String event,JSONObject jsonObject){
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("eventName", event);
        }catch (Exception e){}
        helper.emitAddDevice("addDevBizEvent", jsonObject);

    }

    @Override
    public void onPreCheck(boolean isSucc, DCErrorCode errorCode) {
        ALog.i(TAG, "【EVENT】[onPreCheck] " + "isSucc = " + isSucc +
                ",ErrorCode" + (errorCode == null ? "null" : errorCode.toString()));

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject result = new JSONObject();
            if (isSucc) {
                result.put("result","success");

            }else{
                result.put("result","fail");
                // On failure the error details sit beside "result" at the top level, not inside
                // the result object.
                JSONObject errorJs = new JSONObject();
                errorJs.put("code", errorCode.code);
                errorJs.put("msg", errorCode.msg);
                jsonObject.put("error",errorJs);
            }
            jsonObject.put("result",result);
            emitEvent("precheckEvent", jsonObject);
        } catch (Exception e) {
            ALog.w(TAG, "【EVENT】[onPreCheck],callback error");
        }
    }

    @Override
    public void onProvisionPrepare(int type) {
        ALog.i(TAG, "【EVENT】[onProvisionPrepare] prepareType=" + type);

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject result = new JSONObject();
            result.put("result","success");
            // The prepare type is sent as the raw int it arrived as, with no mapping of its value.
            result.put("type",type);

            jsonObject.put("result",result);

            emitEvent("provisionPrepareEvent", jsonObject);
        } catch (Exception e) {
            ALog.w(TAG, "【EVENT】[onProvisionPrepare],callback error");
        }

    }

    @Override
    public void onProvisionStatus(ProvisionStatus status) {
        ALog.i(TAG, "【EVENT】[onProvisionStatus]");
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject result = new JSONObject();
            result.put("result","success");
            // Only the status message text is sent, not the status object itself.
            result.put("status", status.message());

            jsonObject.put("result",result);

            emitEvent("provisionStatusEvent", jsonObject);
        } catch (Exception e) {
            ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
        }

    }

    @Override
    public void onProvisionedResult(boolean isSucc, DeviceInfo info, DCErrorCode errorCode) {
        ALog.i(TAG, "【EVENT】[onProvisionedResult] " + "isSucc = " + isSucc +
                ",ErrorCode" + (errorCode == null ? "null" : errorCode.toString()));

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject result = new JSONObject();
            // On success the device's token, productKey and deviceName go into the result object.
            // org.json removes a key whose value is null, so a null field leaves its key out.
            if (isSucc) {
                result.put("result","success");
                result.put("token",info.token);
                result.put("productKey",info.productKey);
                result.put("deviceName",info.deviceName);
            }else{
                result.put("result","fail");
                JSONObject error = new JSONObject();
                error.put("code",errorCode.code);
                error.put("msg",errorCode.msg);
                jsonObject.put("error",error);
            }
            jsonObject.put("result",result);

            emitEvent("provisionResultEvent", jsonObject);

        } catch (Exception e) {
            ALog.w(TAG, "【EVENT】[onProvisionedResult],callback error");
        }

    }

    @Override
    public void onProvisioning() {
        ALog.i(TAG, "【EVENT】[onProvisioning]");

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject result = new JSONObject();
            result.put("result","success");
            jsonObject.put("result",result);

            emitEvent("provisioningEvent", jsonObject);
        } catch (Exception e) {
            ALog.w(TAG, "【EVENT】[onProvisioning],callback error");
        }

    }
}
