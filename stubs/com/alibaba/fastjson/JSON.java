// Stand-in for the fastjson facade: parsing and writing JSON handed on to gson. Untyped parsing gives
// JSONObject (a Map), JSONArray (a List), String, Boolean, Integer/Long/BigInteger or BigDecimal.
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface JSON {
    Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();

    String toJSONString();

    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return toJava(JsonParser.parseString(text));
    }

    static JSONObject parseObject(String text) {
        return (JSONObject) parse(text);
    }

    @SuppressWarnings("unchecked")
    static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (clazz.isAssignableFrom(JSONObject.class)) {
            return (T) parseObject(text);
        }
        return GSON.fromJson(text, clazz);
    }

    static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
            list.add(clazz.isAssignableFrom(JSONObject.class)
                    ? clazz.cast(toJava(element)) : GSON.fromJson(element, clazz));
        }
        return list;
    }

    static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /** The value as a JSON tree of JSONObject/JSONArray/plain values. */
    static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), toJava(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toJava(item));
            }
            return array;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        if (number.contains(".") || number.contains("e") || number.contains("E")) {
            return new BigDecimal(number);
        }
        BigInteger value = new BigInteger(number);
        if (value.bitLength() < 32) {
            return value.intValue();
        }
        return value.bitLength() < 64 ? (Object) value.longValue() : value;
    }
}
