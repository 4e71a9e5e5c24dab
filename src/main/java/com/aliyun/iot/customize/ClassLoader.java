/*
 * Lookup side of the class registry: a Fragment, an Activity or the bare Class, found by short
 * name.
 */
package com.aliyun.iot.customize;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Finds a class registered in a {@link ClassStore} by its short name.
 */
public interface ClassLoader {
    Fragment findFragment(String name);

    Activity findActivity(String name);

    Class findClass(String name);
}
