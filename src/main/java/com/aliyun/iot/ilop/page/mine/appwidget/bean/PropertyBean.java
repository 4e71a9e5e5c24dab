/*
 * Holds one boolean property of a device widget and carries it between components as a Parcelable.
 * The fields are written and read back in one fixed order. copy gives a separate instance, so a
 * checked state can be edited without changing the source object.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One switch (boolean property) of a device widget: its identifier, its shown name and whether it is picked.
 */
public class PropertyBean implements Parcelable {
    public String identifier;
    public String propertyName;
    /**
     * Whether the switch is picked; it is parcelled as one byte, 1 for true and 0 for false.
     */
    public boolean check;

    public PropertyBean() {
    }

    public PropertyBean(String identifier, String propertyName, boolean check) {
        this.identifier = identifier;
        this.propertyName = propertyName;
        this.check = check;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Builds a new object with the same three values, so setCheck on the copy leaves this one
     * unchanged; the shared strings are immutable.
     */
    public PropertyBean copy() {
        return new PropertyBean(identifier, propertyName, check);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is identifier, then name, then the check byte, and it must match the
        // reads in CREATOR.
        dest.writeString(identifier);
        dest.writeString(propertyName);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public static final Creator<PropertyBean> CREATOR = new Creator<PropertyBean>() {
        @Override
        public PropertyBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readString calls fill identifier
            // and then propertyName, matching writeToParcel. Any nonzero byte reads as true.
            return new PropertyBean(in.readString(), in.readString(), in.readByte() != 0);
        }

        @Override
        public PropertyBean[] newArray(int size) {
            return new PropertyBean[size];
        }
    };
}
