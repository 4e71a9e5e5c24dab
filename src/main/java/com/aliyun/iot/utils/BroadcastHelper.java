/*
 * Sends and receives broadcasts inside one app process through LocalBroadcastManager. A caller
 * registers for a set of actions with registerBroadcastReceiver, keeps the returned receiver, and
 * passes it back to unRegisterBroadcastReceiver when done. In between, CustomBroadcastReceiver
 * only forwards each delivered Intent to the OnReceiveBroadcast callback. The sendBroadcast
 * overloads each build a fresh Intent holding the action and at most two extras, so a receiver
 * must read each extra with the same name, and the same getter type, that the sender used.
 */
package com.aliyun.iot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * Thin static wrappers around LocalBroadcastManager. Each broadcast carries only an action plus
 * optional extras, so receivers registered here match on action strings alone.
 */
public class BroadcastHelper {
    /**
     * 注册广播
     *
     * @param context          上下文
     * @param actions          广播接收类型
     * @param onReceiveBroadcast 自定义广播接收接口
     */
    public static BroadcastReceiver registerBroadcastReceiver(Context context, String[] actions, OnReceiveBroadcast onReceiveBroadcast) {
        // The returned receiver is the only handle to this registration; calling this twice with
        // the same callback creates two receivers, and each delivers the callback separately.
        CustomBroadcastReceiver receiver = new CustomBroadcastReceiver(onReceiveBroadcast);
        IntentFilter intentFilter = new IntentFilter();

        // Each action becomes an alternative in one filter, so a broadcast with any of these
        // actions reaches the receiver; actions must not be null, or the loop throws
        // NullPointerException.
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        return receiver;
    }

    /**
     * 发送广播
     *
     * @param context 上下文
     * @param action  广播发送类型
     */
    public static void sendBroadcast(Context context, String action) {
        if (context==null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 取消注册广播
     *
     * @param context  上下文
     * @param receiver 广播接收器
     */
    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // Null arguments are ignored, so teardown code can call this even when it never received a
        // receiver.
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        if (context==null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // putExtras copies the bundle's keys in as top-level extras, so receivers read them
        // straight from the Intent, unlike the overload below.
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, Bundle bundle) {
        if (context==null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Here the whole bundle is a single extra under putExtraName; receivers must fetch it with
        // getBundleExtra(putExtraName) before reading its keys.
        intent.putExtra(putExtraName, bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, Serializable serializable) {
        Intent intent = new Intent();
        intent.putExtra(putExtraName, serializable);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, String stringExtra) {
        Intent intent = new Intent();
        intent.putExtra(putExtraName, stringExtra);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, boolean isAfter) {
        Intent intent = new Intent();
        intent.putExtra(putExtraName, isAfter);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, long putExtraValue) {
        Intent intent = new Intent();
        // Stored as a long: a receiver calling getIntExtra on this name gets its default value
        // instead, so the getter must match the overload used.
        intent.putExtra(putExtraName, putExtraValue);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, int putExtraVale) {
        Intent intent = new Intent();
        // Stored as an int; read it with getIntExtra, since getLongExtra returns its default for
        // an int value.
        intent.putExtra(putExtraName, putExtraVale);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String putExtraName, String stringExtra, String putExtraName2, String stringExtra2) {
        Intent intent = new Intent();
        // If both names are equal, the second value replaces the first and only one extra is sent.
        intent.putExtra(putExtraName, stringExtra);
        intent.putExtra(putExtraName2, stringExtra2);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 自定义BroadcastReceiver
     */
    public static class CustomBroadcastReceiver extends BroadcastReceiver {
        /**
         * Public and mutable: replacing or nulling it after registration changes or silences
         * delivery without re-registering.
         */
        public OnReceiveBroadcast onReceiveBroadcast;

        public CustomBroadcastReceiver(OnReceiveBroadcast onReceiveBroadcast) {
            this.onReceiveBroadcast = onReceiveBroadcast;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null callback makes the receiver a no-op instead of throwing.
            if (onReceiveBroadcast != null) {
                onReceiveBroadcast.onReceive(context, intent);
            }
        }
    }

    public interface OnReceiveBroadcast {
        void onReceive(Context context, Intent intent);
    }
}
