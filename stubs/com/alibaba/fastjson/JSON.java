// Stand-in for the fastjson facade: parsing and writing JSON handed on to gson, with @JSONField names honoured. Untyped
// parsing gives JSONObject (a Map), JSONArray (a List), String, Boolean, Integer/Long/BigInteger or BigDecimal.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface JSON {
    Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues()
            .setFieldNamingStrategy(FieldNames::keyOf).registerTypeAdapterFactory(new FieldNames()).create();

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

    static JSONArray parseArray(String text) {
        return (JSONArray) parse(text);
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
        if (object instanceof org.json.JSONObject || object instanceof org.json.JSONArray) {
            return object.toString(); // a raw answer of the API client is already JSON
        }
        return GSON.toJson(object);
    }

    /** The object as a JSON tree (JSONObject, JSONArray or a plain value). */
    static Object toJSON(Object object) {
        return toJava(GSON.toJsonTree(object));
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

    /** @JSONField: a field is written and read under its name, and also read from its alternateNames. */
    final class FieldNames implements TypeAdapterFactory {
        static String keyOf(Field field) {
            JSONField names = field.getAnnotation(JSONField.class);
            return names == null || names.name().isEmpty() ? field.getName() : names.name();
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Map<String, String[]> alternates = new HashMap<>();
            for (Class<?> c = type.getRawType(); c != null && !c.isInterface() && c != Object.class;
                    c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    JSONField names = field.getAnnotation(JSONField.class);
                    if (names != null && names.alternateNames().length > 0) {
                        alternates.put(keyOf(field), names.alternateNames());
                    }
                }
            }
            if (alternates.isEmpty()) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = tree.read(in);
                    if (element != null && element.isJsonObject()) {
                        JsonObject object = element.getAsJsonObject();
                        for (Map.Entry<String, String[]> entry : alternates.entrySet()) {
                            for (String alternate : entry.getValue()) {
                                if (!object.has(entry.getKey()) && object.has(alternate)) {
                                    object.add(entry.getKey(), object.get(alternate));
                                }
                            }
                        }
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }
    }
}
