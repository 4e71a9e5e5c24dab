/*
 * Serves the manual-add page's categories. Root lists always come from NetBusiness. Each child
 * list, once fetched, is kept in a static map by category id and returned from there without a
 * request. The map is shared by every instance and lives until clear() empties it. Failed requests
 * are not kept, so the next call for that id retries.
 */
package com.aliyun.iot.ilop.module.manual.model;

import com.aliyun.iot.component.find.DeviceFindBusiness;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.ilop.module.NetBusiness;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRightDataCallBack;
import com.aliyun.iot.ilop.module.manual.data.ManualRootDataCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the manual-add page: root and child categories from the cloud; child lists already fetched are kept and
 * handed back at once (isLocal is then true until a list has to be fetched again).
 */
public class DeviceManualModelImpl {
    /** Whether the last initRightList answered from the kept lists, before returning. */
    public static volatile boolean isLocal;

    /**
     * Keyed by categoryId only; a call's categoryKey is used just for the request, so two keys
     * with one id share an entry.
     */
    private static final Map<Long, List<ManualRightData>> CHILDREN = new HashMap<>();

    public void initRootList(ManualRootDataCallBack callBack) {
        NetBusiness.sendGategoryRootRequest(callBack);
    }

    public void initRightList(final long categoryId, String categoryKey, final ManualRightDataCallBack callBack) {
        List<ManualRightData> kept;
        // The lock covers only the map access, never the request or the callback, so a slow
        // callback cannot hold up other lookups.
        synchronized (CHILDREN) {
            kept = CHILDREN.get(categoryId);
        }
        if (kept != null) {
            isLocal = true;
            // Hands back the same list instance the first caller got, so changing it changes the
            // kept entry.
            callBack.onRightSuccess(kept);
            return;
        }
        isLocal = false;
        // Two calls for one id made before either answers both fetch, and the later answer
        // replaces the earlier entry.
        NetBusiness.requestGategoryNextRequest(categoryId, categoryKey, new ManualRightDataCallBack() {
            @Override
            public void onRightSuccess(List<ManualRightData> manualRightDataList) {
                synchronized (CHILDREN) {
                    CHILDREN.put(categoryId, manualRightDataList);
                }
                callBack.onRightSuccess(manualRightDataList);
            }

            @Override
            public void onRightFailed(String error) {
                callBack.onRightFailed(error);
            }
        });
    }

    public void filterScanProduct(String productKey, String deviceName, ScanQRCodeCallBack callBack) {
        DeviceFindBusiness.onScanProductInfo(productKey, deviceName, callBack);
    }

    /** Forgets the kept child lists (the signed-in account or language changed). */
    public static void clear() {
        synchronized (CHILDREN) {
            CHILDREN.clear();
        }
    }
}
