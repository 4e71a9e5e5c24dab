/*
 * Registry mapping names to class-name strings, grouped by a type string. findFragment
 * instantiates from the "fragment" group and throws RuntimeException when the group or name is
 * missing. findClass searches every group for a name and loads it with Class.forName. findActivity
 * returns null for any name.
 */
package com.aliyun.iot.customize;

import android.support.v4.app.Fragment;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ModuleClassManager implements ClassLoader, ClassStore {
    public Map<String, Map<String, String>> classes = new HashMap<>();

    @Override
    public void registerClass(String type, String name, String path) {
        // The first registration for a type creates its inner map; a repeated name in the same
        // type replaces the earlier path.
        if (!classes.containsKey(type)) {
            Map t = new HashMap<String, String>();
            t.put(name, path);
            classes.put(type, t);
        } else {
            Map t = classes.get(type);
            t.put(name, path);
        }
    }

    @Override
    public BaseFragment findFragment(String name) {
        BaseFragment fragment = null;
        Map<String, String> fmap = classes.get("fragment");
        if (fmap != null) {
            if (fmap.containsKey(name)) {
                fragment = (BaseFragment)Fragment
                        .instantiate(AApplication.getInstance(), fmap.get(name));
            } else {
                // Unregistered names fail loudly rather than returning null, unlike findClass.
                throw new RuntimeException("fragment is not registered: " + name);
            }
        } else {
            throw new RuntimeException("no fragment registered");
        }
        return fragment;
    }

    @Override
    public BaseActivity findActivity(String name) {
        BaseActivity activity = null;
        return activity;
    }

    @Override
    public Class findClass(String name) {
        Class clx = null;
        for (Map.Entry<String, Map<String, String>> item : classes.entrySet()) {
            for (String path : item.getValue().keySet()) {
                // The loop variable holds a registered name, and its mapped path is what gets
                // loaded.
                if (path.equals(name)) {
                    String clsName = item.getValue().get(name);
                    try {
                        clx = Class.forName(clsName);
                        return clx;
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        // Break leaves only the current group's loop, so the search goes on in the
                        // remaining groups.
                        break;
                    }
                }
            }
        }
        return clx;
    }
}
