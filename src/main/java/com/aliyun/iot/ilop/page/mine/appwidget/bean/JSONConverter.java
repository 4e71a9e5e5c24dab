/*
 * Both public methods end in toList, which parses a JSON array into AppWidgetScene objects with
 * fastjson. The result is always a new ArrayList, and it is empty when parsing gives null.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the scenes of the cloud's replies into widget scenes.
 */
public class JSONConverter {

    /** A scene list page ({"scenes": [...], ...}); an empty list when it holds none. */
    public static ArrayList<AppWidgetScene> getSceneList(String json) {
        JSONObject page = JSON.parseObject(json);
        if (null == page || null == page.get("scenes")) {
            return new ArrayList<>();
        }
        // The scenes value is turned back into JSON text so that toList can parse it as an array.
        return toList(JSON.toJSONString(page.get("scenes")));
    }

    /** The scenes pinned to the home-screen widget (a JSON array). */
    public static ArrayList<AppWidgetScene> getAppWidgetScene(String json) {
        return toList(json);
    }

    private static ArrayList<AppWidgetScene> toList(String array) {
        List<AppWidgetScene> list = JSON.parseArray(array, AppWidgetScene.class);
        // Copying into a new ArrayList gives the ArrayList type the callers expect.
        return null == list ? new ArrayList<AppWidgetScene>() : new ArrayList<>(list);
    }
}
