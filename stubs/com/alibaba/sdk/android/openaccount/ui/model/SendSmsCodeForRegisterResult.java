// Stand-in for the sign-in SDK's answer to sending a register SMS code (captcha fields stay empty: the stand-in
// server asks for no captcha).
package com.alibaba.sdk.android.openaccount.ui.model;

public class SendSmsCodeForRegisterResult {
    public String checkCodeId;
    public String checkCodeUrl;
    public String clientVerifyData;
}
