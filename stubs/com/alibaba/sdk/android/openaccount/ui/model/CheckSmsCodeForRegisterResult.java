// Stand-in for the sign-in SDK's answer to a register code check: the token that lets the password page
// register the account.
package com.alibaba.sdk.android.openaccount.ui.model;

public class CheckSmsCodeForRegisterResult {
    public String token;
    /** Captcha page address, when the server asks for one (the stand-in server never does). */
    public String clientVerifyData;
}
