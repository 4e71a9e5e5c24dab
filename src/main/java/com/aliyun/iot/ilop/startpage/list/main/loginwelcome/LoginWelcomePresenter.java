/*
 * Holds nothing but the reference to its page.
 */
package com.aliyun.iot.ilop.startpage.list.main.loginwelcome;

import java.lang.ref.WeakReference;

/**
 * Presenter of the welcome page; keeps the page weakly so it never outlives it.
 */
public class LoginWelcomePresenter {

    /**
     * Set once in the constructor; get() returns null once the page has been collected, so callers
     * must check it.
     */
    public final WeakReference<LoginWelcomeContract.LoginWelcomeView> view;

    public LoginWelcomePresenter(LoginWelcomeContract.LoginWelcomeView view) {
        this.view = new WeakReference<>(view);
    }
}
