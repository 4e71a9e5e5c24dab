// Stand-in for the sign-in SDK's answer to sending an e-mail code; checkCodeResult carries a captcha request
// (never sent by the stand-in server).
package com.alibaba.sdk.android.openaccount.ui.model;

public class SendEmailResult {
    public CheckCodeResult checkCodeResult;

    public static class CheckCodeResult {
        public String clientVerifyData;
    }
}
