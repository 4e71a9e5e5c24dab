// Stand-in for the sign-in SDK's login answer: the session the server started (its data keys have these names).
package com.alibaba.sdk.android.openaccount.model;

public class LoginResult {
    public String sid;
    public String userId;
    public String loginId;
    public String nick;
    public String mobile;
    public String mobileLocationCode;
    public String email;
}
