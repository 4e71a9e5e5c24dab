/*
 * A device entry that fastjson builds from cloud replies and that is passed between screens as a
 * Parcelable. Equality and hashCode use iotId alone, so list lookups find a device whatever
 * switches it holds. copy gives the caller a separate switch list, with each switch copied through
 * PropertyBean.copy. writeToParcel and CREATOR must keep the same field order.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of a device widget: the device and the switches picked for the widget. Two entries are equal when they
 * name the same device (iotId).
 */
public class AppWidgetDevice implements Parcelable {
    public String iotId;
    public String productKey;
    public String netType;
    public String nickName;
    public String productName;
    public String productImage;
    /**
     * Starts empty, and setSwitchList never stores null.
     */
    public ArrayList<PropertyBean> switchList = new ArrayList<>();

    public AppWidgetDevice() {
    }

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getNetType() {
        return netType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public ArrayList<PropertyBean> getSwitchList() {
        return switchList;
    }

    /** Keeps a mutable copy of the list (callers hand in fixed-size lists and add to it later). */
    public void setSwitchList(List<PropertyBean> list) {
        // The caller's list is not kept, so later changes to it do not reach this device.
        switchList = null == list ? new ArrayList<PropertyBean>() : new ArrayList<>(list);
    }

    /** A copy with its own copies of the switches. */
    public AppWidgetDevice copy() {
        AppWidgetDevice device = new AppWidgetDevice();
        device.iotId = iotId;
        device.productKey = productKey;
        device.netType = netType;
        device.nickName = nickName;
        device.productName = productName;
        device.productImage = productImage;
        for (PropertyBean bean : switchList) {
            device.switchList.add(bean.copy());
        }
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWidgetDevice)) {
            return false;
        }
        // A null iotId equals only the same object, even when the other entry's iotId is also
        // null.
        return null != iotId && iotId.equals(((AppWidgetDevice) o).iotId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null iotId hashes to 0 and equal ids give equal hashes.
        return null == iotId ? 0 : iotId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in createFromParcel: six strings, then the switch
        // list.
        dest.writeString(iotId);
        dest.writeString(productKey);
        dest.writeString(netType);
        dest.writeString(nickName);
        dest.writeString(productName);
        dest.writeString(productImage);
        dest.writeTypedList(switchList);
    }

    public static final Creator<AppWidgetDevice> CREATOR = new Creator<AppWidgetDevice>() {
        @Override
        public AppWidgetDevice createFromParcel(Parcel in) {
            AppWidgetDevice device = new AppWidgetDevice();
            device.iotId = in.readString();
            device.productKey = in.readString();
            device.netType = in.readString();
            device.nickName = in.readString();
            device.productName = in.readString();
            device.productImage = in.readString();
            // The switches are read into the empty list the new device already holds.
            in.readTypedList(device.switchList, PropertyBean.CREATOR);
            return device;
        }

        @Override
        public AppWidgetDevice[] newArray(int size) {
            return new AppWidgetDevice[size];
        }
    };
}
