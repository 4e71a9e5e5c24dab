/*
 * Event named BoneRhythmFrequencyNotify that carries frequency samples, the target device or
 * group, and colour and mode settings, and renders them as a JSONObject. Controllers read its
 * public fields directly to build service calls. setMode derives LightDuration and
 * ModeParam.ModeDuration from a single mode and value pair.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrequencyEvent implements AbstractEvent {
    public int[] frequencyData;
    public String iotId;
    public String groupId;
    public int channelStrategy;
    public boolean isRhythmicTap;
    public String controlMode;
    public int Hue;
    public int Saturation;
    public int Value;
    public int LightDuration;
    public int Mode;
    /**
     * Created when the event is constructed, so ModeDuration can be set without a null check.
     * setMode recreates it if it was cleared.
     */
    public ModeParam ModeParam = new ModeParam();

    public int getMode() {
        return Mode;
    }

    public static class ModeParam implements Parcelable {
        public int ModeDuration = 0;

        public ModeParam() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ModeDuration);
        }

        public ModeParam(Parcel in) {
            this.ModeDuration = in.readInt();
        }

        public static final Parcelable.Creator<ModeParam> CREATOR = new Parcelable.Creator<ModeParam>() {
            @Override
            public ModeParam createFromParcel(Parcel source) {
                return new ModeParam(source);
            }

            @Override
            public ModeParam[] newArray(int size) {
                return new ModeParam[size];
            }
        };
    }


    /**
     * eventName
     */
    public static final String NAME = "BoneRhythmFrequencyNotify";

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public JSONObject json() {
        JSONObject jsonObject = new JSONObject();
        JSONArray frequency = new JSONArray();
        try {
            // If frequencyData is null, this loop throws NullPointerException and the catch adds a
            // "message" key. Because this is the first step, the result then holds nothing else.
            for (int i : frequencyData) {
                frequency.put(i);
            }
            // Device and group keys are independent, so both, one or neither may appear.
            // channelStrategy travels only with iotId, and controlMode only with groupId.
            if (!TextUtils.isEmpty(iotId)) {
                jsonObject.put("iotId", iotId);
                jsonObject.put("channelStrategy", channelStrategy);
            }

            if (!TextUtils.isEmpty(groupId)) {
                jsonObject.put("groupId", groupId);
                jsonObject.put("controlMode", controlMode);
            }
            jsonObject.put("frequencyArray", frequency);
            // Colour values are written only when isRhythmicTap is set. Mode and ModeParam never
            // appear in this JSON.
            if (isRhythmicTap) {//节律触碰
                JSONObject color = new JSONObject();
                color.put("Hue", Hue);
                color.put("Saturation", Saturation);
                color.put("Value", Value);
                color.put("LightDuration", LightDuration);
                jsonObject.put("color", color);
            }

        } catch (final Exception e) {
            try {
                jsonObject.put("message", e.getLocalizedMessage());
            } catch (JSONException ignored) {
            }

        }
        return jsonObject;
    }

    public void setMode(int mode, int value) {
        this.Mode = mode;
        // Example: setMode(0, 300) gives LightDuration 300 and ModeDuration 300; setMode(1, 300)
        // gives LightDuration 0 and ModeDuration 300; setMode(2, 300) sets both to 0.
        if (mode == 0) {
            this.LightDuration = value;
        }else {
            this.LightDuration = 0;
        }

        if (this.ModeParam == null) {
            this.ModeParam = new ModeParam();
        }

        if (mode == 2) {
            this.ModeParam.ModeDuration = 0;
        }else {
            this.ModeParam.ModeDuration = value;
        }

    }
}
