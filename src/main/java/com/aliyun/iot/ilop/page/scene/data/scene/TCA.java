/*
 * Base of every scene part, made Parcelable through Gson. writeToParcel writes the runtime class
 * name and then its JSON, and CREATOR reads them back in that order to rebuild the same subclass.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One part of a scene: a trigger, a condition or an action ("TCA"). Parts travel between the
 * editor's pages in bundles; a part is parcelled as its class name and its fields in JSON.
 */
public abstract class TCA implements Parcelable {
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        // Gson walks the runtime class, so the subclass's fields are written too.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        // For example, an SmsAction holding "hi" prints as SmsAction{"smsContent":"hi"}.
        return getClass().getSimpleName() + GSON.toJson(this);
    }

    public static final Creator<TCA> CREATOR = new Creator<TCA>() {
        @Override
        public TCA createFromParcel(Parcel source) {
            try {
                // Must read in the order writeToParcel wrote: first the class name, then the JSON.
                Class<?> type = Class.forName(source.readString());
                // This plain Gson turns whole numbers in Object-typed fields into Double.
                return (TCA) GSON.fromJson(source.readString(), type);
            } catch (ClassNotFoundException e) {
                // An unknown class name fails loudly instead of producing null.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public TCA[] newArray(int size) {
            return new TCA[size];
        }
    };
}
