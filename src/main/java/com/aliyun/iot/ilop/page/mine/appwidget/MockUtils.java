/*
 * Builds sample widget data with no network call. Each method makes count entries, with ids
 * numbered from 0 and names from 1; a count of 0 or less gives an empty list. Every device gets
 * one switch, PowerSwitch, which is on.
 */
package com.aliyun.iot.ilop.page.mine.appwidget;

import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.PropertyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample widget data for the contracts' mock presenters (page layout work without a cloud).
 */
public class MockUtils {

    public static List<AppWidgetDevice> mockDevices(int count) {
        List<AppWidgetDevice> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppWidgetDevice device = new AppWidgetDevice();
            device.iotId = "mock_device_" + i;
            device.productKey = "mock_product";
            device.netType = "NET_WIFI";
            device.nickName = "Device " + (i + 1);
            // getSwitchList returns the device's own list, so adding to it puts the switch on the
            // device.
            device.getSwitchList().add(new PropertyBean("PowerSwitch", "Power", true));
            list.add(device);
        }
        return list;
    }

    public static List<AppWidgetScene> mockScenes(int count) {
        List<AppWidgetScene> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppWidgetScene scene = new AppWidgetScene();
            scene.id = "mock_scene_" + i;
            // For i = 0 this gives id mock_scene_0 and name Scene 1.
            scene.name = "Scene " + (i + 1);
            scene.enable = true;
            scene.valid = true;
            list.add(scene);
        }
        return list;
    }
}
