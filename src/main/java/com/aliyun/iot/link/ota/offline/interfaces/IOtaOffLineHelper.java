/*
 * Declares the offline firmware update steps a caller drives. It looks up firmware info for a
 * product key and device name, downloads the file and reports to a listener, and starts or stops
 * the update. It then deletes the file and stops the file server.
 */
package com.aliyun.iot.link.ota.offline.interfaces;

import android.content.Context;

import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ota.offline.utils.OtaDownloader;

/**
 * Offline firmware update: query and download a device's firmware, then hand it to the device over the device's
 * own Wi-Fi.
 */
public interface IOtaOffLineHelper {

    void OtaBinStatrtDown(String productKey, String deviceName, Context context, OtaDownloader.IDownlodListener downlodListener);

    void OtaInfoQuery(String productKey, String deviceName, OtaBaseDataCallBack<OtaFirmwareQueryApi.Response> back);

    void OtaStartUpdate(OtaBean otaBean);

    void OtaStopUpdate(Context context);

    void clearOtaFile();

    void stopFileServer();
}
