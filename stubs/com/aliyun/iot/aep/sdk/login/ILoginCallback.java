// Stand-in for the SDK's login callback of LoginBusiness (OAuth login).
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
