/*
 * Feeds data to the personal home page by posting results to the Handler passed to the
 * constructor. Notification requests go out through the API client, and their replies go to a
 * listener built on that same Handler. User info is read locally and posted directly. The upgrade
 * check stores version details in MineSPUtils before posting the result, so readers of those keys
 * see data at least as new as the message.
 */
package com.aliyun.iot.ilop.page.mine.home.business;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.bean.UpgradeVersionInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.home.business.listener.MineHomePageBusinessListener;
import com.aliyun.iot.ilop.page.mine.utils.MineSPUtils;
import com.aliyun.iot.utils.upgrade.UpgradeHelper;

import okhttp3.Call;
import okhttp3.Response;

public class MineHomePageFragmentBusiness {

    public static final String TAG = "MineHomePageFragmentBusiness";

    public static final String ENVKEY_PRODUCT_FLAVOR = "product_flavor";

    public IoTAPIClient mIoTAPIClient;
    public Handler mHandler;
    public MineHomePageBusinessListener mListener;

    /**
     * The listener and the direct posts share one Handler, so network replies and local results
     * reach the same target.
     */
    public MineHomePageFragmentBusiness(Handler handler) {
        mListener = new MineHomePageBusinessListener(handler);
        mHandler = handler;
        mIoTAPIClient = new IoTAPIClientFactory().getClient();
    }

    /**
     * 获取基础的IoTRequestBuilder
     */
    private IoTRequestBuilder getBaseIoTRequestBuilder() {
        IoTRequestBuilder builder = new IoTRequestBuilder();
        // Every request starts at API version 1.0.1 with iotAuth; callers may override the
        // version, as requestNotify does with 1.0.2.
        builder.setAuthType("iotAuth").setApiVersion("1.0.1");
        return builder;
    }

    /**
     * 获取通知
     */
    public void requestNotify() {
        // With no client, neither notification request is sent and nothing is posted.
        if (mIoTAPIClient == null) {
            return;
        }
        IoTRequest request = getBaseIoTRequestBuilder().setApiVersion("1.0.2").setPath("/uc/system/reminding/get").build();
        mIoTAPIClient.send(request, mListener);
        // Only this request sets the scheme explicitly; the first keeps the builder's default.
        IoTRequest requestFeedBack = getBaseIoTRequestBuilder().setApiVersion("1.0.1").setScheme(Scheme.HTTPS).setPath("/feedback/redpoint/get").build();
        mIoTAPIClient.send(requestFeedBack, mListener);
    }

    /**
     * 获取用户信息
     */
    public void requestPersonInfo() {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        // If there is no user info or no handler, it reports failure (when there is a handler to tell) and sends
        // no user payload.
        if (null==userInfo || null==mHandler) {
            ILog.e(TAG,"用户信息获取失败");
            if (null != mHandler) {
                Message.obtain(mHandler, 131075).sendToTarget();
            }
            return;
        }
        // The UserInfo object travels as the message's obj for the receiver to read.
        Message.obtain(mHandler,65539,userInfo).sendToTarget();
    }

    /**
     * 获取升级信息
     */
    public void requestUpgradeInfo(){
        // A new helper is made on each call, so each check registers its own callback.
        UpgradeHelper upgradeHelper = new UpgradeHelper();
        upgradeHelper.setOnCheckUpdateAppListener(new UpgradeHelper.CheckUpdateAppListener() {
            @Override
            public void Success(Call call, Response response) {
                // Without a handler the response is dropped, and no version data is stored.
                if (null == mHandler) {
                    return;
                }
                try {
                    JSON jsonData = JSON.parseObject(response.body().string());
                    ILog.e(TAG,"upgrade info:" + jsonData.toJSONString());
                    // The parsed body is serialized again so fastjson can map it onto
                    // UpgradeVersionInfo.
                    UpgradeVersionInfo upgradeVersionInfo = JSON.parseObject(jsonData.toJSONString(), UpgradeVersionInfo.class);
                    JSON upgradeDescJSON = new JSONObject(upgradeVersionInfo.desc);

                    //判断是不是显示过。
                    int oldVersionCode =
                            Integer.valueOf(
                                    MineSPUtils.getString("KEY_VERSIONCODE", "-1"));
                    // The default "-1" makes the first check set the flag; for example, stored 5
                    // against server 5 leaves the flag untouched rather than resetting it to
                    // false.
                    if(oldVersionCode < upgradeVersionInfo.versionCode){
                        //标识改为true，显示小红点。
                        MineSPUtils.putString("KEY_VERSION_NOTIFY", "true");
                    }

                    //保存版本文本，显示升级弹框使用。
                    MineSPUtils.putString("KEY_VERSIONCODE", String.valueOf(upgradeVersionInfo.versionCode));
                    MineSPUtils.putString("KEY_VERSIONNAME", upgradeVersionInfo.versionName);
                    MineSPUtils.putString("KEY_VERSION_DESC", upgradeDescJSON.toJSONString());
                    MineSPUtils.putString("KEY_VERSION_APKURL", upgradeVersionInfo.apkUrl);

                    Message.obtain(mHandler,65538,upgradeVersionInfo)
                            .sendToTarget();
                } catch (Exception e) {
                    // Any parse failure, including a non-numeric stored version code, ends here
                    // and posts the failure code instead of the info.
                    ILog.e(TAG,"升级检查请求失败！",e);
                    Message.obtain(mHandler,131074)
                            .sendToTarget();
                }
            }

            @Override
            public void Fial() {
                ILog.e(TAG,"升级检查请求失败！");
                Message.obtain(mHandler,131074)
                        .sendToTarget();
            }
        });
        upgradeHelper.requestUpgradeInfo();
    }
}
