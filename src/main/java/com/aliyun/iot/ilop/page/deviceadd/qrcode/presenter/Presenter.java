/*
 * Base for presenters that drive a provisioning flow inside ProvisionActivity. It adds a
 * ProgressFragment, animates its progress from a once-a-second message loop on a main-thread
 * Handler, and binds the device through a new DeviceBindBusiness per attempt. Subclasses implement
 * start and override the empty hooks they need. startTimer must run before the loop, because it
 * sets the segment lengths and the start time. A bind result reaches bindDeviceSuccess or
 * bindDeviceFailed unless stopProvision or destroy has set a stop flag. Success ends in
 * bindDeviceEnd, except that a WifiPresenter with netType NET_WIFI switches to the batch query
 * instead.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.bind.Device;
import com.aliyun.iot.ilop.page.bind.DeviceBindBusiness;
import com.aliyun.iot.ilop.page.bind.LinkUTBindingCallBack;
import com.aliyun.iot.ilop.page.bind.OnBindDeviceCompletedListener;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceDiagnose;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.DeviceOffLogHelper;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProgressFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.utils.BroadcastHelper;

import de.greenrobot.event.EventBus;

/**
 * 执行设备配网
 *
 */
public abstract class Presenter {

    public static final String TAG = "provision-" + Presenter.class.getSimpleName();
    public static final boolean DEBUG_LOCAL = true;

    public final ProvisionActivity mActivity;
    public final SimpleModel mModel;
    public Handler mUiHandler;

    public long mStartTimeMs;
    /**
     * Full progress window in seconds; startTimer splits it into segments, and doBindDevice copies
     * it into doTimoutTime.
     */
    public int mTimeoutS = 120;
    /**
     * The loop times out once elapsed time reaches this many seconds, so without the doBindDevice
     * callback it ends at 60 s, partway through the second segment.
     */
    public int doTimoutTime = 60;//真正执行为60s
    /**
     * Lengths in seconds of the first two progress segments, set by startTimer.
     */
    public int oneTime ;
    public int twoTime;
    /**
     * While true, reaching doTimoutTime ends the loop without calling onTimeout.
     */
    public boolean isQueryBatch = false;
    public DeviceBindBusiness mBindBusines;
    public ProgressFragment mProgressFrag;

    /**
     * Set by destroy; bind callbacks return early once it is true.
     */
    public boolean mStopped;
    public static final int SETTING_TYPE_WORK_WIFI = 0x01;
    public static final int SETTING_TYPE_DEVCIE_AP_WIFI = 0x02;
    /**
     * Set by stopProvision and cleared by onRetry and bindDevice; bind results are dropped while
     * it is true.
     */
    public boolean mProvisionStopped;
    public boolean mTimeout;
    public String jumpType;

    //配网失败后的提示
    public String mErrorCode;
    public String mErrorMsg;

    /**
     * Written by bindDeviceSuccess and read later by bindDeviceEnd and gotoDevicePanel.
     */
    public String devicePageRouterUrl;
    public String deviceIotId;
    public String devicePK;
    public String deviceDN;
    public static final int DEVICE_DETAIL_REQUEST_CODE = 1004;

    public Presenter(ProvisionActivity act) {
        mActivity = act;
        // Every presenter shares the same SimpleModel instance, so state set by one screen is
        // visible to the next.
        mModel = SimpleModel.getInstance();

        // Any message runs one progress step regardless of its what value; startTimer and
        // stopTimer use what 0.
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                updateProgress();
            }
        };
    }

    public abstract void start();

    public void destroy() {
        // Also cancels an in-flight bind, and the set flag blocks its callbacks.
        mStopped = true;
        stopTimer();
        if (null != mBindBusines) {
            mBindBusines.setCancelled(true);
        }
    }

    /**
     * 进入配网流程的跳转方式
     *
     * @param jumpType
     */
    public void addProgressFragment(String jumpType) {
        // This overload always puts the progress fragment on the back stack.
        this.jumpType = jumpType;
        addProgressFragment(true, jumpType);
    }

    /**
     * 配网倒计时启动
     */
    public void startTimer() {
        ALog.d(TAG, "startTimer");
        mTimeout = false;
        isQueryBatch = false;
        // 进度分段的时长：第一段 20/60，第二段 30/60
        float fTwoPer = mTimeoutS * 1.0f / 60;
        oneTime = (int) (20 * fTwoPer);
        twoTime = (int) (30 * fTwoPer);
        mStartTimeMs = System.currentTimeMillis();
        // Starts the loop immediately; each step then schedules the next one.
        mUiHandler.sendEmptyMessage(0);
    }

    /**
     * 配网倒计时停止
     */
    public void stopTimer() {
        ALog.d(TAG, "stopTimer");
        isQueryBatch = false;
        // Removing the pending message ends the loop, since a step only reschedules itself.
        mUiHandler.removeMessages(0);
    }

    /**
     * 重试配网
     */
    public void onRetry() {
        // Lets a new attempt's bind callbacks through again.
        mProvisionStopped = false;
    }

    /**
     * 切换配网方式
     */
    public void onTryAnotherMethod() {
    }

    /**
     * 清除设备保存的账号和密码
     */
    public void cleanWiFiPassword() {
    }

    /**
     * 扫描二维码完成，跳转到下一步
     */
    public void onQrcodeNextStep() {
    }

    /**
     * 判断是否支持批量
     */
    public  void  queryDeviceHasBatch(){
        // The timer keeps running; once elapsed time passes doTimoutTime the loop stops silently,
        // and the flow must be ended elsewhere.
        isQueryBatch = true;
        ALog.d(TAG,"isQueryBatch->"+isQueryBatch);
    }

    /**
     * 热点引导下一步
     */
    public void onGuideHotSpotOk() {

    }
    /**
     * 热点引导确认连接完成
     */
    public void onGuideOk(String mSoftapText) {

    }


    /**
     * 显示帮助
     */
    public void onShowHelp() {

    }

    /**
     * 错误诊断
     */
    public void errorDiagnosis() {

    }

    /**
     * 返回键处理
     */
    public void onBackPressed() {

    }

    /**
     * Wi-Fi名称和密码已输入，进入配网
     */
    public void onSsidPasswordReady(String ssid, String password, String wifiSafeMode) {
    }

    public void doUpgradeProgress(int p) {
        // Does nothing when no progress fragment has been added.
        ALog.d(TAG, "doUpgradeProgress progress:" + p + " fragment:" + mProgressFrag);
        if (mProgressFrag != null) {
            mProgressFrag.updateProgress(p);
        }
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        // Elapsed milliseconds since startTimer.
        long time = System.currentTimeMillis() - mStartTimeMs;
        if ((time < doTimoutTime * 1000)) {
            if (mProgressFrag != null) {
                ALog.d(TAG, "time:" + time + " doTimoutTime:" + doTimoutTime);
                int p;
                float speed;
//                0~50%
                if (time < oneTime * 1000) {
                    // Taking mTimeoutS = 120 and oneTime = 40, the speed is 1.5, so at 20000 ms p
                    // = 1.5 * 20000 / 120000 * 100 = 25, which reaches 50 at 40 s.
                    speed = 0.5f * mTimeoutS / oneTime;
                    ALog.d(TAG, "speed:" + speed);
                    p = (int) (speed * time / (mTimeoutS * 1000) * 100);
                    // 50~90%
                } else if (time < (oneTime + twoTime) * 1000) {
                    // The speed cancels out of s, leaving times / (twoTime * 1000); at 70 s, times
                    // = 30000, s = 0.5 and p2 = 20, giving 70.
                    speed = 0.9f * mTimeoutS / (oneTime + twoTime);
                    long times = time - 1000 * oneTime;
                    float s = times * speed / (twoTime * speed * 1000);
                    int p2 = (int) (s * 40);
                    ALog.d(TAG, "time <50s   time=" + times + "  p=" + s + " p2=" + p2);
                    p = 50 + p2;
                    // 90~96%
                } else {
                    // Again s reduces to times / (remaining seconds * 1000); at 110 s with 20 s
                    // remaining, s = 0.5 and p2 = 3, giving 93.
                    speed = 0.96f * mTimeoutS / (mTimeoutS);
                    long times = time - (oneTime + twoTime) * 1000;
                    float s = times * speed / ((mTimeoutS - oneTime - twoTime) * speed * 1000);
                    int p2 = (int) (s * 6);
                    ALog.d(TAG, "time >50s   time=" + times + "  p=" + s + " p2=" + p2);
                    p = 90 + p2;
                }
                doUpgradeProgress(p);
            }
            // Reschedules while the window is still open, even when there is no fragment to
            // update.
            mUiHandler.sendEmptyMessageDelayed(0, 1 * 1000);
//            如果超时，且超过了更新列表的时间，则为超时
        } else if (isQueryBatch) {
            ALog.d(TAG, "doing beach seach isQueryBatch->" + isQueryBatch);
        } else {
            // mTimeout is set before onTimeout so overrides can read it; onTimeout stops
            // provisioning and stopTimer clears any pending step.
            mTimeout = true;
            onTimeout(doTimoutTime);
            stopTimer();
        }

    }

    /**
     * 配网超时
     *
     * @param totalSeconds
     */
    public void onTimeout(int totalSeconds) {
        // Overrides call super first so the bind is cancelled before they show their own error.
        ALog.d(TAG, "onTimeouts mTimeoutS:" + totalSeconds);
        stopProvision();
    }

    /**
     * 停止配网
     */
    public void stopProvision() {
        mProvisionStopped = true;
        stopTimer();
        if (null != mBindBusines) {
            mBindBusines.setCancelled(true);
        }

    }

    public void addProgressFragment(boolean addToBackStack, String jumpType) {
        this.jumpType = jumpType;
        // A new fragment is created on every call, and the reference is replaced, so progress
        // updates always target the newest one.
        mProgressFrag = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString("JumpType", jumpType);
        mProgressFrag.setArguments(args);
        mActivity.addFragment(mProgressFrag, addToBackStack);
    }

    public void bindDevice() {
        // Builds the bind request from the shared model; linkType stays at the DeviceInfo default.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = mModel.productKey;
        deviceInfo.deviceName = mModel.deviceName;
        deviceInfo.token = mModel.token;
        bindDevice(deviceInfo);
    }

    public void bindDevice(DeviceInfo devInfo) {
        bindDevice(devInfo, null);
    }



    public void bindDevice(DeviceInfo devInfo, LinkUTBindingCallBack callBack) {
        // Detaches the previous business's listener and callback before it is replaced by a new
        // one.
        if (mBindBusines != null) {
            mBindBusines.setOnBindDeviceCompletedListener(null);
            mBindBusines.setLinkUTBindingCallBack(null);
        }
        mBindBusines = new DeviceBindBusiness();
        mBindBusines.setLinkUTBindingCallBack(callBack);
        Device dv = new Device();
        dv.pk = devInfo.productKey;
        dv.dn = devInfo.deviceName;
        dv.token = devInfo.token;
        dv.linkType = devInfo.linkType;
        // netType is taken from the model, not from devInfo.
        dv.netType = mModel.netType;
        mBindBusines.setGroupId("");
        mBindBusines.setDevice(dv);
        // Cleared here so that this attempt's result is delivered.
        mProvisionStopped = false;
        ALog.d(TAG, "+-->bindDevice device:" + dv);
        mBindBusines.bindDevice(new OnBindDeviceCompletedListener() {
            @Override
            public void onSuccess(String s, String deviceDn, String pageRouterUrl) {
                ALog.d(TAG, "+<--onSuccess iotId:" + s + " dn:" + deviceDn + " pageRouterUrl:" + pageRouterUrl);

                // Drops a result that arrives after stopProvision or destroy.
                if (mProvisionStopped || mStopped) {
                    ALog.w(TAG, "return mProvisionStopped:" + mProvisionStopped);
                    return;
                }
                bindDeviceSuccess(s, dv.pk, deviceDn, pageRouterUrl);
            }

            @Override
            public void onFailed(Exception e, String errorCode, String localizedMsg) {
                ALog.w(TAG, "+<--onFailed e:" + e + " errorCode:" + errorCode + " localizedMsg:" + localizedMsg);
                if (mProvisionStopped || mStopped) {
                    ALog.w(TAG, "return mProvisionStopped:" + mProvisionStopped);
                    return;
                }
                bindDeviceFailed(errorCode, localizedMsg);
            }

            @Override
            public void doBindDevice() {
                ALog.d(TAG,"do bind deivce ");
                // Stretches the timeout from doTimoutTime's initial 60 s to the full mTimeoutS
                // window, letting progress continue into its later segments.
                doTimoutTime = mTimeoutS ;
                ALog.d(TAG,"updata doTimoutTime->"+doTimoutTime);
            }
        });
    }

    /**
     * 绑定设备成功
     */
    public void bindDeviceSuccess(String iotID, String pk, String dn, String pageRouterUrl) {
        ALog.d(TAG, "bindDeviceSuccess->iotId:" + iotID + " pk:" + pk + " dn:" + dn + " pageRouterUrl:" + pageRouterUrl);
        // Posts a RefreshMyDeviceEvent with the iotId on the default EventBus.
        RefreshMyDeviceEvent event = new RefreshMyDeviceEvent();
        event.iotID = iotID;
        EventBus.getDefault().post(event);
        // Saved in fields because bindDeviceEnd may run later, after the batch query.
        devicePageRouterUrl = pageRouterUrl;
        deviceIotId = iotID;
        devicePK = pk;
        deviceDN = dn;
        // Stops diagnose logging and clears saved offline log info for the device.
        DeviceDiagnose.getInstance().stopDiagnoseLog(false, false);
        DeviceOffLogHelper helper = DeviceOffLogHelper.getInstance();
        helper.clearDeviceLogInfo();
        // For NET_WIFI the Wi-Fi presenter looks for more devices of the product before it ends;
        // the others (direct bind) end here.
        if (!TextUtils.isEmpty(mModel.netType)&& mModel.netType.equals("NET_WIFI") && this instanceof WifiPresenter){
            ALog.d(TAG,"now netType =  NET_WIFI");
            queryDeviceHasBatch();
            return;
        }
        bindDeviceEnd();

    }

    /**
     * 绑定设备结束后
     */
    public void bindDeviceEnd(){
        stopTimer();
        // The finish broadcast is sent only when there is no page router URL; the Bundle built
        // here is not used.
        if (TextUtils.isEmpty(devicePageRouterUrl)) {
            Bundle data = new Bundle();
            data.putString("iotId", deviceIotId);
            BroadcastHelper.sendBroadcast(mActivity, "com.aliyun.iot.ilop.page.category.finish");
        }
        // Opens the device page when an iotId exists, then finishes the activity with success.
        gotoDevicePanel(deviceIotId);
        mActivity.finishSuccess();
    }

    /**
     * 绑定设备失败
     */
    public void bindDeviceFailed(String code, String msg) {
        ALog.d(TAG, "bindDeviceFailed->errorCode:" + code + " localizedMsg:" + msg);
        stopTimer();
        // The bind error code is appended, so code "1001" gives "999103+1001".
        mErrorCode = "999103" + "+" + code;
        if (!TextUtils.isEmpty(msg)) {
            mErrorMsg = msg;
        } else {
            // Uses a localized system-failure string when the callback supplies no message.
            mErrorMsg = mActivity.getString(R.string.deviceadd_error_system_fail);
        }
        // Exceptions from showing the failure fragment or stopping the log are printed, not
        // rethrown into the bind callback.
        try {
            mActivity.addFailFragment(mErrorCode, mErrorMsg);
            DeviceDiagnose.getInstance().stopDiagnoseLog(false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开设备
     *
     * @param iotID
     */
    public void gotoDevicePanel(String iotID) {
        // Without an iotId nothing is opened, though bindDeviceEnd still finishes the activity.
        if (TextUtils.isEmpty(iotID)) {
            return;
        }
        // Passes the iotId, product key, device name and page router URL in a Bundle to the
        // router.
        Bundle request = new Bundle();
        request.putString("IOTID", iotID);
        request.putString("PK", devicePK);
        request.putString("DN", deviceDN);
        request.putString("DevicePageRouterUrl", devicePageRouterUrl);
        ILog.e(TAG, "iotid:" + iotID + " pk:" + devicePK + " dn:" + deviceDN + " devicePageRouterUrl:" + devicePageRouterUrl);
        Router.getInstance().toUrl(mActivity, "https://com.aliyun.iot.ilop/page/device/deploy/guide", request);
    }
}
