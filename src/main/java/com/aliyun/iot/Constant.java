package com.aliyun.iot;

/**
 * App-wide state flags.
 */
public class Constant {
    /**
     * True while the account is being logged out or removed; cleared on each successful login.
     * Unbind notices that arrive meanwhile are not acted on.
     */
    public static volatile boolean isLogout = false;
}
