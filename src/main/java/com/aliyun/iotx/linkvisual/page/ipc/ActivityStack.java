/*
 * Keeps one process-wide stack of open activities, so that each can be removed and finished alone
 * or all finished at once.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    public static Stack<Activity> activityStack;

    private ActivityStack() {

        activityStack = new Stack<>();
    }

    /**
     * Holder idiom: the instance, and with it the stack, is built on the first getInstance call.
     */
    static class SingletonHolder {

        public static ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {

        return SingletonHolder.instance;
    }

    public void pushActivity(Activity activity) {

        // Rebuilds the stack if the static field was set to null.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        // Null entries are skipped; the list is emptied after the loop.
        for (int i = 0; i < activityStack.size(); i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

}
