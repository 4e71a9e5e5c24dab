// Stand-in for the SDK's entry point: init records the config (region, push, environment, debug)
// and marks the SDK initialised; the services behind it are the other stand-ins.
package com.aliyun.iot.aep.sdk;

import android.app.Application;
import android.util.Log;

import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;

public class IoTSmart {
    public static final String TAG = "IoTSmart";
    private static boolean sInitialized;

    /**
     * The application argument is ignored here, while the SDK's own init needs it to start its
     * services.
     */
    public static void init(Application application, InitConfig config) {
        GlobalConfig.getInstance().setInitConfig(config);
        sInitialized = true;
        Log.d(TAG, "init productEnv=" + config.getProductEnv() + " debug=" + config.debug);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** The app language, e.g. "en-US". */
    public static String getLanguage() {
        return LanguageManager.getAppLanguage();
    }

    public static void resetForTests() {
        sInitialized = false;
    }

    public static class InitConfig {
        public int regionType;
        public String productEnv;
        public boolean debug;
        public PushConfig pushConfig;

        public InitConfig setRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public InitConfig setProductEnv(String productEnv) {
            this.productEnv = productEnv;
            return this;
        }

        public String getProductEnv() {
            return productEnv;
        }

        public InitConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitConfig setPushConfig(PushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }
    }

    public static class PushConfig {
        public String fcmApplicationId;
        public String fcmSendId;
        public String xiaomiAppId;
        public String xiaomiAppkey;
        public String oppoAppKey;
        public String oppoAppSecret;
    }
}
