/*
 * The view interface declares no methods, so a presenter has nothing to call on it.
 */
package com.aliyun.iot.ilop.startpage.list.main.loginwelcome;

/**
 * Welcome page: the view opens the country list or the sign-in pages itself.
 */
public interface LoginWelcomeContract {

    interface LoginWelcomeView {
    }
}
