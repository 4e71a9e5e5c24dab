/*
 * A Parcelable value that goes to AlarmPopupActivity inside an intent, plus a one-slot store in
 * SharedPreferences. Saving overwrites the three keys, and checkUnreadNotification reads them back
 * and clears the store, so each saved alarm is returned at most once.
 */
package com.aliyun.iot.alarm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimerTask;

/**
 * A device alarm as the push delivers it: what to show (title, content) and the raw sound to
 * ring (audio, a raw resource name; empty rings the default sound). AlarmService keeps the last
 * one as unread until a page shows it.
 */
public class Alarm implements Parcelable {
    private static final String PREFERENCES = "device_alarm";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_AUDIO = "audio";

    public String title;
    public String content;
    public String audio;
    // The stop task of the ringing started for this alarm; not parcelled.
    public transient TimerTask timerTask;

    public Alarm(String title, String content, String audio) {
        this.title = title;
        this.content = content;
        this.audio = audio;
    }

    /**
     * Reads in the same order as writeToParcel; timerTask is not in the parcel, so an alarm
     * rebuilt from a parcel has it null.
     */
    protected Alarm(Parcel in) {
        title = in.readString();
        content = in.readString();
        audio = in.readString();
    }

    /** Keeps the alarm as the unread one (replacing an older unread alarm). */
    public static void saveInPreferences(Context context, Alarm alarm) {
        // commit writes synchronously, so the alarm is stored before this method returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_TITLE, alarm.title)
                .putString(KEY_CONTENT, alarm.content)
                .putString(KEY_AUDIO, alarm.audio)
                .commit();
    }

    /** The unread alarm, now marked read; null when there is none. */
    public static Alarm checkUnreadNotification(Application application) {
        SharedPreferences sp = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Only the title key is checked; content and audio come back null when their keys are
        // absent.
        if (!sp.contains(KEY_TITLE)) {
            return null;
        }
        Alarm alarm = new Alarm(sp.getString(KEY_TITLE, null), sp.getString(KEY_CONTENT, null), sp.getString(KEY_AUDIO, null));
        // Clearing the whole store marks the alarm read, so a second call returns null until the
        // next save.
        sp.edit().clear().commit();
        return alarm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Alarm(Parcel) constructor.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(audio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
