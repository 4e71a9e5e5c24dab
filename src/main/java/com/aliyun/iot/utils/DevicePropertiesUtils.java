/*
 * Sends a property write to a panel device, choosing between a plain property set and a call to
 * the device's CommonService. setProperties does its work on AsyncTask's shared thread pool. It
 * reads the device's cached TSL and scans the TSL's services for a CommonService identifier. If
 * one exists it rewrites the request into a service invocation; otherwise it passes params through
 * unchanged.
 */
package com.aliyun.iot.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;

public class DevicePropertiesUtils {
    public static final String TAG = "DevicePropertiesUtils";
    public static  void setProperties(final PanelDevice device, final String params, final IPanelCallback callBack, final PanelMethodExtraData extraData){
        ALog.d(TAG,"params:"+params+" iotid:"+device.getIotId());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String tslData = DeviceShadowMgr.getInstance().getTsl(device.getIotId());
            boolean isCommonService = false;
            // A TSL without a data object or without a services array leaves isCommonService false
            // and falls back to setProperties.
            JSONObject tslJson = JSON.parseObject(tslData);
            JSONObject dataJson = null;
            if(tslJson != null){
                dataJson = tslJson.getJSONObject("data");
            }
            JSONArray serviceArrayJson = null;
            if(dataJson != null){
                serviceArrayJson = dataJson.getJSONArray("services");
            }
            if(serviceArrayJson != null){
                for(int i = 0;i < serviceArrayJson.size(); i++){
                    JSONObject objService = (JSONObject)serviceArrayJson.get(i);
                    if(objService == null){
                        continue;
                    }
                    String itentifier = objService.getString("identifier");
                    // The match ignores case, so commonservice also counts, and the loop stops at
                    // the first match.
                    if(!TextUtils.isEmpty(itentifier) && itentifier.equalsIgnoreCase("CommonService")){
                        isCommonService = true;
                        break;
                    }

                }
            }
            if(isCommonService){
                // Example: {iotId: x, items: {power: 1}} becomes {iotId: x, args: {params: the
                // string form of {power: 1}, method: 0, flag: 0}, identifier: CommonService};
                // params must contain an items object on this path, or items.toString() throws.
                JSONObject paramsJson = JSON.parseObject(params);
                JSONObject items = paramsJson.getJSONObject("items");
                paramsJson.remove("items");
                JSONObject args = new JSONObject();
                args.put("params",items.toString());
                args.put("method",0);
                args.put("flag",0);
                paramsJson.put("args",args);
                paramsJson.put("identifier","CommonService");
                device.invokeService(paramsJson.toString(), callBack, extraData);
            }else{
                device.setProperties(params, callBack, extraData);
            }
        });
    }
}
