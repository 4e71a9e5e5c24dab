/*
 * Runnable that, when run, taps the given activity's start-login button if the login SDK reports
 * no logged-in user.
 */
package com.aliyun.iot.ilop.startpage.list.main.loginwelcome;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;

class LoginStateChecker implements Runnable {

    private final LoginWelcomeActivity activity;

    public LoginStateChecker(LoginWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!LoginBusiness.isLogin()) {
            activity.btnLoginStart.performClick();
        }
    }
}
