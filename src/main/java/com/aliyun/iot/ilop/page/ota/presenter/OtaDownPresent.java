/*
 * Presenter behind the firmware download page. getGuideInfo asks the offline upgrade helper about
 * firmware for the product key and device name. startDown has the helper download it and reports
 * start, failure or success through the page's view. Download results are posted to the main
 * thread before the view hears them, while a query failure reaches the view on whichever thread
 * the helper calls back on.
 */
package com.aliyun.iot.ilop.page.ota.presenter;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.ota.interfaces.IOTADownContract;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ota.offline.utils.OtaDownloader;

/**
 * Firmware download of the download page: checks that the cloud has firmware for the device, and downloads it
 * (md5 checked) through the offline update helper.
 */
public class OtaDownPresent {
    public static final String TAG = "OtaDownPresent";

    public final IOTADownContract.view mView;

    public OtaDownPresent(IOTADownContract.view view) {
        mView = view;
    }

    /** Asks the cloud for the device's firmware; without one the page offers to retry. */
    public void getGuideInfo(OTADeviceSimpleInfo info) {
        // A null device is ignored silently here, whereas startDown reports it as a failed
        // download.
        if (null == info) {
            return;
        }
        OtaOffLineUpgradeHelper.getInstance().OtaInfoQuery(info.pk, info.dn, new OtaBaseDataCallBack<OtaFirmwareQueryApi.Response>() {
            @Override
            public void onSuccess(OtaFirmwareQueryApi.Response data) {
                // A found firmware is only logged; the page hears from this call only when the
                // query fails.
                ILog.d(TAG, "firmware " + (null == data ? null : data.version));
            }

            @Override
            public void onFail(int code, String msg) {
                ILog.e(TAG, "firmware query failed " + code + " " + msg);
                mView.downFail();
            }
        });
    }

    public void startDown(OTADeviceSimpleInfo info) {
        if (null == info) {
            mView.downFail();
            return;
        }
        // The view is told before the helper is asked to download.
        mView.startDown();
        // The download is keyed by product key and device name. Progress callbacks are left empty,
        // so the view learns only start, failure and success.
        OtaOffLineUpgradeHelper.getInstance().OtaBinStatrtDown(info.pk, info.dn, AApplication.getInstance(),
                new OtaDownloader.IDownlodListener() {
                    @Override
                    public void OnProgress(int current, int total) {
                    }

                    @Override
                    public void onResult(final int code, String message) {
                        ILog.d(TAG, "download result " + code + " " + message);
                        // Posting lets the view change widgets whatever thread the downloader
                        // reports on. Any code other than the success code counts as a failure.
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (CODE_SUCCESS == code) {
                                    mView.downSuccess();
                                } else {
                                    mView.downFail();
                                }
                            }
                        });
                    }
                });
    }
}
