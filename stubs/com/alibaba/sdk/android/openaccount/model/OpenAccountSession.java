// Stand-in for the OpenAccount session: reads the session kept by the sign-in stand-in (LoginBusiness).
package com.alibaba.sdk.android.openaccount.model;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class OpenAccountSession {
    public boolean isLogin() {
        return LoginBusiness.isLogin();
    }

    /** Null while nobody is signed in. */
    public String getUserId() {
        UserInfo user = LoginBusiness.getUserInfo();
        return user == null ? null : user.userId;
    }
}
