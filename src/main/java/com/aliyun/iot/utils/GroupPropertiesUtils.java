/*
 * Sends a property set to a control group, choosing between the group's plain property call and an
 * invoke of the CommonService service according to the master device's cached thing model. Both
 * the choice and the send run on AsyncTask's shared thread pool, so the caller returns at once and
 * the result arrives only through callBack.
 */
package com.aliyun.iot.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;

/**
 * Group counterpart of DevicePropertiesUtils: sets properties on every member of a control group.
 * When the master device's thing model has the CommonService service, the items go through that
 * service on the group instead.
 */
public class GroupPropertiesUtils {
    public static final String TAG = "GroupPropertiesUtils";

    public static void setGroupProperties(final PanelGroup group, final String masterIotId, final String params, final IPanelCallback callBack, final PanelMethodExtraData extraData) {
        ALog.d(TAG, "params:" + params + " master iotid:" + masterIotId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            boolean isCommonService = false;
            // The thing model comes from the shadow cache of the master device. A missing model,
            // data or services entry leaves isCommonService false, so the plain property set is
            // used.
            JSONObject tslJson = JSON.parseObject(DeviceShadowMgr.getInstance().getTsl(masterIotId));
            JSONObject dataJson = tslJson == null ? null : tslJson.getJSONObject("data");
            JSONArray services = dataJson == null ? null : dataJson.getJSONArray("services");
            if (services != null) {
                for (int i = 0; i < services.size(); i++) {
                    JSONObject service = (JSONObject) services.get(i);
                    // The identifier is matched ignoring case, and the loop stops at the first
                    // match.
                    if (service != null && !TextUtils.isEmpty(service.getString("identifier"))
                            && service.getString("identifier").equalsIgnoreCase("CommonService")) {
                        isCommonService = true;
                        break;
                    }
                }
            }
            if (isCommonService) {
                // Reshapes params: items leaves the top level and goes as a JSON string into
                // args.params, with method and flag fixed at 0, and identifier names the service;
                // other top-level keys stay. For example, {"items":{"a":1}} becomes
                // {"args":{"params":"{\"a\":1}","method":0,"flag":0},"identifier":"CommonService"}.
                JSONObject paramsJson = JSON.parseObject(params);
                JSONObject items = paramsJson.getJSONObject("items");
                paramsJson.remove("items");
                JSONObject args = new JSONObject();
                args.put("params", items.toString());
                args.put("method", 0);
                args.put("flag", 0);
                paramsJson.put("args", args);
                paramsJson.put("identifier", "CommonService");
                group.invokeGroupService(paramsJson.toString(), callBack, extraData);
            } else {
                // params goes to the group untouched.
                group.setGroupProperties(params, callBack, extraData);
            }
        });
    }
}
