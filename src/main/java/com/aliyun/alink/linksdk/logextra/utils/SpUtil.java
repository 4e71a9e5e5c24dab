/*
 * Stores values in a single private SharedPreferences file named "SpUtil", opened once and cached
 * in a static field. Primitives and strings go straight into the preferences. Serializable
 * objects, maps and lists are Java-serialized, Base64-encoded and saved as strings by put, and get
 * reverses that. The typed wrappers catch every exception, print it, and return null or do
 * nothing. Each write is committed synchronously.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SpUtil {
    public static SharedPreferences sp;

    /**
     * The first non-null context opens the file; later calls return the cached instance whatever
     * context they pass.
     */
    public static SharedPreferences getSp(Context context) {
        if (null == sp) {
            sp = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Clears every key in the file, including keys written by any other caller of this class.
     */
    public static void clean(Context context) {
        SpUtil.getSp(context).edit().clear().commit();
    }

    /**
     * A null object is ignored, so any value already under the key stays in place.
     */
    public static void put(Context context, String key, Object object) throws IOException {
        if (object == null) {
            return;
        }

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // 将对象写入字节流
        oos.writeObject(object);
        // 将字节流编码成base64的字符串
        String base64Oat = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();

        // The encoded text is stored as an ordinary string, so getString on this key returns the
        // Base64 text and not the object.
        SpUtil.putString(context, key, base64Oat);
    }

    /**
     * Serialization or storage failures are printed and swallowed, so the caller cannot tell
     * whether the map was saved.
     */
    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> map) {

        try {
            SpUtil.put(context, key, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends Serializable> void putObject(Context context, String key, T object) {
        try {
            SpUtil.put(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            SpUtil.put(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入String类型数据
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = SpUtil.getSp(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存入int整型数据
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = SpUtil.getSp(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 存入long整型数据
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = SpUtil.getSp(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 存入布尔型数据
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = SpUtil.getSp(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取SharedPreferences出值
     */
    public static String getString(Context context, String key) {
        // A null context yields "", the same value as a missing key, so callers cannot tell the
        // two apart.
        if (null != context) {
            return SpUtil.getSp(context).getString(key, "");
        }
        return "";
    }

    /**
     * 获取SharedPreferences int 类型
     */
    public static int getInt(Context context, String key, int defValue) {
        return SpUtil.getSp(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return SpUtil.getSp(context).getLong(key, defValue);
    }

    /**
     * 获取SharedPreferences boolean 类型
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SpUtil.getSp(context).getBoolean(key, defValue);
    }

    /**
     * 删除单个key值
     */
    public static void remove(Context context, String key, Object value) {
        try {
            if (value instanceof Boolean) {
                SpUtil.putBoolean(context, key, false);
            } else {
                if (value instanceof Integer || value instanceof Float) {
                    SpUtil.putInt(context, key, -1);
                } else {
                    SpUtil.remove(context, key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定key值
     */
    public static void remove(Context context, String key) {
        SharedPreferences pre = SpUtil.getSp(context);
        SharedPreferences.Editor editor = pre.edit();
        // The editor is only committed when the key exists, so removing a missing key writes
        // nothing.
        if (pre.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Returns null when the key is missing or its string is empty; otherwise it Base64-decodes the
     * string and reads one serialized object back.
     */
    public static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        String base64Oat = SpUtil.getString(context, key);
        Object object = null;
        if (TextUtils.isEmpty(base64Oat)) {
            return object;
        }
        // 读取字节
        byte[] base64 = Base64.decode(base64Oat.getBytes(), Base64.DEFAULT);

        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        // 再次封装
        ObjectInputStream bis = new ObjectInputStream(bais);
        // 读取对象
        object = bis.readObject();
        bais.close();
        bis.close();
        return object;

    }

    @SuppressWarnings("unchecked")
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {

        try {
            // The unchecked cast does not inspect the map's contents; a stored object that is not
            // a Map throws ClassCastException here, which is caught and turned into null.
            return (Map<K, V>) SpUtil.get(context, key);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getObject(Context context, String key) {
        try {
            return (T) SpUtil.get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            return (List<E>) SpUtil.get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the same way as get, returning null for a missing or empty value and throwing on
     * decode or class-lookup failures.
     */
    public static Object getForce(Context context, String key) throws IOException, ClassNotFoundException {
        String base64Oat = SpUtil.getString(context, key);

        if (TextUtils.isEmpty(base64Oat)) {
            return null;
        }
        // 读取字节
        byte[] base64 = Base64.decode(base64Oat.getBytes(), Base64.DEFAULT);
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        // 再次封装
        ObjectInputStream bis = new ObjectInputStream(bais);
        // 读取对象
        Object obj = bis.readObject();
        bais.close();
        bis.close();
        return obj;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Serializable> List<E> getForceList(Context context, String key) {
        try {
            return (List<E>) SpUtil.getForce(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
