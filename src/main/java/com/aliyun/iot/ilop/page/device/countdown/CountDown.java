/*
 * Describes one device countdown timer and converts it between four forms: the dash-separated
 * entry inside a CountDownList contents string, a JSON metadata string, a Parcel, and live fields.
 * parseFromContents splits a comma-separated contents value and passes each piece to
 * parseFromContentStr, and toContentStr writes the same five fields back in the same order. specs
 * maps integer keys to labels, and powerSwitch holds one of those keys. currentTimeLeft works out
 * the remaining seconds from timeLeft and the millisecond timestamp at which it was set.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 倒计时描述类 <br/>
 * 使用具体功能时，需要配合 {@link CountDownList}
 *
 */
public class CountDown implements Parcelable{
    public static final String TAG = "CountDown";

    public static final int DEFAULT_TIME_SETTINGS = 5 * 60;
    /** 标识符 */
    public String identifier;

    /** 类型 */
    public String type;

    /** 名称 */
    public String name;

    /**
     * 参数列表 <br/>
     * key: specs 中的下标 <br/>
     * value: 描述
     */
    public SparseArray<String> specs;

    /** 是否运行 */
    public int isRunning = 1;
    /** 剩余时间，单位: s */
    public int timeLeft;
    /** 定时属性，值对应 {@link #specs} key */
    public int powerSwitch;

    /** 设置时间时的时间戳 ms */
    public String timestamp;

    /**
     * Starts with an empty specs array so that currentSwitch and attributeEquals can call size()
     * without a null check; the parsers fill it in place.
     */
    public CountDown() {
        specs = new SparseArray<>();
    }

    /**
     * 从 {@link CountDownList} 返回的 contents 字段中获取单个 CountDown 对象
     * @return 格式不符或解析出错时返回 null
     */
    public static CountDown parseFromContentStr(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Expects identifier-powerSwitch-isRunning-timeLeft-timestamp, so "Light-1-1-300-12345"
        // gives identifier Light, powerSwitch 1, isRunning 1, timeLeft 300 and timestamp "12345".
        // An identifier containing a dash fails this check, and so does an empty last field,
        // because String.split drops trailing empty strings and "Light-1-1-300-" has only 4 parts.
        String[] split = content.split("-");
        if (5 != split.length) {
            return null;
        }

        // A non-numeric middle field throws NumberFormatException, which is caught so the whole
        // entry is rejected; the timestamp stays text and is not checked here.
        try {
            CountDown countDown = new CountDown();
            countDown.identifier = split[0];
            countDown.powerSwitch = Integer.parseInt(split[1]);
            countDown.isRunning = Integer.parseInt(split[2]);
            countDown.timeLeft = Integer.parseInt(split[3]);
            countDown.timestamp = split[4];
            return countDown;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从 {@link CountDownList} 返回的 contents 字段中中获取 CountDown 对象列表
     * @param contents 属性值
     * @return null，或者空，就返回空列表
     */
    public static ArrayList<CountDown> parseFromContents(String contents) {
        ArrayList<CountDown> list = new ArrayList<>();
        if (!TextUtils.isEmpty(contents)) {
            // Entries that fail parseFromContentStr are dropped silently, so the result can be
            // shorter than the entry count but is never null.
            String[] split = contents.split(",");
            for (String s : split) {
                CountDown countDown = parseFromContentStr(s);
                if (null != countDown) {
                    list.add(countDown);
                }
            }
        }
        return list;
    }

    /**
     * 从 metadata 解析
     * @param metadata metadata 字段
     */
    public static CountDown parseFromMetadata(final String metadata) {
        final CountDown countDown = new CountDown();

        // A missing integer field makes getInteger return null, and unboxing it throws; that case,
        // bad JSON, or a non-numeric specs key all return null rather than a partly filled object.
        try {
            JSONObject object = JSON.parseObject(metadata);
            countDown.identifier = object.getString("identifier");
            countDown.timestamp = object.getString("timestamp");
            countDown.powerSwitch = object.getInteger("powerSwitch");
            countDown.timeLeft = object.getInteger("timeLeft");
            countDown.isRunning = object.getInteger("isRunning");
            countDown.type = object.getString("type");
            countDown.name = object.getString("name");

            JSONObject specs = object.getJSONObject("specs");
            Set<Map.Entry<String, Object>> entries = specs.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                int key = Integer.parseInt(entry.getKey());
                String value = entry.getValue().toString();
                countDown.specs.put(key, value);
            }
        } catch (Exception e) {
            return null;
        }

        return countDown;
    }

    /**
     * 判定是否和该对象属性相等
     * @param target 目标
     * @return true - 相等, false - 不相等
     */
    public boolean attributeEquals(CountDown target) {
        // Only identifier, powerSwitch, timeLeft, isRunning and the number of specs entries are
        // compared, so timers with different labels, name, type or timestamp still match; a null
        // target or target identifier is never equal.
        if (null != target && null != target.identifier) {
            // 参数特殊性处理，只比较数量
            boolean equal = true;
            if (null == target.specs) {
                if (null != specs) {
                    equal = false;
                }
            } else {
                if (target.specs.size() != specs.size()) {
                    equal = false;
                }
            }

            return target.identifier.equals(identifier) &&
                    target.powerSwitch == powerSwitch &&
                    target.timeLeft == timeLeft &&
                    target.isRunning == isRunning &&
                    equal;
        }

        return false;
    }

    /**
     * 拷贝数据
     */
    public CountDown copy() {
        // Scalar fields are copied, but specs is the same SparseArray, so changing labels on the
        // copy changes them here too.
        CountDown countDown = new CountDown();
        countDown.identifier = identifier;
        countDown.timeLeft = timeLeft;
        countDown.powerSwitch = powerSwitch;
        countDown.type = type;
        countDown.specs = specs;
        countDown.timestamp = timestamp;
        countDown.name = name;
        countDown.isRunning = isRunning;

        return countDown;
    }

    /**
     * 返回当前的 spec 描述，若没有参数，则返回 null
     * @return desc */
    public String currentSwitch() {
        // With specs {0:"off",1:"on"} and powerSwitch 1 this gives "on"; a powerSwitch with no
        // label also gives null.
        if (specs.size() == 0) {
            return null;
        } else {
            return specs.get(powerSwitch, null);
        }
    }

    /**
     * 根据当前时间戳直接获取推算的剩余时间
     * @return 剩余时间，单位：秒
     */
    public int currentTimeLeft() {
        try {
            long current = System.currentTimeMillis();
            long timeStamp = Long.parseLong(this.timestamp);
            // Elapsed whole seconds. For example, timeLeft 300 set 120500 ms ago gives pastSec 120
            // and 180 seconds left, while 300 or more elapsed clamps to 0 and is logged. A null or
            // non-numeric timestamp, or one ahead of the local clock, gives 0.
            long pastSec = (current - timeStamp) / 1000;

            if (pastSec < 0) {
                return 0;
            } else {
                int left = Math.max(0, (int) (timeLeft - pastSec));
                if (left == 0) {
                    ILog.w(TAG, "timeStamp: " + timestamp + ", pastSec: " + pastSec + ", timeLeft: " + timeLeft);
                }
                return left;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 返回 metaData
     */
    public String metadata() {
        try {
            // fastjson serializes the public state, then specs is replaced with a plain object
            // with string keys, the shape parseFromMetadata reads back.
            JSONObject toJSON = (JSONObject) JSON.toJSON(this);

            // 特殊字段处理
            JSONObject specs = new JSONObject();
            for (int i = 0; i < this.specs.size(); i++) {
                if (this.specs.get(i) != null) {
                    specs.put(String.valueOf(i), this.specs.get(i));
                }
            }
            toJSON.put("specs", specs);

            return toJSON.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 正常的 content str 值
     */
    public String toContentStr() {
        // Inverse of parseFromContentStr; a null identifier or timestamp is written as the text
        // null.
        return identifier +
                "-" +
                powerSwitch +
                "-" +
                isRunning +
                "-" +
                timeLeft +
                "-" +
                timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, because values are read back by
        // position.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeSparseArray(specs);
        dest.writeString(type);
        dest.writeInt(isRunning);
        dest.writeInt(timeLeft);
        dest.writeInt(powerSwitch);
        dest.writeString(timestamp);
    }

    public static final Creator<CountDown> CREATOR = new Creator<CountDown>() {
        @Override
        public CountDown createFromParcel(Parcel source) {
            return new CountDown(source);
        }

        @Override
        public CountDown[] newArray(int size) {
            return new CountDown[size];
        }
    };

    public CountDown(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        specs = in.readSparseArray(String.class.getClassLoader());
        type = in.readString();
        isRunning = in.readInt();
        timeLeft = in.readInt();
        powerSwitch = in.readInt();
        timestamp = in.readString();
    }
}
