/*
 * Runs one log collection at a time through the singleton's shared state: mBean identifies the
 * collection in progress, and every callback compares its own bean with mBean, so late answers
 * from a stopped or replaced collection do nothing. startDiagnoseLog and startDiagnose both lead
 * into collect on a background task. A collection ends in answer (timeout, failed start or refused
 * request), in logReceived (whole log written) or in stopDiagnoseLog (caller). setProvisionStatus
 * must come first, because the announced flag and the productKey, deviceName and errorCode read
 * through extra all come from that status.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseCallback;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseParams;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseResult;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;

import java.util.Map;
import java.util.UUID;

/**
 * Error diagnosis of a device that failed to provision, and the collection of its log: the phone's log server is
 * started with a LogBean, the device is asked over local CoAP to upload its log there (signed with a key made for this
 * log), and once the whole log is written the device is told and the diagnosis answers with the error code the device
 * announced while provisioning. mode is the LogBean's logMode: 0 = the whole log in fragments, else a log that keeps
 * coming until stopDiagnoseLog.
 */
public class DeviceDiagnose {
    public static final String TAG = "DeviceDiagnose";
    /** signMethod of the log request: fragments signed with HmacSHA1. */
    public static final int SIGN_METHOD_HMAC_SHA1 = 0;
    private static DeviceDiagnose sInstance;

    /**
     * Last status given to setProvisionStatus; extra reads its params. stopDiagnoseLog never
     * clears it, so its extras outlive a stop.
     */
    private ProvisionStatus mProvisionStatus;
    /** A device announced its services since the last stop. */
    private boolean mAnnounced;
    /** The log being collected, null when none. */
    private LogBean mBean;
    /** The diagnosis waiting for the log. */
    private DiagnoseCallback mCallback;

    public static synchronized DeviceDiagnose getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceDiagnose();
        }
        return sInstance;
    }

    /**
     * Also sets mAnnounced, which startDiagnoseLog requires. stopDiagnoseLog clears only the flag,
     * so a new collection needs a fresh call here even though the old status remains.
     */
    public synchronized void setProvisionStatus(ProvisionStatus status) {
        mProvisionStatus = status;
        mAnnounced = true;
    }

    /** After delayMs collects the log of the device that announced its services, if one did since the last stop. */
    public void startDiagnoseLog(final int mode, long delayMs, boolean bindSuccess, Object extra) {
        ILog.d(TAG, "startDiagnoseLog mode:" + mode + " delay:" + delayMs);
        // The bind outcome is recorded on the helper before the delay, so it is set even when no
        // collection follows.
        DeviceOffLogHelper.getInstance().setBindSuccess(bindSuccess);
        // The check runs only after delayMs, so a status announced during the delay still starts a
        // collection.
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                // pk and dn come from the status extras, not from the arguments; if either is
                // empty or nothing was announced, the task ends without collecting or logging.
                String pk = extra("productKey");
                String dn = extra("deviceName");
                if (announced() && !TextUtils.isEmpty(pk) && !TextUtils.isEmpty(dn)) {
                    collect(mode, pk, dn);
                }
            }
        }, false, delayMs);
    }

    /**
     * Ends the collection: the server is closed and the devices told. keepLog keeps what arrived (written and noted
     * for the later upload); a pending diagnosis gets no answer.
     */
    public void stopDiagnoseLog(boolean keepLog, boolean failed) {
        ILog.d(TAG, "stopDiagnoseLog keep:" + keepLog + " failed:" + failed);
        DeviceOffLogHelper helper = DeviceOffLogHelper.getInstance();
        // failed true records the bind as unsuccessful, the inverse of the flag given to
        // startDiagnoseLog.
        helper.setBindSuccess(!failed);
        LogBean bean;
        // The shared state is taken and cleared under the lock first, so a concurrent answer or
        // logReceived for the same bean sees mBean changed and returns without closing the server
        // again or calling back.
        synchronized (this) {
            bean = mBean;
            mBean = null;
            mCallback = null;
            mAnnounced = false;
        }
        // Nothing was being collected: server and devices are left alone, though the bind flag
        // above was still updated.
        if (bean == null) {
            return;
        }
        // The listener is cleared before the server closes; logReceived would return anyway, since
        // mBean is already null.
        helper.setOnFinishLogListener(null);
        helper.closeLogServer();
        helper.finishDeviceDiagonsis(logAnswer("diagnose finish"));
        // A kept log with no file yet is written from what has arrived; the second check then runs
        // on the path saveLogFile returned, so the log is noted only if that path is non-empty.
        if (keepLog && TextUtils.isEmpty(bean.getFilePath())) {
            bean.setFilePath(LogFileUtil.getInstance().saveLogFile(bean.getLogName(), bean.getPk(), bean.getDn(), bean.getOtaVersion()));
        }
        if (keepLog && !TextUtils.isEmpty(bean.getFilePath())) {
            helper.saveDeviceLogInfo(bean.getPk(), bean.getDn());
        }
    }

    /** Collects the device's whole log, then answers on the main thread with the error code the device announced. */
    public void startDiagnose(final DiagnoseParams params, final int timeoutS, final DiagnoseCallback callback) {
        ILog.d(TAG, "startDiagnose pk:" + params.productKey + " dn:" + params.deviceName + " timeout:" + timeoutS);
        // The callback is stored before the task runs, so answer finds it whichever way the
        // collection ends, including a failure inside collect itself.
        synchronized (this) {
            mCallback = callback;
        }
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                // Mode 0 asks for the whole log in fragments. When collect returns, mBean is this
                // collection's bean, or null if answer already ended it (server not started, or
                // the obtain request refused).
                collect(0, params.productKey, params.deviceName);
                final LogBean bean;
                synchronized (DeviceDiagnose.this) {
                    bean = mBean;
                }
                // A null bean means the collection already ended and the callback was already
                // answered, so no timeout is scheduled.
                if (bean == null) {
                    return;
                }
                // Timeout: after timeoutS seconds answer runs for this bean, and does nothing if
                // logReceived or a stop ended it first. Example: timeoutS 60 gives 60 * 1000L =
                // 60000 ms; the long multiply keeps large timeouts from overflowing int.
                ThreadTools.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        answer(bean);
                    }
                }, false, timeoutS * 1000L);
            }
        }, false);
    }

    /**
     * Starts one collection: a fresh bean replaces mBean, the helper gets it and a finish
     * listener, the log server starts, and the device is asked for its log.
     */
    private void collect(int mode, String pk, String dn) {
        final DeviceOffLogHelper helper = DeviceOffLogHelper.getInstance();
        final LogBean bean = new LogBean();
        bean.setLogMode(mode);
        bean.setPk(pk);
        bean.setDn(dn);
        // A random UUID is the per-log token; it goes to the device as the obtain request's sign
        // key, so each collection uses a different key.
        bean.setToken(UUID.randomUUID().toString());
        // mBean is set before the server starts, so callbacks fired during startup already match
        // this bean.
        synchronized (this) {
            mBean = bean;
        }
        LogFileUtil.getInstance().clearMessage();
        helper.setLogBean(bean);
        // The listener carries this bean and hops to the UI thread, so logReceived can tell a
        // finished log of this collection from a stale one.
        helper.setOnFinishLogListener(new OnFinishLogListener() {
            @Override
            public void onFinish() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logReceived(bean);
                    }
                });
            }
        });
        // With no server no upload can arrive; answer ends the collection at once, so a waiting
        // diagnosis still gets the announced error code.
        if (helper.startLogServer() == null) {
            ILog.e(TAG, "log server not started");
            answer(bean);
            return;
        }
        // The phone's ANDROID_ID is what goes out as the utdid parameter.
        String utdid = Settings.Secure.getString(AApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        helper.getDeviceLog(pk, dn, bean.getToken(), utdid, SIGN_METHOD_HMAC_SHA1, new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response) {
                // A missing response, a payload without a data object or a code other than 200
                // ends the collection; reply.getIntValue is only reached once data, and so reply,
                // is non-null. Example: {code:200, data:{logName:"a", logSize:1024,
                // fragmentCount:4}} fills the bean, while {code:500} calls answer.
                JSONObject reply = response == null ? null : JSON.parseObject(response.getPayloadString());
                JSONObject data = reply == null ? null : reply.getJSONObject("data");
                ILog.d(TAG, "log obtain answer " + code + ": " + reply);
                if (data == null || reply.getIntValue("code") != 200) {
                    answer(bean);
                    return;
                }
                // Fields of the success reply are copied onto the bean; getIntValue turns a
                // missing number into 0.
                bean.setLogName(data.getString("logName"));
                bean.setLogSize(data.getIntValue("logSize"));
                bean.setFragmentCount(data.getIntValue("fragmentCount"));
                bean.setLogNameSign(data.getString("logNameSign"));
                bean.setSignSecretType(data.getIntValue("signSecretType"));
            }
        });
    }

    /** The whole log is written: the device is told, the log noted for the later upload, the diagnosis answered. */
    private void logReceived(LogBean bean) {
        // Stale check: a bean from a stopped or replaced collection no longer equals mBean and is
        // dropped. The lock is released before the calls below, so answer repeats the check and
        // only the first caller ends the collection.
        synchronized (this) {
            if (bean != mBean) {
                return;
            }
        }
        ILog.d(TAG, "device log written: " + bean.getFilePath());
        // Order: the device is told its log is finished and the log is noted before answer closes
        // the server and calls back.
        DeviceOffLogHelper.getInstance().deviceGetFinishDiagonsis(logAnswer("log finish"), bean.getPk(), bean.getDn());
        DeviceOffLogHelper.getInstance().saveDeviceLogInfo(bean.getPk(), bean.getDn());
        answer(bean);
    }

    /** Ends the collection of bean and answers the waiting diagnosis, if any. */
    private void answer(LogBean bean) {
        final DiagnoseCallback callback;
        final DiagnoseResult result = new DiagnoseResult();
        // The stale check, clearing mBean and taking the callback happen in one locked block, so
        // of concurrent enders (timeout, refused request, logReceived) only one gets past it.
        synchronized (this) {
            if (bean != mBean) {
                return;
            }
            mBean = null;
            callback = mCallback;
            mCallback = null;
            // extra is synchronized too; Java locks are reentrant, so calling it here is allowed.
            // A missing errorCode becomes an empty code.
            String code = extra("errorCode");
            result.code = code == null ? "" : code;
        }
        // The server is closed on every end, success or failure; stopDiagnoseLog does the same on
        // its own path.
        DeviceOffLogHelper.getInstance().setOnFinishLogListener(null);
        DeviceOffLogHelper.getInstance().closeLogServer();
        // On the startDiagnoseLog path there is no pending diagnosis, and the collection just ends
        // without a callback.
        if (callback != null) {
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    private synchronized boolean announced() {
        return mAnnounced;
    }

    /**
     * Returns the extra through toString, or null when there is no status, no extras map or no
     * such key.
     */
    private synchronized String extra(String key) {
        Map<String, Object> extras = mProvisionStatus == null ? null : mProvisionStatus.getExtraParams();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A handler that only logs the device's reply, for requests whose outcome changes nothing
     * here.
     */
    private static IAlcsCoAPReqHandler logAnswer(final String what) {
        return new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response) {
                ILog.d(TAG, what + " answer " + code + ": " + (response == null ? null : response.getPayloadString()));
            }
        };
    }
}
