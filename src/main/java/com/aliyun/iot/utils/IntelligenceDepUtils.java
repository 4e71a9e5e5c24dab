/*
 * Checks once whether the IoT API client class can be loaded and caches the answer in a nullable
 * Boolean.
 */
package com.aliyun.iot.utils;

/**
 * Looks up once whether the IoT API client is in the app, so the scene data layer can talk to the
 * cloud through it.
 */
public class IntelligenceDepUtils {
    private static final String API_CLIENT = "com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient";
    /**
     * Null means the check has not run yet.
     */
    private static Boolean hasApiClient;

    /**
     * Synchronized, so concurrent first calls run Class.forName only once.
     */
    public static synchronized void initEnv() {
        if (hasApiClient == null) {
            try {
                Class.forName(API_CLIENT);
                hasApiClient = true;
            } catch (ClassNotFoundException e) {
                hasApiClient = false;
            }
        }
    }

    public static boolean hasApiClient() {
        // Calls initEnv itself, so callers need no earlier setup.
        initEnv();
        return hasApiClient;
    }
}
