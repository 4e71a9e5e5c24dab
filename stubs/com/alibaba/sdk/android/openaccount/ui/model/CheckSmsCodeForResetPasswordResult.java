// Stand-in for the sign-in SDK's answer to a reset code check: the token that lets the password page set the
// new password.
package com.alibaba.sdk.android.openaccount.ui.model;

public class CheckSmsCodeForResetPasswordResult {
    public String token;
    /** Trust token to send again after a captcha. */
    public String smsCheckTrustToken;
    /** Captcha page address, when the server asks for one (the stand-in server never does). */
    public String clientVerifyData;
}
