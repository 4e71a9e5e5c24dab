/*
 * Static logging facade that forwards tagged log calls to the framework ALog and sets up logging
 * at startup. initLog sets the levels of two separate ALog classes. When customization switch
 * 10006 is on, it also sends the tools ALog output through a realtime strategy, an uploader and an
 * encrypted disk cache keyed by the auth code, then enables RpcManager. initUploaLog separately
 * initializes Log2Cloud with the auth code, which it caches in mAuthCode, and then attaches the
 * IoT identity when one is available. The two init methods share no state and can be called in
 * either order.
 */
package com.aliyun.iot.ilop;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.encrypt.EncryptFactory;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.tools.log.LogStrategyType;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.utils.SdkFrameworkUtils;

import unnamed.LogUploader;
import unnamed.RpcManager;

public class ILog {


    public static final String TAG = "ILog";

    /**
     * Cached auth code used by initUploaLog; while it is empty, including when getAuthCode itself
     * returns empty, each call runs Log2Cloud.init again.
     */
    public static String mAuthCode = "";

    public static void i(String tag, String msg) {
        ALog.i(tag, msg);
    }

    public static void i_src_info(String tag, String msg, String fDtailInfo, String pbOutput) {
        ALog.i_src_info(tag, msg, fDtailInfo, pbOutput);
    }

    public static void e(String tag, String msg) {
        ALog.e(tag, msg);
    }

    public static void e_src_info(String tag, String msg, String fDtailInfo, String pbOutput) {
        ALog.e_src_info(tag, msg, fDtailInfo, pbOutput);
    }

    public static void w(String tag, String msg) {
        ALog.w(tag, msg);
    }

    public static void w_src_info(String tag, String msg, String fDtailInfo, String pbOutput) {
        ALog.w_src_info(tag, msg, fDtailInfo, pbOutput);
    }

    public static void d(String tag, String msg) {
        ALog.d(tag, msg);
    }

    public static void d_src_info(String tag, String msg, String fDtailInfo, String pbOutput) {
        ALog.d_src_info(tag, msg, fDtailInfo, pbOutput);
    }

    public static void e(String tag, String format, String obj) {
        ALog.e(tag, format, obj);
    }

    public static void e(String tag, String format, Exception e) {
        ALog.e(tag, format, e);
    }


    public static void initLog(Context context) {
        // Two different ALog classes are configured: the framework one imported above gets level
        // 2, and the fully qualified tools one gets level 1.
        ALog.setLevel((byte) 2);
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) 1);
        // 定制开关 10006 控制是否启用云端日志
        boolean logEnable = Customize.getInstance().isEnable(10006);

        if (logEnable) {
            ALog.setALogCloud(new LogCloud());

            String authCode = SdkFrameworkUtils.getAuthCode();

            //brief：使用实时策略存储云端日志。
            com.aliyun.alink.linksdk.tools.ALog.setLogStrategyType(LogStrategyType.REALTIME_STRATEGY);

            com.aliyun.alink.linksdk.tools.ALog.setLogUpload(new LogUploader());
            //设置自定义日志加密方式&存储位置
            EncryptFactory encryptFactory = new EncryptFactory();
            // The dispatcher is initialized with an encryptor built from the auth code before the
            // next step hands the same singleton to the tools ALog, so log records reaching it are
            // written through that encryptor.
            DiskCacheDispatcher.getInstance().init(
                    context,
                    encryptFactory.create(context, authCode));
            com.aliyun.alink.linksdk.tools.ALog.setLogDispatcher(DiskCacheDispatcher.getInstance());
            com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) 1);

            RpcManager.getInstance().setEnabled(true);
        }
    }

    public static void initUploaLog(Context context) {
        // Log2Cloud is initialized only on the first call that finds no cached code; later calls
        // skip straight to refreshing the identity.
        if (TextUtils.isEmpty(mAuthCode)) {
            mAuthCode = SdkFrameworkUtils.getAuthCode();
            Log2Cloud.getInstance().init(context, mAuthCode);
            ILog.e(TAG, "initUploaLog  authCode:" + mAuthCode);
        }
        // The identity lookup runs on every call and is wrapped so that any failure is only
        // logged. The identity is passed to Log2Cloud only when non-empty, but it is logged either
        // way.
        try {
            String identifyId = IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity();
            if (!TextUtils.isEmpty(identifyId)) {
                Log2Cloud.getInstance().setIdentifyId(identifyId);
            }
            ILog.e(TAG, "initUploaLog  identifyId:" + identifyId);
        } catch (Exception e) {
            ILog.e(TAG, "initUploaLog  identifyId error:" + e.getMessage());
        }
    }


}
