// Stand-in for the sign-in SDK's answer to an e-mail code check (registration or password reset).
package com.alibaba.sdk.android.openaccount.ui.model;

public class EmailRegisterResult {
    /** Proves the checked code to the next call. */
    public String emailToken;
}
