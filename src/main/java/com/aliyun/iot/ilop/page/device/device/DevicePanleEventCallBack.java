/*
 * Receives the events of every panel that DeviceDataCenter subscribes and routes each one by path
 * to the matching update method there, after parsing the payload as JSON. Four paths are handled:
 * local connection change, cloud online status, cloud property push and Wi-Fi provisioning status;
 * all other paths are only logged. Whether anything changed, and whether a message is posted, is
 * decided by the update method that receives the call.
 */
package com.aliyun.iot.ilop.page.device.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

public class DevicePanleEventCallBack implements IPanelEventCallback {

    public static final String TAG = "EventCallBack";

    @Override
    public void onNotify(String iotId, String path, Object o) {
        // path must be non-null. The first three paths are matched ignoring case; the Wi-Fi status
        // path must match exactly.
        ALog.d(TAG, " onNotify iotId:" + iotId + " path:" + path + " data:" + o);
        /**
         * 本地在线事件：
         */
        if (path.equalsIgnoreCase("BoneThingLocalConnectionChange")){
            try {
                JSONObject jsonObject = JSON.parseObject(String.valueOf(o));
                if (jsonObject != null && jsonObject.containsKey("localConnectionState")){
                    // Only the value 1 maps to locally online; every other integer maps to
                    // offline. Parse errors, and a null value failing to unbox, are caught and
                    // only logged.
                    int status = jsonObject.getInteger("localConnectionState");
                    ALog.d(TAG,"localConnectionState->" + status);
                    DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId(iotId);
                    if (status == 1){
                        DeviceDataCenter.getDeviceDataCenter().updateDeviceLocalStatus(iotId,true);
                    }else {
                        DeviceDataCenter.getDeviceDataCenter().updateDeviceLocalStatus(iotId,false);
                    }

                }else {
                    ALog.d(TAG,"json null |no localConnectionState");
                }
            }catch (Exception e){
                ALog.e(TAG, " BoneThingLocalConnectionChange e ");
            }
            /**
             * 2、APP-SDK下行属性及事件上报，雲端下发消息
             */
        }else if (path.equalsIgnoreCase("/app/down/thing/status")){
            JSONObject result = null;
            try {
                result = JSON.parseObject(String.valueOf(o));
            }catch (Exception e){
                ALog.e(TAG, "parseObject error: " + e.toString());
            }
            if (result != null) {
                // The iotId comes from the payload, not from the callback argument. A missing
                // status.value reads as 0 through getIntValue and is stored like any other status.
                String notifyIotId = result.getString("iotId");
                JSONObject jsonValue = result.getJSONObject("status");
                if (jsonValue != null) {
                    int status = jsonValue.getIntValue("value");
                    ALog.d(TAG, " updata device center status iotID:" + notifyIotId + " value:" + status);
                    DeviceDataCenter.getDeviceDataCenter().upDataDeviceStatus(notifyIotId, status);
                }
            }
        } else if (path.equalsIgnoreCase("/app/down/thing/properties")) {
            JSONObject result = null;
            try {
                result = JSON.parseObject(String.valueOf(o));
            } catch (Exception e) {
                ALog.e(TAG, "parseObject error: " + e.toString());
            }

            if (result != null) {
                String notifyIotId = result.getString("iotId");
                // Only identifiers already present in the cached property list are looked up in
                // items, so properties the cache lacks are ignored. Example: cached powerSwitch
                // "0" and mode, with items holding only powerSwitch value 1, updates powerSwitch
                // alone.
                JSONObject jsonValue = result.getJSONObject("items");
                BaseDeviceModel deviceData = DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId(notifyIotId);
                if (deviceData != null && deviceData.getPropertyList() != null && !deviceData.getPropertyList().isEmpty()) {
                    for (BaseDevicePropertyModel propertyModel : deviceData.getPropertyList()){
                        if (propertyModel != null && jsonValue != null && !TextUtils.isEmpty(propertyModel.getIdentifier())) {
                            JSONObject switchJson = jsonValue.getJSONObject(propertyModel.getIdentifier());
                            if (switchJson != null) {
                                Integer value = switchJson.getInteger("value");
                                // This check repeats upDataDeviceProperty's own string comparison,
                                // so missing or unchanged values never reach it.
                                if (value != null && !value.toString().equalsIgnoreCase(propertyModel.getValue())){
                                    ALog.d(TAG, "rupdata swtich iotid:" + notifyIotId + " identifier:" + propertyModel.getIdentifier() + " value:" + value);
                                    DeviceDataCenter.getDeviceDataCenter().upDataDeviceProperty(notifyIotId, propertyModel.getIdentifier(), value);
                                }else {
                                    ALog.w(TAG, " updata swtich continue:" + propertyModel.getIdentifier() + " value:" + value);
                                }
                            }
                        }
                    }
                }else {
                    ALog.e(TAG,"properties notify device or propertylist empty");
                }
            }

        }else if (path.equals("thing/wifi/status/notify")) {
            try {
                JSONObject jsonObject = JSON.parseObject(String.valueOf(o));
                // Maps Wi-Fi status to a combo type (NotSet to 1, Setting to 2, Set to 3, anything
                // else to 0) and stores the result even when it is 0. A payload without status
                // fails to unbox and is caught below.
                if (jsonObject != null && jsonObject.containsKey("iotId")){
                    String iotID = jsonObject.getString("iotId");
                    int wifiStatus = jsonObject.getInteger("status");
                    ALog.d(TAG,"iotID->" + iotID + " wifiStatus->" + wifiStatus);
                    int deviceCombleType = 0;
                    if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet.getValue()) {
                        deviceCombleType = 1;
                    }else if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue()){
                        deviceCombleType = 2;
                    }else if (wifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue()){
                        deviceCombleType = 3;
                    }
                    DeviceDataCenter.getDeviceDataCenter().upDataDeviceCombleType(iotID,deviceCombleType);
                }else {
                    ALog.d(TAG,"json null |no localConnectionState");
                }
            }catch (Exception e){
                ALog.e(TAG, " BoneThingLocalConnectionChange e ");
            }
        }

    }
}
