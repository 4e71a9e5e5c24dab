/*
 * Runs an offline firmware upgrade in which a phone hands a firmware file to a device over the
 * device's own Wi-Fi. While online, OtaBinStatrtDown looks up and downloads the firmware;
 * OtaStartUpdate then needs that download to exist. A one-second timer drives the steps in order:
 * join the device SSID, call startUpdate once the phone has an address, and resend the CoAP
 * request until a reply arrives. A Wi-Fi receiver flags the connection, a CoAP handler records the
 * device's result code, and stopUpdate ends the run, whether by timeout, error or completion.
 * Progress flags are fields of the shared instance, reset by each OtaStartUpdate.
 */
package com.aliyun.iot.link.ota.offline.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.interfaces.IOtaOffLineHelper;
import com.aliyun.iot.link.ota.offline.server.FileServer;
import com.aliyun.iot.link.ota.offline.utils.AlcsCoAPHelper;
import com.aliyun.iot.link.ota.offline.utils.NetWorkUtils;
import com.aliyun.iot.link.ota.offline.utils.OtaApiClient;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ota.offline.utils.OtaDownloader;
import com.aliyun.iot.link.ota.offline.utils.WifiReceiver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OtaOffLineUpgradeHelper implements IOtaOffLineHelper {


    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    public static OtaOffLineUpgradeHelper mOtaOffLineUpgradeHelper;
    public String TAG = OtaOffLineUpgradeHelper.class.getSimpleName();
    public OtaDownloader mOtaDownloader;
    public FileServer mFileServer = new FileServer();
    public OtaBean otaBean;
    public AlcsCoAPRequest mAlcsCoAPRequest;
    public IAlcsCoAPReqHandler mIAlcsCoAPReqHandler;
    public WifiReceiver mWifiReceiver;
    public long mContextId;
    public AlcsCoAP mAlcsCoAP;
    /**
     * Becomes true once the CoAP request gets a reply that carries a code, which stops the timer
     * from resending it.
     */
    public boolean mStart = false;
    /**
     * Set only by stopUpdate; the timer and both CoAP handlers check it so that nothing runs after
     * a stop.
     */
    public boolean mStop = false;
    public Timer mTimer;
    public boolean mConnectDeviceWIFI = false;
    public int mCount = 0;
    /**
     * Number of one-second timer ticks allowed before the run ends with a timeout.
     */
    public int mAllCount = 60;//update max 60s
    /**
     * Null until the device sends its upgrade result over CoAP; once set, later device messages
     * are ignored.
     */
    public Integer mDeviceOtaCode;
    /**
     * Network name returned when the Wi-Fi receiver is registered; the phone switches back to it
     * after the device reports.
     */
    public String mSsid;

    /**
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * instance.
     */
    public static OtaOffLineUpgradeHelper getInstance() {

        if (mOtaOffLineUpgradeHelper == null) {
            synchronized (OtaOffLineUpgradeHelper.class) {
                if (mOtaOffLineUpgradeHelper == null) {
                    mOtaOffLineUpgradeHelper = new OtaOffLineUpgradeHelper();
                }
            }
        }
        return mOtaOffLineUpgradeHelper;
    }

    /**
     * Queries the firmware info and, on success, downloads the file; blank keys return without
     * calling the listener, and a failed query reports 10003.
     */
    @Override
    public void OtaBinStatrtDown(String productKey, String deviceName, Context context, OtaDownloader.IDownlodListener downlodListener) {
        ALog.i(TAG, "OtaBinStatrtDown::productKey:" + productKey + "--deviceName:" + deviceName);
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
            return;
        }
        OtaInfoQuery(productKey, deviceName, new OtaBaseDataCallBack<OtaFirmwareQueryApi.Response>() {
            @Override
            public void onFail(int code, String msg) {

                ALog.e(TAG, "down file code:" + code + "--msg:" + msg);
                if (downlodListener != null) {
                    downlodListener.onResult(10003, "OtaInfoQuery fail");
                }

            }

            @Override
            public void onSuccess(OtaFirmwareQueryApi.Response response) {
                ALog.e(TAG, "down file code:" + "OtaInfoQuery success");
                // Kept in a field because startUpdate serves this downloader's file and
                // clearOtaFile deletes it; a later call replaces it.
                mOtaDownloader = new OtaDownloader(response, downlodListener, context);
                mOtaDownloader.startDownload();
            }
        });
    }

    @Override
    public void OtaInfoQuery(String productKey, String deviceName, OtaBaseDataCallBack<OtaFirmwareQueryApi.Response> back) {

        ALog.i(TAG, "OtaInfoQuery::productKey:" + productKey + "--deviceName:" + deviceName);
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
            return;
        }
        OtaFirmwareQueryApi.Request request = new OtaFirmwareQueryApi.Request(productKey, deviceName);
        OtaApiClient.send("/living/ota/firmware/get", "1.0.0", request, back);
    }

    @Override
    public void OtaStartUpdate(OtaBean otaBean) {

        this.otaBean = otaBean;
        // Every signing field plus the size, version, keys and context must be present, otherwise
        // 10004 is reported and no timer or receiver is started.
        if (TextUtils.isEmpty(this.otaBean.getSignMethod()) || TextUtils.isEmpty(this.otaBean.getSign()) ||
                TextUtils.isEmpty(this.otaBean.getMd5()) || TextUtils.isEmpty(this.otaBean.getSize()) ||
                TextUtils.isEmpty(this.otaBean.getVersion()) || TextUtils.isEmpty(this.otaBean.getProductKey()) ||
                TextUtils.isEmpty(this.otaBean.getDeviceName()) || this.otaBean.getContext() == null) {
            if (this.otaBean.getiOtaStartUpdateListener() != null) {
                this.otaBean.getiOtaStartUpdateListener().updateResult(10004, "parameter not can null");
            }
            return;
        }
        // Clears the flags of any earlier run so that the timer starts again from the Wi-Fi step.
        mStart = false;
        mStop = false;
        mConnectDeviceWIFI = false;
        mCount = 0;
        mDeviceOtaCode = null;
        mAlcsCoAPRequest = null;
        mIAlcsCoAPReqHandler = null;
        // A fresh server for each run, since stopUpdate stops the previous one.
        mFileServer = new FileServer();
        mWifiReceiver = new WifiReceiver(new WifiReceiver.OnWiFIConnectedListener() {
            @Override
            public void connectedWIFI(String ssid) {
                OtaBean bean = OtaOffLineUpgradeHelper.this.otaBean;
                // Double quotes are stripped before comparing, so a reported "\"Dev\"" matches a
                // device SSID of Dev.
                if (ssid != null && ssid.replaceAll("\"", "").equals(bean.getDeviceSSID())) {
                    if (!mConnectDeviceWIFI)
                        mConnectDeviceWIFI = true;
                } else if (ssid != null && ssid.replaceAll("\"", "").equals(mSsid) && mDeviceOtaCode != null) {
                    // The phone is already back on mSsid here, so the stored device code is
                    // reported and the run stops with an empty ssid argument.
                    bean.getiOtaStartUpdateListener().updateResult(mDeviceOtaCode, "device code");
                    ALog.d(TAG, "switch wifi" + mSsid);
                    stopUpdate(bean.getContext(), "");
                }
            }
        });
        mTimer = new Timer();
        // Runs at once and then every 1000 ms; each tick advances one step of the state machine,
        // and exceptions are only logged, so the next tick retries.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mStop) {
                    return;
                }
                try {
                    OtaBean bean = OtaOffLineUpgradeHelper.this.otaBean;
                    mCount++;
                    // The first tick fires immediately with mCount 1, so the 60th tick, about 59 s
                    // after start, ends the run.
                    if (mCount == mAllCount) {
                        stopUpdate(bean.getContext(), mSsid);
                        ALog.i(TAG, "time out");
                        if (bean.getiOtaStartUpdateListener() != null) {
                            // With no device answer by the timeout, 10001 is reported.
                            if (mDeviceOtaCode == null) {
                                mDeviceOtaCode = 10001;
                            }
                            bean.getiOtaStartUpdateListener().updateResult(mDeviceOtaCode, "device code");
                        }
                    } else {
                        if (bean.getiOtaStartUpdateListener() != null) {
                            // Reports elapsed ticks against the limit, for example 12 of 60.
                            bean.getiOtaStartUpdateListener().updateProgress(mCount, mAllCount);
                        }
                        ALog.d(TAG, "mConnectDeviceWIFI:" + mConnectDeviceWIFI);
                        if (!mConnectDeviceWIFI) {
                            ALog.d(TAG, "switchWifi");
                            // Asked again on every tick until the receiver sees the device SSID.
                            NetWorkUtils.switchWifi(bean.getContext(), bean.getDeviceSSID());
                        } else {
                            if (!mStart) {
                                ALog.d(TAG, "sendRequest");
                                // Once startUpdate has built the request, later ticks only resend
                                // it until a reply sets mStart.
                                if (mAlcsCoAPRequest != null && mIAlcsCoAPReqHandler != null) {
                                    mAlcsCoAP.sendRequest(mContextId, mAlcsCoAPRequest, mIAlcsCoAPReqHandler);
                                } else {
                                    startUpdate();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ALog.e(TAG, e.getMessage());
                }
            }
        }, 0, 1000);
        // Registered after the timer is scheduled; the returned name is what the phone later
        // switches back to.
        mSsid = NetWorkUtils.registerWIFIReceiver(this.otaBean.getContext(), this.otaBean.getDeviceSSID(), mWifiReceiver);
    }


    @Override
    public void OtaStopUpdate(Context context) {

        stopUpdate(context, mSsid);
    }

    @Override
    public void clearOtaFile() {
        // Deletes the downloaded firmware if a download was started and its file exists.
        if (mOtaDownloader != null) {

            File firmwarFile = mOtaDownloader.getFirmwarFile();
            if (firmwarFile != null) {
                if (firmwarFile.exists()) {
                    firmwarFile.delete();
                }
            }
        }
    }

    @Override
    public void stopFileServer() {

        // Only a running server is closed: connections first, then the listener.
        if (mFileServer != null && mFileServer.isAlive()) {
            mFileServer.closeAllConnections();
            mFileServer.stop();
        }
    }


    /**
     * Called from the timer on the device network; it serves the firmware and builds the CoAP
     * request and handlers, or returns early so that a later tick tries again.
     */
    private void startUpdate() {

        // Without a downloader or an existing file, the run stops with 10002.
        if (mOtaDownloader != null) {
            File firmwarFile = mOtaDownloader.getFirmwarFile();
            if (!firmwarFile.exists()) {
                stopUpdate(otaBean.getContext(), mSsid);
                if (otaBean.getiOtaStartUpdateListener() != null) {
                    otaBean.getiOtaStartUpdateListener().updateResult(10002, "ota file not exit");
                }
                return;
            }
        } else {
            stopUpdate(otaBean.getContext(), mSsid);
            if (otaBean.getiOtaStartUpdateListener() != null) {
                otaBean.getiOtaStartUpdateListener().updateResult(10002, "ota file not exit");
            }
            return;
        }


        String localIpAddress = NetWorkUtils.getLocalIpAddress(otaBean.getContext());

        // wait until the phone has a usable address on the device's network: the next tick of the timer tries
        // again (spinning here would hold the timer thread, so the 60 s timeout could never fire)
        if (TextUtils.isEmpty(localIpAddress) || "0.0.0.0".equals(localIpAddress)) {
            ALog.i(TAG, localIpAddress);
            return;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("url", "http://" + localIpAddress + ":" + 8081 + mOtaDownloader.getFirmwarFile().getPath());
        params.put("signMethod", otaBean.getSignMethod());
        params.put("sign", otaBean.getSign());
        params.put("md5", otaBean.getMd5());
        // A non-numeric size throws here before the request handler is set, so every tick
        // re-enters startUpdate until the timeout.
        params.put("size", Integer.parseInt(otaBean.getSize()));
        params.put("version", otaBean.getVersion());
        // digestSign is sent only when present.
        if (!TextUtils.isEmpty(otaBean.getDigestSign())) {
            params.put("digestSign", otaBean.getDigestSign());
        }
        // Receives the device's own message carrying its upgrade result code.
        IAlcsCoAPResHandler resHandler = new IAlcsCoAPResHandler() {
            @Override
            public void onRecRequest(final AlcsCoAPContext alcsCoAPContext, final AlcsCoAPRequest alcsCoAPRequest) {
                ALog.i(TAG, "onRecRequest" + alcsCoAPRequest.getPayloadString());
                if (mStop) {
                    return;
                }

                // Only the first code counts; repeats after it are dropped.
                if (mDeviceOtaCode != null) {
                    return;
                }

                if (otaBean.getiOtaStartUpdateListener() == null) {
                    stopUpdate(otaBean.getContext(), mSsid);
                    return;
                }
                String payloadString = alcsCoAPRequest.getPayloadString();
                if (TextUtils.isEmpty(payloadString)) {
                    stopUpdate(otaBean.getContext(), mSsid);
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(payloadString);
                if (jsonObject == null || jsonObject.getInteger("code") == null) {
                    stopUpdate(otaBean.getContext(), mSsid);
                    return;
                }

                // With no network to return to, the code is reported at once; otherwise the phone
                // switches back, and the Wi-Fi receiver reports the code when mSsid reconnects.
                mDeviceOtaCode = jsonObject.getInteger("code");
                if (TextUtils.isEmpty(mSsid)) {
                    otaBean.getiOtaStartUpdateListener().updateResult(jsonObject.getInteger("code"), "device code");
                    stopUpdate(otaBean.getContext(), mSsid);
                } else {
                    NetWorkUtils.switchWifi(otaBean.getContext(), mSsid);
                    ALog.d(TAG, "not switch wifi" + mSsid);
                }
            }
        };
        // Handles the reply to the request: a code other than 200 ends the run as a device error.
        // A reply with no code leaves mStart false, so the request is resent.
        mIAlcsCoAPReqHandler = new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int responseCode,
                                      AlcsCoAPResponse response) {
                String payloadString = response.getPayloadString();
                ALog.e(TAG, payloadString);
                if (TextUtils.isEmpty(payloadString)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(payloadString);
                if (jsonObject == null || jsonObject.getInteger("code") == null) {
                    return;
                }
                if (jsonObject.getInteger("code") != 200) {
                    if (!mStop) {
                        if (otaBean.getiOtaStartUpdateListener() != null) {
                            otaBean.getiOtaStartUpdateListener().updateResult(jsonObject.getInteger("code"), "device error");
                        }
                        stopUpdate(otaBean.getContext(), mSsid);
                    }
                }
                mStart = true;

            }

        };
        try {
            // Serves files from the downloader's firmware folder; a start failure is only logged.
            mFileServer.root = mOtaDownloader.mFirmwareDir;
            mFileServer.start();
            ALog.e(TAG, "file server start");
        } catch (IOException e) {
            e.printStackTrace();
            ALog.e(TAG, "file server start:" + e.getMessage());
        }

        List<Object> objectList = AlcsCoAPHelper.createAlcsCoAPInfo(localIpAddress, otaBean.getProductKey(), otaBean.getDeviceName(), params, resHandler, mIAlcsCoAPReqHandler);
        // The helper returns the client, the request and the context id in that order; anything
        // else leaves the request unset, so the next tick calls startUpdate again.
        if (objectList != null && objectList.size() == 3) {
            mAlcsCoAP = (AlcsCoAP) objectList.get(0);
            mAlcsCoAPRequest = (AlcsCoAPRequest) objectList.get(1);
            mContextId = (Long) objectList.get(2);
        }

    }

    /**
     * Runs its body only once per run: it stops the file server, cancels the timer and unregisters
     * the receiver with the given ssid.
     */
    private void stopUpdate(Context context, String ssid) {
        if (!mStop) {
            stopFileServer();
            mStop = true;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;

            }
            NetWorkUtils.unRegisterWIFIReceiver(context, mWifiReceiver, ssid);
        }
    }

    /**
     * updateProgress receives the tick count and limit. updateResult receives a device code, or
     * 10001 (timeout), 10002 (missing file) or 10004 (bad parameters).
     */
    public interface IOtaStartUpdateListener {

        void updateProgress(int process, int processAll);


        void updateResult(int code, String msg);
    }
}
