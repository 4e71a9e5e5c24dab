package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseCallback;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseParams;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseResult;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.ILog;

import java.util.Map;

/**
 * Error diagnosis of a device that failed to provision: keeps the services the device announced while provisioning,
 * tracks whether its log is being collected, and answers a diagnosis with the error code the device reported.
 */
public class DeviceDiagnose {
    public static final String TAG = "DeviceDiagnose";
    private static DeviceDiagnose sInstance;

    private ProvisionStatus mProvisionStatus;
    private boolean mLogging;

    public static synchronized DeviceDiagnose getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceDiagnose();
        }
        return sInstance;
    }

    public void setProvisionStatus(ProvisionStatus status) {
        mProvisionStatus = status;
    }

    public void startDiagnoseLog(int mode, long delayMs, boolean bindSuccess, Object extra) {
        ILog.d(TAG, "startDiagnoseLog mode:" + mode);
        mLogging = true;
        DeviceOffLogHelper.getInstance().setBindSuccess(bindSuccess);
    }

    public void stopDiagnoseLog(boolean keepLog, boolean failed) {
        ILog.d(TAG, "stopDiagnoseLog keep:" + keepLog + " failed:" + failed + " logging:" + mLogging);
        mLogging = false;
    }

    /** Answers on the main thread with the error code the device announced ("" when it gave none). */
    public void startDiagnose(final DiagnoseParams params, int timeoutS, final DiagnoseCallback callback) {
        ILog.d(TAG, "startDiagnose pk:" + params.productKey + " dn:" + params.deviceName + " timeout:" + timeoutS);
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                DiagnoseResult result = new DiagnoseResult();
                Map<String, Object> extras = mProvisionStatus == null ? null : mProvisionStatus.getExtraParams();
                Object code = extras == null ? null : extras.get("errorCode");
                result.code = code == null ? "" : code.toString();
                final DiagnoseResult done = result;
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(done);
                    }
                });
            }
        }, false, 0);
    }
}
