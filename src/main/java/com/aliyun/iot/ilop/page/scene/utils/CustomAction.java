/*
 * Navigation-bar action that drops repeated taps: onClick runs only when more than timeInterval
 * milliseconds have passed since the last accepted tap.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.view.View;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;

public abstract class CustomAction implements UIBarItem.Action {

    public long mLastClickTime;        //上次点击的时间
    public long timeInterval = 1000L;  //规定有效的触发时间间隔

    public CustomAction() {
    }

    public CustomAction(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void invoke(View v) {
        long nowTime = System.currentTimeMillis();
        // The comparison is strict and the timestamp changes only on accepted taps. With the
        // default 1000 ms and a tap accepted at t, taps at t+800 and t+1000 are ignored and a tap
        // at t+1001 runs. Because mLastClickTime starts at 0, the first tap always runs.
        if (nowTime - mLastClickTime > timeInterval) {
            onClick(v);
            mLastClickTime = nowTime;
        } else {
            ILog.d("CustomAction", "do not click me");
        }
    }

    /**
     * 重写的事件，和 Android 的 onClick 使用方法一致
     *
     * @param v View
     */
    public abstract void onClick(View v);

}
