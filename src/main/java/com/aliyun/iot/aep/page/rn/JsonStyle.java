/*
 * Reads page styling from a JSON config whose "extraInfo" object holds "background", "title" and
 * "isImmersed". It turns these into backgrounds, title text and colours that contrast with the
 * background. The config comes either as a string or, through a bundle's configId, from
 * DslCacheManager's cache. Getters parse the stored JSON on each call and return null, or the base
 * class value, on bad data, so CompositeStyle can fall through to the next source.
 */
package com.aliyun.iot.aep.page.rn;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import unnamed.BaseStyle;
import unnamed.EnvConfig;
import unnamed.DslCacheManager;
import unnamed.BackgroundValue;
import unnamed.BackgroundValue.BackgroundType;

public class JsonStyle extends BaseStyle {

    public JSONObject backgroundJson;
    public JSONObject titleJson;

    public boolean immersed;

    /**
     * An empty or null config means no page config, so the page is made immersed and all JSON
     * fields stay null. A parse failure instead leaves immersed false.
     */
    public JsonStyle(String config) {
        try {
            if (TextUtils.isEmpty(config)) {
                this.immersed = true;
                return;
            }
            JSONObject object = JSON.parseObject(config).getJSONObject("extraInfo");
            this.backgroundJson = object.getJSONObject("background");
            this.titleJson = object.getJSONObject("title");
            this.immersed = object.getBooleanValue("isImmersed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JsonStyle(Bundle args) {
        this(loadConfig(args));
    }

    /**
     * Returns null when there is no configId or no cached entry, which leads to the immersed empty
     * case above.
     */
    public static String loadConfig(Bundle args) {
        if (args != null && args.getString("configId") != null) {
            return DslCacheManager.getInstance().getCached(args.getString("configId"));
        }
        return null;
    }

    @Override
    public int getBackArrowColor() {
        return getTitleColor();
    }

    @Override
    public BackgroundValue getBackground() {
        try {
            if (backgroundJson != null) {
                String type = backgroundJson.getString("type");
                if ("color".equalsIgnoreCase(type)) {
                    return new BackgroundValue(BackgroundType.Color,
                            Color.parseColor(backgroundJson.getString("color")));
                } else if ("gradient".equalsIgnoreCase(type)) {
                    return new BackgroundValue(BackgroundType.Drawable,
                            buildGradient(backgroundJson.getJSONArray("colors")));
                } else if ("image".equalsIgnoreCase(type)) {
                    return new BackgroundValue(BackgroundType.Image,
                            Uri.parse(backgroundJson.getString("url")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getErrorMessageColor() {
        return getTitleColor();
    }

    @Override
    public int[] getProgressColors() {
        try {
            if (backgroundJson != null) {
                // With fastjson, getIntValue gives 0 when "gray" is missing, so a background
                // without "gray" counts as dark and gets white progress colours.
                int gray = backgroundJson.getIntValue("gray");
                // 65 is the dark/light threshold shared with getTitleColor. For example, gray 40
                // gives a transparent-to-white progress bar, and gray 200 gives a
                // transparent-to-dark-grey one.
                if (gray < 65) {
                    return new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFF")};
                }

                return new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getProgressColors();
    }

    @Override
    public String getTitle() {
        try {
            if (titleJson != null) {
                JSONArray array = titleJson.getJSONArray("values");
                if (array != null) {
                    JSONObject object;
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        object = array.getJSONObject(i);
                        String language = object.getString("language");
                        if (EnvConfig.get("language").equalsIgnoreCase(language)) {
                            return object.getString("value");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives white text on dark backgrounds, with gray below 65, and black otherwise. The base
     * class value is used only when there is no background JSON.
     */
    @Override
    public int getTitleColor() {
        try {
            if (backgroundJson != null) {
                int gray = backgroundJson.getIntValue("gray");
                if (gray < 65) {
                    return Color.WHITE;
                }

                return Color.BLACK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getTitleColor();
    }

    @Override
    public boolean isImmersed() {
        return immersed;
    }

    /**
     * Each entry needs "color" and "percentage". Stops are sorted by GradientStop's natural
     * ordering before their colours are copied in that order. Only the colours reach the drawable,
     * and GradientDrawable spaces them evenly from bottom to top, so the percentages affect only
     * the ordering.
     */
    private GradientDrawable buildGradient(JSONArray array) {
        int[] colors = new int[array.size()];
        int size = array.size();
        GradientStop[] stops = new GradientStop[size];
        JSONObject object;
        GradientStop stop;
        for (int i = 0; i < size; i++) {
            object = array.getJSONObject(i);
            stop = new GradientStop();
            stop.color = Color.parseColor(object.getString("color"));
            stop.percentage = object.getDouble("percentage");
            stops[i] = stop;
        }
        Arrays.sort(stops);
        for (int i = 0; i < array.size(); i++) {
            colors[i] = stops[i].color;
        }
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    }


}
