/*
 * Binds a device to the user's selected home through the cloud bind API, either directly from
 * product key, device name and network type, or, for Bluetooth, after logging the sub-device in by
 * product key and MAC to learn its device name. Each finished bind attempt records its outcome in
 * instance fields and posts a message to a main-looper Handler, so onFinish runs on the main
 * thread and picks a delayed retry, bindSuccess or bindFailure. All progress lives in fields, so
 * one instance tracks one bind at a time; each public entry point resets that state first, and the
 * cancel flag silences pending steps.
 */
package com.aliyun.iot.component.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindDeviceBusines {
    public static final String TAG = "BindDeviceBusines";

    /**
     * Posted when a bind attempt ends, success or failure; mHandler treats it as the signal to run
     * onFinish.
     */
    public static final int MESSAGE_STEP_3_FINISH = 3;

    /**
     * Upper bound on retries after an UnknownHostException; counted in mDnsBindCount, separately
     * from mBindCount, and cleared only by a new bind call.
     */
    public static final int MAX_DNS_BIND_COUNT = 10;

    // 最大绑定失败重试次数
    public static final int MAX_BIND_COUNT = 4;
    /**
     * 产品标识
     */
    public String pk;

    /**
     * Device name; passed in for non-Bluetooth binds, learned from the sub-device login for
     * Bluetooth ones.
     */
    public String dn;

    /**
     * Bluetooth MAC; used to log the sub-device in and as the device name in tmpNotify for NET_BT
     * binds.
     */
    public String mac;

    /**
     * 直接用于配网的token
     */
    public String token;

    /**
     * 配网方式
     */
    public String netType;

    /**
     * 绑定接口返回的iotId，用于判断是否绑定成功
     */
    public String iotId;

    /**
     * 当前绑定是否已取消
     */
    public boolean mCancelled;

    /**
     * 绑定回调
     */
    public BindDeviceCallBack bindDeviceCallBack;

    /**
     * Set by the network-failure path; needAgainCheck inspects its class to spot DNS failures, and
     * the other onFail overloads clear it.
     */
    public Exception exception;

    public String errorMessage;

    /**
     * Either an ErrorCodes constant or a non-200 response code as text, e.g. "400"; drives
     * needAgainCheck and the failure callback.
     */
    public String mErrorCode;

    /**
     * 域名解析失败重试次数
     */
    public int mDnsBindCount;

    /**
     * Retries spent on bind-code and missing-iotId failures, capped at MAX_BIND_COUNT.
     */
    public int mBindCount;

    /**
     * 分类信息
     */
    public String categoryKey;

    /**
     * Page URL from the bind response, handed on in the success BindResult.
     */
    public String pageRouterUrl;

    /**
     * 蓝牙子设备登录超时定时器
     */
    public Timer breezeSubLoginTimer;

    /**
     * Bound to the main looper, so onFinish and the retries posted by doBindAgain run on the main
     * thread whatever thread the triggering callback used.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MESSAGE_STEP_3_FINISH: {
                    // A cancel or breeze timeout between posting and handling drops the result, so
                    // no callback fires after cancellation.
                    if (isCancelled()) {
                        return;
                    }
                    onFinish();
                    break;
                }
            }
        }
    };

    /**
     * Bluetooth entry: netType is forced to NET_BT so retries and getPathByDevice take the
     * time-window route; the bind starts only once breezeSubDevLogin supplies the device name.
     */
    private void bindBleDeviceImp(String pk, String mac, BindDeviceCallBack bindDeviceCallBack) {
        resetStatus();

        this.pk = pk;
        this.mac = mac;
        // 蓝牙不会触发WiFi逻辑，重新赋值
        this.netType = "NET_BT";
        this.bindDeviceCallBack = bindDeviceCallBack;
        // 先登录蓝牙子设备，结果在onComplete中回调

        breezeSubDevLogin(pk, mac);
    }

    private void bindDeviceImp(String pk, String dn, String netType, String token, BindDeviceCallBack bindDeviceCallBack) {
        // Clears the cancel flag, counters, error state and iotId left by an earlier bind on this
        // instance; token is not reset there, so the passed value, possibly null, replaces it
        // below.
        resetStatus();

        this.pk = pk;
        this.dn = dn;
        this.token = token;
        this.netType = netType;
        this.bindDeviceCallBack = bindDeviceCallBack;

        bindDeviceWithType();
    }

    /**
     * Sends one bind request; both callbacks only record state and post MESSAGE_STEP_3_FINISH,
     * leaving the retry-or-report choice to onFinish.
     */
    private void bindDeviceInternal() {
        ILog.d(TAG, "bindDeviceInternal" + this);
        if (isCancelled()) {
            return;
        }
        String path = getPathByDevice();
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", pk);
        params.put("deviceName", dn);
        // The bind targets the home currently selected in the user's cached home data.
        params.put("homeId", UserHomeCachHelper.userSelectHomeId());
        // The token is sent only when present, e.g. for WiFi after bindWithWiFi fetched one; other
        // network types bind without it.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion("1.0.8")
                .setAuthType("iotAuth")
                .setParams(params);

        final IoTRequest request = builder.build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"id\":\"\",\"event\":\"bind\",\"params\":{\"method\":\"\",\"pagename\":\"device_bind\"}}");
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                ILog.d(TAG, "onFailure");
                // Transport failure: ERROR_BIND_API_FAILURE plus the exception, which
                // needAgainCheck uses to tell DNS errors from others.
                mErrorCode = ErrorCodes.ERROR_BIND_API_FAILURE;
                onFail("bind", e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (200 != ioTResponse.getCode()) {
                    // 接口返回错误
                    onFail("bind++", "" + ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                    return;
                }
                JSONObject jsonObject = (JSONObject) ioTResponse.getData();

                // optString yields "" for a missing key, so a 200 reply without iotId still ends
                // in onFinish as a retry or a failure.
                String iotId = jsonObject.optString("iotId");
                String categoryKey = jsonObject.optString("categoryKey");
                String pageRouterUrl = jsonObject.optString("pageRouterUrl");
                onSuccess(iotId, categoryKey, pageRouterUrl);
            }
        });
    }

    /**
     * Routes by netType ignoring case: WiFi and Ethernet may need a device token first, four other
     * types bind at once, and any other value, null included, fails straight through the callback
     * with an empty code and no retry.
     */
    private void bindDeviceWithType() {
        if ("NET_WIFI".equalsIgnoreCase(netType) || "NET_ETHERNET".equalsIgnoreCase(netType)) {
            //wifi场景，以及以太网场景
            bindWithWiFi();
        } else if ("NET_CELLULAR".equalsIgnoreCase(netType) ||
                "NET_ZIGBEE".equalsIgnoreCase(netType) ||
                "NET_OTHER".equalsIgnoreCase(netType) ||
                "NET_BT".equalsIgnoreCase(netType)
        ) {
            // 其他配网方式直接调用绑定接口
            bindDeviceInternal();
        } else {
            // 不支持的网络类型
            ALog.d(TAG, "netType->" + netType);
            if (this.bindDeviceCallBack != null) {
                this.bindDeviceCallBack.bindFailure(buildErrorCode("", "not find netType"));
            }
        }
    }

    /**
     * Requires non-empty pk and mac, otherwise reports ERROR_BREEZE_LOGIN at once. A 40-second
     * timer races the login; the first to finish wins, because the timeout sets the cancel flag
     * and the completion cancels the timer.
     */
    private void breezeSubDevLogin(String pk, String mac) {
        ALog.d(TAG, "do breezeSubDevLogin");
        if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(mac)) {
            ALog.d(TAG, "pk->" + pk + " mac->" + mac);
            startBreezeSubLoginTimer();
            ALog.d(TAG, "comboSubDeviceAuthenLogin");
            DevService.breezeSubDevLogin(pk, mac, new DevService.ServiceListener() {
                @Override
                public void onComplete(final boolean status, final Object bundle) {
                    ALog.d(TAG, "bluetooth device connect result: status:" + status + " bundle:" + bundle);
                    //取消定时器
                    stopBreezeSubLoginTimer();

                    // Continues on the UI thread, where the cancel flag set by breezeTimeOut is
                    // checked before the login result is used.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isCancelled()) {
                                ALog.d(TAG, "cancle");
                                return;
                            }
                            if (status && bundle instanceof Map) {
                                ALog.d(TAG, "comboSubDeviceAuthenLoginWithSuccess");
                                Map dataMap = (Map) bundle;
                                // The login result supplies the device name and replaces the
                                // product key the bind request will send.
                                String dn = dataMap.get("bundlekey_devicename").toString();
                                String pk = dataMap.get("bundlekey_productkey").toString();
                                BindDeviceBusines.this.dn = dn;
                                BindDeviceBusines.this.pk = pk;
                                ILog.d(TAG, "bluetooth device login dn->" + BindDeviceBusines.this.dn + " pk->" + pk);
                                ALog.d(TAG, "comboDeviceStartBindBle");
                                bindDeviceInternal();
                            } else {
                                ALog.d(TAG, "comboSubDeviceAuthenLoginWithFailed");
                                ALog.d(TAG, "breeze SubDevLogin error");
                                if (bindDeviceCallBack != null) {
                                    // Login failure is reported directly, skipping onFinish, so it
                                    // is never retried.
                                    bindDeviceCallBack.bindFailure(buildErrorCode(ErrorCodes.ERROR_BREEZE_LOGIN, "breeze SubDevLogin error"));
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (bindDeviceCallBack != null) {
                bindDeviceCallBack.bindFailure(buildErrorCode(ErrorCodes.ERROR_BREEZE_LOGIN, ""));
            }
        }
    }

    /**
     * 蓝牙子设备登录超时
     */
    private void breezeTimeOut() {
        // An already-cancelled bind stays silent.
        if (isCancelled()) {
            return;
        }
        ALog.d(TAG, "breeze SubDevLogin timeOut ");
        // Marking the bind cancelled makes a late login completion and any posted finish message
        // do nothing; setmCancelled also drops the timer.
        setmCancelled(true);
        if (bindDeviceCallBack != null) {
            bindDeviceCallBack.bindFailure(buildErrorCode(ErrorCodes.ERROR_BREEZE_LOGIN, "breeze SubDevLogin timeOut"));
        }

    }

    /**
     * For WiFi and Ethernet: binds with the known token, or first asks LocalDeviceMgr for the
     * device's token; a failed or empty fetch ends as ERROR_DEVICE_TOKEN_FAIL, which
     * needAgainCheck never retries.
     */
    private void bindWithWiFi() {
        ALog.d(TAG, "bindWithWiFi");

        if (TextUtils.isEmpty(token)) {
            LocalDeviceMgr.getInstance().getDeviceToken(AApplication.getInstance().getApplicationContext(), pk, dn, 60000, 2000, new IOnDeviceTokenGetListener() {

                @Override
                public void onFail(String s) {
                    mErrorCode = ErrorCodes.ERROR_DEVICE_TOKEN_FAIL;
                    ILog.e(TAG, "getDeviceToken onFail s = " + s);
                    BindDeviceBusines.this.onFail("getToken");
                }

                @Override
                public void onSuccess(String token) {
                    ILog.d(TAG, "getDeviceToken onSuccess");
                    if (TextUtils.isEmpty(token)) {
                        // Resolves to this listener's own onFail, so an empty token is recorded as
                        // ERROR_DEVICE_TOKEN_FAIL exactly like a failed fetch.
                        onFail("token empty");
                        return;
                    }
                    // Stored so a later retry reuses it unless needAgainCheck clears it.
                    BindDeviceBusines.this.token = token;
                    bindDeviceInternal();
                }
            });
        } else {
            bindDeviceInternal();
        }
    }

    /**
     * Failure payloads carry whatever pk and dn the instance holds at that moment.
     */
    private BindErrorCode buildErrorCode(String code, String message) {
        BindErrorCode bindErrorCode = new BindErrorCode();
        bindErrorCode.setCode(code);
        bindErrorCode.setMessage(message);
        bindErrorCode.setPk(pk);
        bindErrorCode.setDn(dn);
        return bindErrorCode;
    }

    /**
     * 绑定再次检查，重试
     */
    private void doBindAgain() {
        // Waits one second on the main looper and restarts from bindDeviceWithType, so a WiFi bind
        // whose token was cleared fetches a fresh one.
        ILog.d(TAG, "doBindAgain mDnsBindCount:" + mDnsBindCount + " mBindCount:" + mBindCount);
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled()) {
                        return;
                    }
                    // resetStatus zeroes both counters; saving and restoring them keeps the retry
                    // limits cumulative across attempts, otherwise retries would never end.
                    int dnsBindCount = mDnsBindCount, bindCount = mBindCount;
                    resetStatus();
                    mDnsBindCount = dnsBindCount;
                    mBindCount = bindCount;
                    bindDeviceWithType();
                }
            }, 1000);
        }
    }

    /**
     * 根据配网方式选择绑定接口路径
     */
    private String getPathByDevice() {
        // WiFi and Ethernet bind with a token; every other type, NET_BT included, uses the
        // time-window path.
        if ("NET_WIFI".equals(netType) || "NET_ETHERNET".equals(netType)) {
            // wifi设备走token绑定
            return "/awss/token/user/bind";
        }
        return "/awss/time/window/user/bind";
    }

    /**
     * 进入绑定的最后一步<br/>
     */
    private void gotoStepFinish() {
        ILog.d(TAG, "gotoStepFinish" + this);
        if (null != mHandler) {
            // Posting rather than calling onFinish runs the decision on the main thread after the
            // current callback returns.
            mHandler.sendEmptyMessage(MESSAGE_STEP_3_FINISH);
        }
    }

    /**
     * 检测是否需要重试<br/>
     */
    private boolean needAgainCheck() {
        // Checks run in order and the first match decides, so a DNS failure never spends the
        // mBindCount budget. Example: an UnknownHostException on every attempt retries 10 times
        // (mDnsBindCount 0 to 9 pass) and the eleventh failure is reported.
        if ("2064".equalsIgnoreCase(mErrorCode)) {
            // 该错误不重试
            return false;
        }

        if (ErrorCodes.ERROR_DEVICE_TOKEN_FAIL.equals(mErrorCode)) {
            // 获取token失败，用户触发重试。
            return false;
        }

        // Matches the exact class name through Class.toString, which reads "class
        // java.net.UnknownHostException"; subclasses do not match.
        if (exception != null && exception.getClass() != null) {
            if (exception.getClass().toString().contains("java.net.UnknownHostException")) {
                // 解析域名问题
                if (mDnsBindCount < MAX_DNS_BIND_COUNT) {
                    mDnsBindCount++;
                    return true;
                }
                return false;
            }
        }

        // For WiFi or Ethernet, codes 6608 and 400 allow up to 4 retries, each with a freshly
        // fetched token.
        if (("NET_WIFI".equalsIgnoreCase(netType) || "NET_ETHERNET".equalsIgnoreCase(netType))
                && ("6608".equals(mErrorCode) || "400".equals(mErrorCode))) {
            if (mBindCount < MAX_BIND_COUNT) {
                mBindCount++;
                // 重置token，重试时重新获取最新的token
                token = "";
                return true;
            }
            return false;
        }
        // 未拿到iotId时重试
        if (TextUtils.isEmpty(iotId) && (mBindCount < MAX_BIND_COUNT)) {
            mBindCount++;
            return true;
        }

        return false;
    }

    /**
     * 失败时调用<br/>
     *
     * @param step
     */
    private void onFail(String step) {
        // Carries no code of its own; the token listener sets mErrorCode before calling this.
        ILog.e(TAG, "onFail " + step);
        this.exception = null;
        gotoStepFinish();
    }

    /**
     * 失败时调用<br/>
     *
     * @param step
     * @param exception
     */
    private void onFail(String step, Exception exception) {
        ILog.e(TAG, "onFail " + step);
        // Kept for needAgainCheck's DNS test.
        this.exception = exception;
        gotoStepFinish();
    }

    /**
     * @param step
     * @param code
     * @param errorMessage
     */
    private void onFail(String step, String code, String errorMessage) {
        ILog.e(TAG, "onFail " + step);
        this.exception = null;
        this.mErrorCode = code;
        this.errorMessage = errorMessage;
        gotoStepFinish();
    }

    private void onFinish() {
        // Retry takes precedence; only when needAgainCheck declines does a non-empty iotId mean
        // success, and anything else is reported with the last mErrorCode and errorMessage.
        if (needAgainCheck()) {
            ALog.d(TAG, "do bindAgain");
            doBindAgain();
        } else if (!TextUtils.isEmpty(iotId)) {
            ALog.d(TAG, "bindsuccess");
            if ("NET_BT".equals(netType)) {
                ALog.d(TAG, "comboDeviceFindBindBleWithSuccess");
            }
            if (bindDeviceCallBack != null) { // bindSuccess
                BindResult bindResult = new BindResult();
                bindResult.setPk(pk);
                bindResult.setDn(dn);
                bindResult.setIotId(iotId);
                bindResult.setPageRouterUrl(pageRouterUrl);
                bindDeviceCallBack.bindSuccess(bindResult);
            }
        } else {
            ALog.d(TAG, "bindFailed");
            if ("NET_BT".equals(netType)) {
                ALog.d(TAG, "comboDeviceFindBindBleWithFailed");
            }
            if (bindDeviceCallBack != null) { // bindFail
                bindDeviceCallBack.bindFailure(buildErrorCode(mErrorCode, errorMessage));
            }

        }

    }

    private void onSuccess(String iotId, String categoryKey, String pageRouterUrl) {
        ILog.d(TAG, "onSuccess to go" + this);

        // iotId may be empty here; onFinish then treats the attempt as failed.
        this.iotId = iotId;
        this.categoryKey = categoryKey;
        this.pageRouterUrl = pageRouterUrl;
        // 触发tmp通知，更新子设备列表
        tmpNotify(iotId);

        // Notifying before posting means the sub-device list is told even if the bind is cancelled
        // before onFinish runs.
        gotoStepFinish();
    }

    /**
     * 重置状态<br/>
     */
    private void resetStatus() {
        // Token, pk, dn, mac, netType and callback are left for the caller to overwrite, which
        // lets doBindAgain keep them between attempts.
        ILog.d(TAG, "resetStatus" + this);
        this.mCancelled = false;
        this.exception = null;
        this.errorMessage = "";
        this.mErrorCode = "";
        this.mDnsBindCount = 0;
        this.mBindCount = 0;
        this.iotId = "";
    }

    /**
     * 启动蓝牙子设备登录超时定时器
     */
    private void startBreezeSubLoginTimer() {
        // Any previous timer is cancelled first so only one timeout can fire.
        Long timeOutSize = 40 * 1000L;
        stopBreezeSubLoginTimer();
        ALog.d(TAG, "startBreezeSubLoginTimer timeOutSize->" + timeOutSize);
        breezeSubLoginTimer = new Timer();
        breezeSubLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own background thread, so the timeout moves to the UI
                // thread where the cancel flag and callbacks are handled.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        breezeTimeOut();
                    }
                });
            }
        }, timeOutSize);
    }

    /**
     * 停止蓝牙子设备登录超时定时器
     */
    private void stopBreezeSubLoginTimer() {
        if (breezeSubLoginTimer != null) {
            breezeSubLoginTimer.cancel();
            breezeSubLoginTimer = null;
            ALog.d(TAG, "stopBreezeSubLoginTimer");
        }
    }

    /**
     * Tells the tmp layer about the bound device; for NET_BT the MAC is sent as device name rather
     * than the name learned at login.
     */
    private void tmpNotify(String iotId) {
        ALog.d(TAG, "tmpNotify->" + iotId);
        SubDevInfo subDevInfo = new SubDevInfo();
        subDevInfo.iotId = iotId;
        if ("NET_BT".equals(netType)) {
            ALog.d(TAG, "mac->" + mac);
            subDevInfo.deviceName = mac;
        } else {
            ALog.d(TAG, "dn->" + dn);
            subDevInfo.deviceName = dn;
        }
        subDevInfo.productKey = pk;
        DevService.notifySubDeviceBinded(subDevInfo);
    }

    public void bindBleDevice(String pk, String mac, BindDeviceCallBack bindDeviceCallBack) {
        bindBleDeviceImp(pk, mac, bindDeviceCallBack);
    }

    /** One result for both outcomes: code 200 on success, else the error code with its message. */
    public interface BindResultListener {
        void onResult(BindResult bindResult);
    }

    /**
     * Adapts the two-method callback to one listener. All-digit failure codes become ints, e.g.
     * "999306" -> 999306; an empty or non-digit code, such as "" from a missing pk or mac, becomes
     * -1.
     */
    public void bindBleDevice(String pk, String mac, final BindResultListener listener) {
        bindBleDeviceImp(pk, mac, new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                // Success reuses the BindResult built by onFinish, only adding the code.
                bindResult.code = 200;
                listener.onResult(bindResult);
            }

            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                BindResult bindResult = new BindResult();
                bindResult.setPk(bindErrorCode.pk);
                bindResult.setDn(bindErrorCode.dn);
                String code = bindErrorCode.getCode();
                bindResult.code = !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code) ? Integer.parseInt(code) : -1;
                bindResult.message = bindErrorCode.getMessage();
                listener.onResult(bindResult);
            }
        });
    }

    /**
     * 绑定设备<br/>
     */
    public void bindDevice(String pk, String dn, String netType, BindDeviceCallBack bindDeviceCallBack) {
        // Without a token, WiFi and Ethernet binds fetch one from the device first.
        bindDevice(pk, dn, netType, null, bindDeviceCallBack);
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * 设置取消标记<br/>
     *
     * @param cancelled
     */
    public void setmCancelled(boolean cancelled) {
        // Also stops the Bluetooth login timer; requests already sent still complete, but their
        // results are dropped at the cancel checks.
        mCancelled = cancelled;
        stopBreezeSubLoginTimer();
    }

    public void bindDevice(String pk, String dn, String netType, String token, BindDeviceCallBack bindDeviceCallBack) {
        bindDeviceImp(pk, dn, netType, token, bindDeviceCallBack);
    }
}
