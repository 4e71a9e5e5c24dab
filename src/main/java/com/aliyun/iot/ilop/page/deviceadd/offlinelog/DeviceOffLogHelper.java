/*
 * Coordinates the offline device diagnosis flow from one shared instance: it starts and stops a
 * local DeviceLogServer, forwards CoAP requests that fetch a device's log or end diagnosis, and
 * holds the current LogBean. The LogBean is read and written under a lock on LogBean.class, so
 * getLogBean, setLogBean, saveDeviceLogInfo and clearDeviceLogInfo never interleave.
 * saveDeviceLogInfo copies the bean's log name, sign and secret type plus the given product key
 * and device name into shared preferences, and clearDeviceLogInfo removes those same five keys and
 * deletes the log file the bean names. openFaceBack hands device and phone details to the feedback
 * page.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap.DeviceLogGetFinishDiagonsis;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap.DeviceLogObtain;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap.FinishDeviceDiagonsis;
import com.aliyun.iot.utils.PluginUnitUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 诊断相关流程
 */
public class DeviceOffLogHelper implements IDeviceOffLog {


    public static final String TAG = "DeviceDiagnose";

    /**
     * Shared instance, created lazily by getInstance; the field is public, so other code can also
     * read or replace it directly.
     */
    public static DeviceOffLogHelper offLogHelper;

    /**
     * Replaced on every startLogServer call; closeLogServer stops it but leaves it in place.
     */
    public DeviceLogServer logServer;//Log LogServer

    public LogBean logBean;

    public OnFinishLogListener mOnFinishLogListener;

    /**
     * Bundle keys read by the feedback page that openFaceBack opens.
     */
    public final String MOBILEMODEL = "mobileModel";
    public final String MOBILESYSTEM = "mobileSystem";
    public final String APPVERSION = "appVersion";
    public final String FACEBACK_TYPE_VODE = "type";
    public final String FACEBACK_TYPE_DEVICE = "device";
    public final String IDX = "idx";
    public final String DEVICENAME = "deviceName";
    public final String PRODUCTKEY = "productKey";
    public final String IOTID = "iotId";
    public final String ERMSG = "erMsg";

    /**
     * 判断是否完成联网
     */
    public boolean mBindSuccess = false;


    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer one from each creating an
     * instance.
     */
    public static DeviceOffLogHelper getInstance() {
        if (null == offLogHelper) {
            synchronized (DeviceOffLogHelper.class) {
                if (null == offLogHelper) {
                    offLogHelper = new DeviceOffLogHelper();
                }
            }
        }
        return offLogHelper;
    }

    public boolean getBindSuccess() {
        return mBindSuccess;
    }

    @Override
    public void setBindSuccess(boolean bindSuccess) {
        mBindSuccess = bindSuccess;
    }

    @Override
    public synchronized DeviceLogServer startLogServer() {
        // Any earlier server is stopped first, so at most one server started here runs at a time;
        // on IOException the method returns null instead of the new server.
        if (logServer != null) {
            logServer.stop();
            logServer = null;
        }
        logServer = new DeviceLogServer();
        try {
            logServer.start();
            return logServer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void closeLogServer() {
        if (logServer != null) {
            // Connections are closed before stop; the field is not cleared, so a later
            // startLogServer stops it again before replacing it.
            logServer.closeAllConnections();
            logServer.stop();
        }
    }

    @Override
    public LogBean getLogBean() {
        // Same lock as setLogBean, saveDeviceLogInfo and clearDeviceLogInfo, so a reader never
        // sees the bean mid-save or mid-clear.
        synchronized (LogBean.class) {
            return logBean;
        }
    }

    @Override
    public void setLogBean(LogBean logBean) {
        synchronized (LogBean.class) {
            this.logBean = logBean;
        }
    }

    //获取app版本信息
    private String getAppVersionName(Context context) {
        // Stays empty when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ILog.e("getAppVersionName", e.getMessage());
        }
        return versionName;
    }

    @Override
    public void getDeviceLog(String productKey, String deviceName, String sign, String utdid, int signMethod, IAlcsCoAPReqHandler handler) {
        // Only forwards the request; the reply arrives through handler.
        DeviceLogObtain.sendCoap(productKey, deviceName, sign, utdid, signMethod, handler);
    }

    @Override
    public void finishDeviceDiagonsis(IAlcsCoAPReqHandler handler) {
        FinishDeviceDiagonsis.sendCoap(handler);
    }

    public void deviceGetFinishDiagonsis(IAlcsCoAPReqHandler handler, String productKey, String deviceName) {
        DeviceLogGetFinishDiagonsis.sendCoap(handler, productKey, deviceName);
    }

    //反馈设备诊断日志
    @Override
    public void openFaceBack(String pk, String dm, String iotId, WeakReference<Activity> mWeakReference) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILEMODEL, Build.MODEL);
        bundle.putString(MOBILESYSTEM, Build.VERSION.RELEASE);
        // String.valueOf turns a null versionName into the text "null"; a failed lookup gives an
        // empty string.
        bundle.putString(APPVERSION, String.valueOf(getAppVersionName(AApplication.getInstance().getApplicationContext())));
        bundle.putString(FACEBACK_TYPE_VODE, FACEBACK_TYPE_DEVICE);
        bundle.putInt(IDX, 0);
        bundle.putString(DEVICENAME, dm);
        bundle.putString(PRODUCTKEY, pk);
        bundle.putString(IOTID, "");
        bundle.putString(ERMSG, iotId);
        // With no reference nothing opens; the Activity from get() is passed on as returned.
        if (mWeakReference != null) {
            PluginUnitUtils.OpenPluginUnit(mWeakReference.get(), "link://router/feedback?#/fill", bundle);
        }
    }

    //清理本地的缓存
    @Override
    public void clearDeviceLogInfo() {
        // These are the five keys saveDeviceLogInfo writes, so a clear undoes a save.
        SpUtil.remove(AApplication.getInstance().getApplicationContext(), "LogName");
        SpUtil.remove(AApplication.getInstance().getApplicationContext(), "LogProductKey");
        SpUtil.remove(AApplication.getInstance().getApplicationContext(), "LogNameSign");
        SpUtil.remove(AApplication.getInstance().getApplicationContext(), "LogDeviceName");
        SpUtil.remove(AApplication.getInstance().getApplicationContext(), "SignSecretType");
        synchronized (LogBean.class) {
            if (logBean != null) {
                // The path joins LogConfig.DEVICE_LOG_FILEPath with the bean's log name; with no
                // bean only the preferences are cleared, and the bean itself is kept.
                File logFile = new File(LogConfig.DEVICE_LOG_FILEPath + logBean.getLogName());
                if (logFile.exists()) {
                    logFile.delete();
                }
            }
        }
    }

    //保存设备日志的记录到本地
    @Override
    public void saveDeviceLogInfo(String productKey,String deviceName) {
        synchronized (LogBean.class) {
            // With no bean nothing is stored, not even the given productKey and deviceName.
            if (logBean != null) {
                com.aliyun.iot.utils.SpUtil.putForceString(AApplication.getInstance().getApplicationContext(), "LogName", logBean.getLogName());
                com.aliyun.iot.utils.SpUtil.putForceString(AApplication.getInstance().getApplicationContext(), "LogProductKey", productKey);
                com.aliyun.iot.utils.SpUtil.putForceString(AApplication.getInstance().getApplicationContext(), "LogNameSign", logBean.getLogNameSign());
                com.aliyun.iot.utils.SpUtil.putForceString(AApplication.getInstance().getApplicationContext(), "LogDeviceName", deviceName);
                com.aliyun.iot.utils.SpUtil.putInt(AApplication.getInstance().getApplicationContext(), "SignSecretType", logBean.getSignSecretType());
            }
        }
    }

    @Override
    public void setOnFinishLogListener(OnFinishLogListener onFinishLogListener) {
        mOnFinishLogListener = onFinishLogListener;
    }

    @Override
    public OnFinishLogListener getOnFinishLogListener() {
        return mOnFinishLogListener;
    }
}
