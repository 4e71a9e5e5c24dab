/*
 * Keeps the id in a public static field, so it lasts only as long as the process and any code can
 * overwrite it directly.
 */
package com.aliyun.iot.utils;

/**
 * The home the user has selected, kept for this process by the home page; cleared on logout.
 */
public class UserHomeCachHelper {
    public static String homeID = "";

    /** The selected home's id, "" before a home is selected. */
    public static String userSelectHomeId() {
        return homeID;
    }
}
