/*
 * Converts a device's local timer list between JSON and LocalTimer objects in both directions.
 * Incoming text is either a response envelope read from its data object (fromJSON) or a
 * subscription event read from its items object (fromSubEvent), and both pass that inner object to
 * the JSONObject overload of parseLocalTimer. Outgoing, toJSON wraps the output of the
 * LocalTimerData overload with the device id. That overload relies on the shared property
 * description from LocalTimingApi to choose which keys each timer carries and to fill in
 * properties a timer lacks.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.push.utils.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalTimerData {
    public List<LocalTimer> items = new ArrayList<>();

    public static class LocalTimer {
        public String timer = "";
        public int enable = 0;
        public int valid = 0;
        /**
         * These defaults stay when the incoming timer omits the key and are written back
         * unchanged, for example -1 for a missing TimezoneOffset when the property data has a
         * timezone.
         */
        public int timezoneOffset = -1;

        public String targets = "";

        /**
         * Collects every timer key other than the five named fields, such as a powerstate value of
         * 1; on output these key names also form the Targets string.
         */
        public Map<String, Object> property = new HashMap<>();
    }

    public static LocalTimerData fromJSON(String json) {
        LocalTimerData ret = new LocalTimerData();
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            Integer code = jsonObject.getInteger("code");
            // A non-200 code yields an empty object rather than null. A missing code fails on
            // unboxing and, like any other parse failure, yields null, so callers must tell these
            // two results apart.
            if (code != 200) return ret;

            jsonObject = jsonObject.getJSONObject("data");
            parseLocalTimer(jsonObject, ret);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public static LocalTimerData fromSubEvent(String json) {
        LocalTimerData ret = new LocalTimerData();
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            JSONObject items = jsonObject.getJSONObject("items");
            JSONObject jsonObjectLocalTimer = items.getJSONObject("LocalTimer");
            // Returns null when the event has no LocalTimer entry; a missing items object throws
            // and also ends in null.
            if (jsonObjectLocalTimer == null) return null;

            parseLocalTimer(jsonObject.getJSONObject("items"), ret);
            return ret;
        } catch (Exception E) {
            return null;
        }
    }

    public static void parseLocalTimer(JSONObject itemsObject, LocalTimerData ret) {
        for (String keyLocalTimer : itemsObject.keySet()) {
            if (keyLocalTimer.equals("LocalTimer")) {
                JSONObject localTimerObject = itemsObject.getJSONObject(keyLocalTimer);
                JSONArray localTimerArray = localTimerObject.getJSONArray("value");
                for (int i = 0; i < localTimerArray.size(); i++) {
                    JSONObject timerObject = localTimerArray.getJSONObject(i);
                    LocalTimer item = new LocalTimer();
                    for (String k : timerObject.keySet()) {
                        if (k.equals("Timer")) {
                            // A cast throws when a value has another type. fromJSON and
                            // fromSubEvent turn that into a null result, while a direct caller
                            // receives the exception.
                            item.timer = (String) timerObject.get(k);
                        } else if (k.equals("Enable")) {
                            item.enable = (Integer) timerObject.get(k);
                        } else if (k.equals("IsValid")) {
                            item.valid = (Integer) timerObject.get(k);
                        } else if (k.equals("Targets")) {
                            item.targets = (String) timerObject.get(k);
                        } else if (k.equals("TimezoneOffset")) {
                            item.timezoneOffset = (Integer) timerObject.get(k);
                        } else {
                            item.property.put(k, timerObject.get(k));
                        }
                    }
                    ret.items.add(item);
                }
            }
        }
    }

    public static String toJSON(String iotid, LocalTimerData data) {
        JSONObject ret = new JSONObject();
        ret.put("iotId", iotid);
        JSONObject items = parseLocalTimer(data);
        ret.put("items", items);
        return ret.toJSONString();
    }

    public static JSONObject parseLocalTimer(LocalTimerData data) {
        JSONObject items = new JSONObject();

        JSONArray localTimerArray = new JSONArray();
        for (int i = 0; i < data.items.size(); ++i) {
            LocalTimer timer = data.items.get(i);
            JSONObject timerObject = new JSONObject();
            List<String> propertyList = new ArrayList<>();
            for(String property : timer.property.keySet()) {
                timerObject.put(property, timer.property.get(property));
                propertyList.add(property);
            }
            // Targets is built from the property map's key names, not from the stored targets
            // field. Properties powerstate and PowerSwitch give both names joined by a comma in
            // the map's iteration order, and an empty map gives an empty string.
            String targets = propertyList.size() > 0 ? TextUtils.join(",", propertyList) : "";
            // The fixed keys are written after the properties, so a property with the same name,
            // such as Timer, is overwritten.
            timerObject.put("Timer", timer.timer);
            timerObject.put("Enable", timer.enable);
            timerObject.put("IsValid", timer.valid);
            if (LocalTimingApi.getInstance().getPropertiesData().hasTarget) {
                timerObject.put("Targets", targets);
            }
            if (LocalTimingApi.getInstance().getPropertiesData().hasTimezone) {
                timerObject.put("TimezoneOffset", timer.timezoneOffset);
            }

            // Fill properties missing from the timer with their minimum (or 0) value
            for (PropertiesData.Property property : LocalTimingApi.getInstance().getPropertiesData().list) {
                // Identifiers that are already set, including the fixed keys, keep their values.
                // For a missing int property whose specs min is 16, the timer gets 16; with no min
                // it gets 0.
                if (timerObject.containsKey(property.identifier)) continue;
                String minValue = property.specs.get("min");
                if (minValue == null) minValue = "0";
                try {
                    if ("bool".equals(property.type) || "enum".equals(property.type)) {
                        timerObject.put(property.identifier, 0);
                    } else if ("int".equalsIgnoreCase(property.type)) {
                        timerObject.put(property.identifier, Integer.parseInt(minValue));
                    } else if ("float".equalsIgnoreCase(property.type)) {
                        timerObject.put(property.identifier, Float.parseFloat(minValue));
                    } else if ("double".equals(property.type)) {
                        timerObject.put(property.identifier, Double.parseDouble(minValue));
                    } else {
                        timerObject.put(property.identifier, 0);
                    }
                } catch (NumberFormatException e) {
                    ALog.e("LocalTimerData", "parseLocalTimer()", e);
                    timerObject.put(property.identifier, 0);
                }
            }
            localTimerArray.add(timerObject);
        }
        // An empty item list still produces a LocalTimer key holding an empty array.
        items.put("LocalTimer", localTimerArray);

        return items;
    }
}
