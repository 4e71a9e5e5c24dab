// Stand-in for the SDK's global environment settings: API/bone environment, auth code and the
// IoTSmart init config, kept in memory.
package com.aliyun.iot.aep.sdk.framework.config;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class GlobalConfig {
    private static GlobalConfig sInstance = new GlobalConfig();

    private String apiEnv;
    private String boneEnv;
    /** The SDK's default auth code (the one the security guard's key image is built for) until the app sets one. */
    private String authCode = "china_production";
    private IoTSmart.InitConfig initConfig;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public String getApiEnv() {
        return apiEnv;
    }

    public void setApiEnv(String apiEnv) {
        this.apiEnv = apiEnv;
    }

    public void setBoneEnv(String boneEnv) {
        this.boneEnv = boneEnv;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /** The config given to IoTSmart.init; null before that. */
    public IoTSmart.InitConfig getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(IoTSmart.InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public static void resetForTests() {
        sInstance = new GlobalConfig();
    }
}
