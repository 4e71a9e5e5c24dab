/*
 * Maps each ThreadMode ordinal to a fixed case number from 1 to 5 for switch statements, so those
 * cases don't depend on the enum's declaration order.
 */
package unnamed;

import org.greenrobot.eventbus.ThreadMode;

/**
 * ThreadMode 到 switch 分支序号的映射表
 *
 */
public class ThreadModeSwitchMap {

    /**
     * Sized from the enum at class load; any mode not assigned below stays 0, outside the assigned
     * 1 to 5 range.
     */
    public static final int[] threadModeSwitchMap = new int[ThreadMode.values().length];

    static {
        // A constant missing at runtime is simply left unmapped
        try {
            threadModeSwitchMap[ThreadMode.POSTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            threadModeSwitchMap[ThreadMode.MAIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            threadModeSwitchMap[ThreadMode.MAIN_ORDERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            threadModeSwitchMap[ThreadMode.BACKGROUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            threadModeSwitchMap[ThreadMode.ASYNC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
