/*
 * Holds the value of a device's CountDownList property: a Target string, a Contents string that
 * encodes the timers, and any other integer fields. list holds the timers decoded from Contents.
 * parseFromProperties builds the object from a property-query response. parseFromTsl builds one
 * from the thing-model definition, leaving Target and Contents null and filling list with one
 * blank CountDown per bool field. toJson writes the property back from the fields and not from
 * list, so contents must be rebuilt before calling it after the timers change.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 倒计时列表类，用于描述和表征倒计时类集的数据
 *
 */
public class CountDownList implements Parcelable {
    public static final String TAG = "CountDownList";

    /** 标准属性名称: CountDownList */
    public static final String SERIALIZABLE_NAME = "CountDownList";

    /** 标准属性名称: Target */
    public static final String TARGET_SERIALIZABLE_NAME = "Target";

    /** 标准属性名称: Contents */
    public static final String CONTENTS_SERIALIZABLE_NAME = "Contents";

    /** 目标 */
    public String target;
    /** 原始值 */
    public String contents;

    /** {@link #target} 和 {@link #contents} 以外的属性及其值 */
    public Map<String, Integer> standardProperties;

    /** 定时列表 */
    public ArrayList<CountDown> list = new ArrayList<>();

    /**
     * list is rebuilt from contents, and a null or empty contents gives an empty list. map is
     * stored as given and must be non-null for toJson and writeToParcel.
     */
    public CountDownList(String target, String contents, Map<String, Integer> map) {
        this.target = target;
        this.contents = contents;
        standardProperties = map;

        try {
            list = CountDown.parseFromContents(contents);
        } catch (Exception e) {
            // donothing
        }
    }
    /**
     * 从 properties 中获取
     * @param properties 属性列表
     */
    public static CountDownList parseFromProperties(final Object properties) {
        try {
            // DATA 对象
            JSONObject data = (JSONObject) JSON.parse(properties.toString());

            // 是否有数据
            if (null == (data = data.getJSONObject("data")) || data.isEmpty() ||
                    null == (data = data.getJSONObject(CountDownList.SERIALIZABLE_NAME)) || data.isEmpty()) {
                return null;
            }
            JSONObject value = data.getJSONObject("value");

            // 获取标准属性
            String target = value.getString(CountDownList.TARGET_SERIALIZABLE_NAME);
            String contents = value.getString(CountDownList.CONTENTS_SERIALIZABLE_NAME);

            // 获取标准属性外的内容,key、value
            Set<Map.Entry<String, Object>> entries = value.entrySet();
            Map<String, Integer> map = new HashMap<>();
            // An extra field is kept only if its value parses as an int, such as 1 or "1";
            // anything else is dropped without error.
            for (Map.Entry<String, Object> entry : entries) {
                if (CountDownList.TARGET_SERIALIZABLE_NAME.equals(entry.getKey()) ||
                        CountDownList.CONTENTS_SERIALIZABLE_NAME.equals(entry.getKey())) {
                    continue;
                }
                try {
                    int key = Integer.parseInt(entry.getValue().toString());
                    map.put(entry.getKey(), key);
                } catch (Exception e) {
                    // nothing
                }
            }

            return new CountDownList(target, contents, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从 tsl 文件中获取
     * @param tsl 属性列表
     */
    public static CountDownList parseFromTsl(final Object tsl) {
        String json = tsl.toString();
        // Logs the response in 1000-character slices, so a 2500-character string gives slices
        // 0-1000, 1000-2000 and 2000-2500; when the length is an exact multiple of 1000, the last
        // slice is empty.
        for (int i = 0; i <= json.length() / 1000; i++) {
            int start = i * 1000;

            int end = (i + 1) * 1000;
            if (end > json.length()) {
                end = json.length();
            }
            ILog.d(TAG, json.substring(start, end));
        }


        // There is no try block here, so a malformed response, a missing code (unboxing null) or a
        // missing data object throws to the caller instead of returning null.
        JSONObject tslObject = JSON.parseObject(tsl.toString());
        // 请求是否成功
        Integer code = tslObject.getInteger("code");
        if (200 != code) {
            return null;
        }
        JSONObject data = tslObject.getJSONObject("data");

        // tsl 所有属性
        JSONArray properties = data.getJSONArray("properties");
        if (null == properties || properties.isEmpty()) {
            ILog.w(TAG, "properties can't be empty in tsl");
            return null;
        }

        int index = -1;
        // Finds the CountDownList property by identifier; only the first match is used.
        for (int i = 0; i < properties.size(); i++) {
            JSONObject jsonObject = properties.getJSONObject(i);
            if (CountDownList.SERIALIZABLE_NAME.equals(jsonObject.getString("identifier"))) {
                index = i;
                break;
            }
        }
        if (-1 == index) {
            ILog.w(TAG, "CountDownList can't be empty in tsl");
            return null;
        }

        JSONArray specs = properties.getJSONObject(index).getJSONObject("dataType").getJSONArray("specs");
        if (null == specs || specs.isEmpty()) {
            ILog.w(TAG, "specs can't be empty in tsl");
            return null;
        }

        ArrayList<CountDown> list = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        for (int s = 0; s < specs.size(); s++) {
            JSONObject jsonObject = specs.getJSONObject(s);

            // 是否为 bool 类型
            if (!jsonObject.getJSONObject("dataType").getString("type").equalsIgnoreCase("bool")) {
                continue;
            }

            // 是否有设置关键字属性
            if (CountDownList.TARGET_SERIALIZABLE_NAME.equals(jsonObject.getString("identifier")) ||
                    CountDownList.CONTENTS_SERIALIZABLE_NAME.equals(jsonObject.getString("identifier"))) {
                // 关键字段判断
                continue;
            }

            CountDown countDown = new CountDown();
            // Each timer identifier is also registered as an extra property with value 0, so
            // toJson writes it alongside Target and Contents.
            map.put(jsonObject.getString("identifier"), 0);
            countDown.identifier = jsonObject.getString("identifier");
            countDown.name = jsonObject.getString("name");
            countDown.type = jsonObject.getJSONObject("dataType").getString("type");

            JSONObject jspecs = jsonObject.
                    getJSONObject("dataType").
                    getJSONObject("specs");

            Set<Map.Entry<String, Object>> entries = jspecs.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                try {
                    // Non-integer keys are skipped, so {"0":"off","1":"on"} becomes labels for
                    // powerSwitch 0 and 1.
                    int key = Integer.parseInt(entry.getKey());
                    String value = entry.getValue().toString();
                    countDown.specs.append(key, value);
                } catch (Exception e) {
                    // Nothing
                }
            }

            list.add(countDown);
        }

        // Null contents gives an empty list in the constructor, which is then replaced by the
        // templates built above.
        CountDownList countDownList = new CountDownList(null, null, map);
        countDownList.list = list;
        return countDownList;
    }

    /** 拷贝数据 */
    public CountDownList copy() {
        // Shallow copy: the new object shares standardProperties, the list and its CountDown
        // objects.
        CountDownList countDownList = new CountDownList(target, contents, standardProperties);
        countDownList.list = list;
        return countDownList;
    }

    /** 返回 JSON 内容 */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // These keys equal CONTENTS_SERIALIZABLE_NAME and TARGET_SERIALIZABLE_NAME, so an extra
        // property with either name overwrites them.
        jsonObject.put("Contents", contents);
        jsonObject.put("Target", target);
        for (Map.Entry<String, Integer> entry : standardProperties.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }

        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeString(contents);
        dest.writeTypedList(list);
        // The map is written as a count followed by key/value pairs, which the Parcel constructor
        // reads back in the same order.
        dest.writeInt(standardProperties.size());
        for (Map.Entry<String, Integer> entry : standardProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public static final Creator<CountDownList> CREATOR = new Creator<CountDownList>() {
        @Override
        public CountDownList createFromParcel(Parcel source) {
            return new CountDownList(source);
        }

        @Override
        public CountDownList[] newArray(int size) {
            return new CountDownList[size];
        }
    };

    public CountDownList(Parcel in) {
        target = in.readString();
        contents = in.readString();
        list = in.createTypedArrayList(CountDown.CREATOR);
        int size = in.readInt();
        standardProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            standardProperties.put(key, value);
        }
    }
}
