/*
 * Holds permission name strings as constants in a nested permission class, so code refers to them
 * by field name.
 */
package com.aliyun.iot.living;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.smarthome.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.example.smarthome.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.example.smarthome.permission.MIPUSH_RECEIVE";
    }
}
