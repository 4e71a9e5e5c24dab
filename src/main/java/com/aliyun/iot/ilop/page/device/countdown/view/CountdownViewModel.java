/*
 * Builds the countdown-list property for one device or one control group and sends it to the
 * cloud. updateCountDownList rebuilds the comma-separated contents with the new entry first and
 * passes them to setProperties. setProperties wraps them in a payload keyed by iotId or
 * controlGroupId and sends it through setPropertiesInternally, which chooses PanelDevice or a
 * lazily created PanelGroup. On success the JSON is written to the disk cache under the iotId hash
 * and the Callback gets the contents and target; on failure it gets the response's localizedMsg.
 * The static merge combines a TSL-derived list with a property-derived one.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.CountdownDiskCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CountdownViewModel {
    public static final String TAG = "CountdownViewModel";

    public CountdownDiskCache diskCache = null;
    public CountDownList countDownList;

    public PanelGroup panelGroup;
    public final PanelDevice panelDevice;
    public final String iotId;
    public final String controlGroupId;

    public CountdownViewModel(Context context, String iotId, String controlGroupId, CountDownList countDownList
            , IPanelCallback initCallback) {
        ILog.i(TAG,"iotId: " + iotId + ", controlGroupId: " + controlGroupId);
        this.iotId = iotId;
        this.panelDevice = new PanelDevice(iotId);
        // The literal string "null" in any letter case counts as no group, so every later call
        // takes the device path instead of the group path.
        if ("null".equalsIgnoreCase(controlGroupId)) {
            controlGroupId = null;
        }
        this.controlGroupId = controlGroupId;
        this.countDownList = countDownList;

        // If the cache cannot be opened, diskCache stays null and setProperties silently skips
        // caching.
        try {
            diskCache = new CountdownDiskCache(context.getApplicationContext());
        } catch (IOException e) {
        }

        panelDevice.init(context, initCallback);
    }


    /**
     * 倒计时项需由"-"分隔为5段, 否则视为已废弃
     */
    private boolean isContentDeprecated(String item) {
        // Starts as deprecated, so a null item (the split throws and is caught) is also treated as
        // deprecated; "a-b-c-d-e" gives five parts and is kept, while "a-b" is dropped.
        boolean result = true;
        try {
            String[] params = item.split("-");
            if (params.length == 5) {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 更新倒计时属性
     *
     * @param targetItem 需要替换的倒计时项(包括"设置'倒计时'"对话框中需要修改的倒计时项)
     * @param newContent 新的倒计时属性内容
     * @param callback   调用者实现回调接口, 以处理返回结果
     */
    public void updateCountDownList(String targetItem, String newContent, Callback callback) {
        // Edits go to the result of copy(), and the countDownList field is not reassigned here, so
        // the held list only reflects a change if the caller replaces it.
        CountDownList newCountDownList = countDownList.copy();
        String oldContents = newCountDownList.contents;
        String[] params = new String[0];
        if (oldContents != null) {
            params = oldContents.split(",");
        }
        ILog.d(TAG,"oldContents: " + Arrays.toString(params));

        List<String> newParams = new ArrayList<>();
        // The new entry always goes first. Old entries survive only if they have five parts and do
        // not start with targetItem. For example, target "1" also drops "10-…", and an empty
        // target drops every old entry, because every string starts with "".
        newParams.add(newContent);
        for (String param : params) {
            if ((!isContentDeprecated(param) && !param.startsWith(targetItem))) {
                newParams.add(param);
            }
        }
        // Entries are joined with commas, matching the split on "," above; with no old contents
        // the result is just newContent.
        newContent = TextUtils.join(",", Objects.requireNonNull(newParams.toArray()));
        newCountDownList.contents = newContent;
        newCountDownList.target = targetItem;

        // 属性缓存
        setProperties(newContent, targetItem, newCountDownList.toJson(), callback);
    }


    private void setProperties(String contents, String target, JSONObject newContents, Callback callback) {
        ILog.d(TAG,"newContents: " + newContents);

        // The payload shape is {"iotId" or "controlGroupId": id, "items": {"CountDownList":
        // json}}, so exactly one of the two ids is sent.
        Map<String, JSONObject> params = new HashMap<>(1);
        params.put("CountDownList", newContents);

        Map<String, Object> param = new HashMap<>(2);
        if (TextUtils.isEmpty(controlGroupId)) {
            param.put("iotId", iotId);
        } else {
            param.put("controlGroupId", controlGroupId);
        }
        param.put("items", params);


        setPropertiesInternally(JSON.toJSONString(param), (status, response) -> {
            // A null callback returns before caching, so the disk cache is updated only when a
            // callback is supplied and the call succeeds.
            if (callback == null) {
                return;
            }
            ILog.w(TAG,"setProperties callback: " + status);
            ILog.w(TAG,"setProperties callback: " + JSON.toJSONString(response));
            if (status) {
                if (diskCache != null) {
                    // The key is the decimal string of iotId.hashCode(); LoadingActivity reads the
                    // cache with the same key.
                    diskCache.put(String.valueOf(iotId.hashCode()), newContents);
                }
                callback.onCompleted(contents, target);
            } else {
                String msg = "";
                if (response != null) {
                    // The response is re-parsed as JSON to read localizedMsg; a null response
                    // yields an empty message rather than null.
                    msg = JSON.parseObject(response.toString()).getString("localizedMsg");
                }
                callback.onFailed(msg);
            }
        });
    }

    private void setPropertiesInternally(String params, IPanelCallback callback) {
        ILog.w(TAG,"setPropertiesInternally: controlGroupId: " + controlGroupId + ", iotId:" + iotId);
        if (TextUtils.isEmpty(controlGroupId)) {
            panelDevice.setProperties(params, callback);
        } else {
            // One PanelGroup is created on first use and reused afterwards, with its id reset
            // before each call.
            if (panelGroup == null) {
                panelGroup = new PanelGroup(controlGroupId);
            } else {
                panelGroup.setGroupId(controlGroupId);
            }
            panelGroup.setGroupProperties(params, callback, null);
        }
    }

    public interface Callback {
        void onCompleted(String contents, String target);

        void onFailed(String msg);
    }

    /**
     * Returns an empty list for a null tsl, and tsl.list itself for a null cache. Otherwise the
     * result follows tsl order: each entry is replaced by the cached entry with the same
     * identifier, after its name, type and specs are overwritten from tsl. Cached entries absent
     * from tsl are dropped, and matched cached objects are modified in place.
     */
    public static ArrayList<CountDown> merge(CountDownList tsl, CountDownList tslCache) {
        ArrayList<CountDown> resultList;
        if (tsl == null) {
            resultList = new ArrayList<>();
        } else if (tslCache == null) {
            resultList = tsl.list;
        } else {
            resultList = new ArrayList<>();
            for (int k = 0; k < tsl.list.size(); k++) {
                CountDown tslCd = tsl.list.get(k);
                boolean b = false;
                for (int i = 0; i < tslCache.list.size(); i++) {
                    CountDown cacheCd = tslCache.list.get(i);
                    if (cacheCd.identifier.equals(tslCd.identifier)) {
                        cacheCd.name = tslCd.name;
                        cacheCd.type = tslCd.type;
                        cacheCd.specs = tslCd.specs;
                        resultList.add(cacheCd);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    resultList.add(tslCd);
                }
            }
        }
        return resultList;
    }
}
