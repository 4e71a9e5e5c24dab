// Stand-in for the sign-in SDK's UI configuration: which page class each sign-in flow opens (the app plugs its own
// pages in at start-up) and the status bar mode of the SDK's pages.
package com.alibaba.sdk.android.openaccount.ui;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.RegisterActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordActivity;
import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordPasswordActivity;

public class OpenAccountUIConfigs {
    /** Dark status bar icons on the SDK's pages (they are dark themselves, so off). */
    public static boolean statusBarDarkMode;

    public static class AccountPasswordLoginFlow {
        public static Class<? extends LoginActivity> loginActivityClazz = LoginActivity.class;
    }

    public static class MobileRegisterFlow {
        public static Class<? extends RegisterActivity> mobileRegisterActivityClazz = RegisterActivity.class;
        /** Opened with extras "token" (from the register code check) and "loginId"; RESULT_OK once registered. */
        public static Class<?> registerFillPasswordActivityClazz = RegisterFillPasswordActivity.class;
    }

    public static class MobileResetPasswordLoginFlow {
        /** "Forgot password" page: phone number or e-mail, sends the reset code. */
        public static Class<?> resetPasswordActivityClazz = ResetPasswordActivity.class;
        /**
         * Page that takes the reset code; the SDK has none of its own, the app sets it. Opened for a result with
         * extras "type" = "reset_password_phone" ("mobileLocationCode", "mobile") or "reset_password_mail" ("mail"),
         * and "entrance"; RESULT_OK once the password is changed.
         */
        public static Class<?> checkCodeActivityClazz;
        /** Opened with extras "token" (from the reset code check), "loginId", "entrance"; RESULT_OK when changed. */
        public static Class<?> resetPasswordPasswordActivityClazz = ResetPasswordPasswordActivity.class;
    }

    public static class EmailResetPasswordLoginFlow {
        /** Opened with extras "email", "emailToken" (the checked code), "entrance"; RESULT_OK when changed. */
        public static Class<?> resetPasswordActivityClazz = EmailResetPasswordActivity.class;
    }

    public static void resetForTests() {
        statusBarDarkMode = false;
        AccountPasswordLoginFlow.loginActivityClazz = LoginActivity.class;
        MobileRegisterFlow.mobileRegisterActivityClazz = RegisterActivity.class;
        MobileRegisterFlow.registerFillPasswordActivityClazz = RegisterFillPasswordActivity.class;
        MobileResetPasswordLoginFlow.resetPasswordActivityClazz = ResetPasswordActivity.class;
        MobileResetPasswordLoginFlow.checkCodeActivityClazz = null;
        MobileResetPasswordLoginFlow.resetPasswordPasswordActivityClazz = ResetPasswordPasswordActivity.class;
        EmailResetPasswordLoginFlow.resetPasswordActivityClazz = EmailResetPasswordActivity.class;
    }
}
