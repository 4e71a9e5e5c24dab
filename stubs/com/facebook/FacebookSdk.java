// Stand-in for the Facebook SDK: keeps the application id it is given (Facebook sign-in is not rebuilt).
package com.facebook;

public class FacebookSdk {
    private static String sApplicationId;

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static void resetForTests() {
        sApplicationId = null;
    }
}
