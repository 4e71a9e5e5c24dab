package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDiscoveryFilter;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.data.discovery.DiscoveryConfig;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.ilop.ILog;

public class DeviceHelper {
    public static final String TAG = "DeviceHelper";
    public static final String PREFIX_PLUGIN = "link://router/";

    /// 自动发现设备
    public static  void discoveryDevices() {
        // A null model name makes the filter accept every device; 40000 ms is the timeout after
        // which discovery stops.
        discoveryDevices(null, 40000);
    }

    /**
     * 初始化设备管理器
     */
    public static void init(){
        Router.getInstance().addUrlInterceptor(new Router.UrlInterceptor() {
            @Override
            public RouterRequest onIntercept(RouterRequest req) {

                /// 拦截插件路由, 搜索设备
                String url = req.getUrl();
                if (url != null && url.startsWith(PREFIX_PLUGIN) ) {
                    ALog.d(TAG, "enter " + url);
                    boolean isOn = false;
                    //获取开关状态
                    if(!"production".equals(GlobalConfig.getInstance().getInitConfig().getProductEnv())){
                        SharedPreferences devicePleaseFindSp =  AApplication.getInstance().getApplicationContext().getSharedPreferences("discovery_setting", Context.MODE_PRIVATE) ;
                        int isDiscoveryOn = devicePleaseFindSp.getInt("discovery_on", 1);
                        isOn = (isDiscoveryOn > 0);
                    }else{
                        isOn = true;
                    }
                    ALog.d(TAG, "addUrlInterceptor onIntercept DeviceHelper.discoveryDevices isDiscoveryOn:" + isOn);

                    if (isOn) {
                        //开
                        DeviceHelper.discoveryDevices();
                    }
                }
                // The request is always returned unchanged, so this interceptor never blocks or
                // rewrites navigation.
                return req;
            }
        });
    }

    /**
     * 提供业务方手动停止发现设备接口
     */
    public static void stopDiscoverDevices(){
        // Exceptions from the SDK are dropped, so a failed stop does not propagate to the caller.
        try {
            TmpSdk.getDeviceManager().stopDiscoverDevices();
        }catch (Exception e){
        }
    }

    /**
     * 设置发现设备相关参数
     * @param expectModelName 期望发现设备model名，为空时发现所有设备
     * @param discoveryTimeout 期望发现设备时长(单位毫秒), 超时后会停止发现设备
     */
    public static void discoveryDevices(final String expectModelName, final long discoveryTimeout) {
        ILog.d(TAG, "discoveryDevices");
        try {
            // 配置发现参数
            DiscoveryConfig discoveryConfig = new DiscoveryConfig();
            DiscoveryConfig.DiscoveryParams discoveryParams = new DiscoveryConfig.DiscoveryParams();
            // LOW_LATENCY is the strategy used for every discovery started here.
            discoveryParams.discoveryStrategy = DiscoveryConfig.DiscoveryStrategy.LOW_LATENCY;
            discoveryConfig.discoveryParams = discoveryParams;

            // 配置过滤的条件, 此处: 只处理指定产品的设备
            IDiscoveryFilter discoveryFilter = new IDiscoveryFilter() {

                /// 返回true, 才处理
                @Override
                public boolean doFilter(DeviceBasicData deviceBasicData) {
                    // 过滤逻辑
                    //      1) modelType为空, 那么, 发现所有设备
                    //      2) model 匹配
                    if (TextUtils.isEmpty(expectModelName)) {
                        return true;
                    } else {
                        // An exact, case-sensitive comparison with the device's model type.
                        return expectModelName.equals(deviceBasicData.getModelType());
                    }
                }
            };

            // 发现设备
            TmpSdk.getDeviceManager().discoverDevices(null, false, discoveryTimeout, discoveryConfig, discoveryFilter,
                    // 发现过程监听器
                    new IDevListener() {
                @Override
                public void onSuccess(Object data, OutputParams outputParams) {
                    // Success and failure are only logged; discovered devices are not handed back
                    // to the caller of this method.
                    ILog.d(TAG, "IDevListener#onSuccess");
                }

                @Override
                public void onFail(Object data, ErrorInfo error) {
                    ILog.w(TAG, "IDevListener#onFail");
                }
            });

        } catch (Exception e) {
        }
    }
}
