// Stand-in for the OpenAccount sign-in SDK's settings: keeps the third-party sign-in keys it is given and the
// offline-login switch (off).
package com.alibaba.sdk.android.openaccount;

public class ConfigManager {
    private static ConfigManager sInstance = new ConfigManager();

    public String twitterKey;
    public String twitterSecret;
    public String googleClientId;
    public String facebookId;
    /** Offline login (no network check before logging in) is off. */
    public boolean supportOfflineLogin;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public void setTwitterConfig(String key, String secret) {
        twitterKey = key;
        twitterSecret = secret;
    }

    public void setGoogleClientId(String clientId) {
        googleClientId = clientId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public boolean isSupportOfflineLogin() {
        return supportOfflineLogin;
    }
}
