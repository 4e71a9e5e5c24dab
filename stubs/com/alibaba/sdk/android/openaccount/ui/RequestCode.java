// Stand-in for the sign-in SDK's request codes of the pages it opens for a result.
package com.alibaba.sdk.android.openaccount.ui;

public class RequestCode {
    /** Captcha page (LoginDoubleCheckWebActivity) during a code check or a password reset. */
    public static final int NO_CAPTCHA_REQUEST_CODE = 1001;
    /** Captcha page during a registration. */
    public static final int REGISTER_NO_CAPTCHA_REQUEST_CODE = 1002;
    public static final int SELECT_COUNTRY_REQUEST_CODE = 1003;
    public static final int FILL_PASSWORD_REQUEST_CODE = 1004;
    public static final int CHECK_CODE_REQUEST_CODE = 1005;
}
