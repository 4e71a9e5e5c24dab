/*
 * Holds one scene's display data and passes it between Android components as a Parcelable, with
 * the two booleans stored as one byte each.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 场景数据
 */

public class AppWidgetScene implements Parcelable {

    public String id;
    public String name;
    public String description;
    public boolean enable;
    public String icon;
    public String iconColor;
    public boolean valid;

    public static final Creator<AppWidgetScene> CREATOR = new Creator<AppWidgetScene>() {
        @Override
        public AppWidgetScene createFromParcel(Parcel in) {
            return new AppWidgetScene(in);
        }

        @Override
        public AppWidgetScene[] newArray(int size) {
            return new AppWidgetScene[size];
        }
    };

    /**
     * This counter is not written to the parcel, so a copy rebuilt through CREATOR starts again at
     * 0.
     */
    public AtomicInteger prepareToExecute = new AtomicInteger(0);

    public AppWidgetScene() {

    }

    @Override
    public String toString() {
        return "name: " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(icon);
        dest.writeString(iconColor);
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. Adding or moving a
     * field in one method without the other shifts every later value.
     */
    public AppWidgetScene(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        // Any non-zero byte reads as true.
        enable = in.readByte() != 0;
        icon = in.readString();
        iconColor = in.readString();
        valid = in.readByte() != 0;
    }
}
