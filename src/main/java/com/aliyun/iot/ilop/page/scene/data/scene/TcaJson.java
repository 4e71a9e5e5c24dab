/*
 * Converts scene parts to and from the cloud's JSON arrays. actionsToJson and conditionsToJson
 * pick each part's uri by its class and build params by writing the part with Gson and reading
 * that into a fastjson JSONObject. fromJson reverses this, choosing the class from uri and reading
 * params into it. Two uris map back to DevicePropertyAction and two to SceneAction, so reading
 * loses whether a part was a trigger or an action; the list it came from decides that.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * How the parts of a scene travel to and from the cloud: each part is {"uri": its kind, "params":
 * its fields}. A device property is set as an action and compared as a trigger or condition; a
 * scene action switches an automation when it is part of a manual scene and runs a scene when it
 * is part of an automation.
 */
public final class TcaJson {
    public static final String SET_PROPERTY = "action/device/setProperty";
    public static final String INVOKE_SERVICE = "action/device/invokeService";
    public static final String DEVICE_MESSAGE = "action/device/message";
    public static final String SWITCH_AUTOMATION = "action/automation/setSwitch";
    public static final String RUN_SCENE = "action/scene/trigger";
    public static final String SEND_MESSAGE = "action/mq/send";
    public static final String DEVICE_PROPERTY = "condition/device/property";
    public static final String TIMER = "trigger/timer";
    public static final String TIME_RANGE = "condition/timeRange";
    public static final String SUN = "trigger/weather/sun";
    public static final String TEMPERATURE = "trigger/weather/temperature";
    public static final String HUMIDITY = "trigger/weather/humidity";

    /** Whole numbers stay whole on their way into the JSON maps. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private TcaJson() {
    }

    /**
     * An empty list gives an empty array. A part outside the action classes, such as a TimeAction,
     * throws IllegalArgumentException and no array is returned.
     */
    public static JSONArray actionsToJson(List<? extends TCA> parts, boolean inAutomation) {
        JSONArray array = new JSONArray();
        for (TCA part : parts) {
            array.add(toJson(part, uriOfAction(part, inAutomation)));
        }
        return array;
    }

    /**
     * Works like actionsToJson, but a SceneAction or a DeviceServiceAction here throws.
     */
    public static JSONArray conditionsToJson(List<? extends TCA> parts) {
        JSONArray array = new JSONArray();
        for (TCA part : parts) {
            array.add(toJson(part, uriOfCondition(part)));
        }
        return array;
    }

    /** The parts of a cloud list; parts of an unknown kind are left out. */
    public static List<TCA> fromJson(List<?> array) {
        List<TCA> parts = new ArrayList<>();
        // Null input gives an empty list, never null.
        if (array == null) {
            return parts;
        }
        for (Object item : array) {
            // Entries that are not maps are skipped without notice.
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> json = (Map<?, ?>) item;
            // A missing uri becomes the string "null", which matches no case, so that entry is
            // skipped.
            Class<? extends TCA> type = typeOf(String.valueOf(json.get("uri")));
            if (type != null) {
                // Passing through JSON text lets Gson fill the typed fields from any map; with the
                // number policy above, 5 in an Object field arrives as 5L.
                parts.add(GSON.fromJson(GSON.toJson(json.get("params")), type));
            }
        }
        return parts;
    }

    private static JSONObject toJson(TCA part, String uri) {
        JSONObject json = new JSONObject();
        json.put("uri", uri);
        // Gson leaves out null fields by default, so params holds only the fields that were set.
        json.put("params", GSON.fromJson(GSON.toJson(part), JSONObject.class));
        return json;
    }

    private static String uriOfAction(TCA part, boolean inAutomation) {
        if (part instanceof DevicePropertyAction) {
            return SET_PROPERTY;
        } else if (part instanceof DeviceServiceAction) {
            return INVOKE_SERVICE;
        } else if (part instanceof DeviceMessageAction) {
            return DEVICE_MESSAGE;
        } else if (part instanceof SceneAction) {
            return inAutomation ? RUN_SCENE : SWITCH_AUTOMATION;
        } else if (part instanceof SmsAction) {
            return SEND_MESSAGE;
        }
        throw new IllegalArgumentException("not an action: " + part);
    }

    private static String uriOfCondition(TCA part) {
        if (part instanceof DevicePropertyAction) {
            return DEVICE_PROPERTY;
        } else if (part instanceof TimeAction) {
            return TIMER;
        } else if (part instanceof TimePeriodAction) {
            return TIME_RANGE;
        } else if (part instanceof AtmosphereSunAction) {
            return SUN;
        } else if (part instanceof AtmosphereTemperatureAction) {
            return TEMPERATURE;
        } else if (part instanceof AtmosphereHumidityAction) {
            return HUMIDITY;
        }
        throw new IllegalArgumentException("not a condition: " + part);
    }

    private static Class<? extends TCA> typeOf(String uri) {
        // uri is never null here, because fromJson passes it through String.valueOf.
        switch (uri) {
            case SET_PROPERTY:
            case DEVICE_PROPERTY:
                return DevicePropertyAction.class;
            case INVOKE_SERVICE:
                return DeviceServiceAction.class;
            case DEVICE_MESSAGE:
                return DeviceMessageAction.class;
            case SWITCH_AUTOMATION:
            case RUN_SCENE:
                return SceneAction.class;
            case SEND_MESSAGE:
                return SmsAction.class;
            case TIMER:
                return TimeAction.class;
            case TIME_RANGE:
                return TimePeriodAction.class;
            case SUN:
                return AtmosphereSunAction.class;
            case TEMPERATURE:
                return AtmosphereTemperatureAction.class;
            case HUMIDITY:
                return AtmosphereHumidityAction.class;
            // Unknown kinds give null, and fromJson drops them.
            default:
                return null;
        }
    }
}
