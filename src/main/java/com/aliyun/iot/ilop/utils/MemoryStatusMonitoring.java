/*
 * Samples the app's heap on a background thread and, when the ratio of allocated heap to the
 * maximum heap passes a threshold, writes an hprof heap dump, notifies a listener and stops
 * sampling. Callers obtain the shared monitor through getInstance(), optionally call init() to set
 * the sampling interval, then start(); cancel() or release() clear isRunning so the loop ends on
 * its next check. sampleMemory() signals the threshold by throwing MomeryWarnException, which
 * run() treats as the signal to stop.
 */
package com.aliyun.iot.ilop.utils;

import android.os.Debug;
import android.os.Environment;

import com.aliyun.iot.ilop.page.scene.utils.ALog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Background thread that samples heap usage every freq ms while isRunning is true. A sample above
 * warnMemory writes an hprof dump, calls the listener, then throws MomeryWarnException, which
 * run() catches to end the thread.
 */
public class MemoryStatusMonitoring extends Thread {

    /**
     * Sampling interval in milliseconds, used when init() is never called or is given a value of
     * zero or less.
     */
    public static final long DEFAULT_FREQ = 3000l;

    /**
     * Held weakly, so the monitor survives only while some caller keeps a strong reference; once
     * collected, getInstance() builds a new one.
     */
    public static volatile WeakReference<MemoryStatusMonitoring> instance;

    public String TAG = MemoryStatusMonitoring.class.getSimpleName();

    /**
     * Milliseconds slept between samples; run() reads it on every pass, so a change applies from
     * the next sleep.
     */
    public long freq = DEFAULT_FREQ;

    //程序是否在运行
    public boolean isRunning = false;

    //是否初始化了参数
    public volatile boolean isInit = false;

    /**
     * Threshold on total/max heap; the check is strictly greater-than, so a ratio of exactly 0.8
     * does not trigger.
     */
    public float warnMemory = 0.8F;

    /**
     * Unchecked so it can pass out of sampleMemory() without a throws clause and be caught in
     * run() as the stop signal.
     */
    public class MomeryWarnException extends RuntimeException {

        public MomeryWarnException() {
        }

        public MomeryWarnException(String detailMessage) {
            super(detailMessage);
        }

        public MomeryWarnException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public MomeryWarnException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Optional callback; null means a threshold breach only dumps the heap and stops sampling.
     */
    public OnMemoryWarn onMemoryWarn = null;

    /**
     * Double-checked locking on the class keeps concurrent first calls from creating two monitors;
     * callers must call get() on the result and handle a cleared reference.
     */
    public static WeakReference<MemoryStatusMonitoring> getInstance() {
        if (instance == null) {
            synchronized (MemoryStatusMonitoring.class) {
                if (instance == null) {
                    instance = new WeakReference<>(new MemoryStatusMonitoring());
                }
            }
        }
        return instance;
    }

    /**
     * 取消标志
     */
    public void cancel() {
        // Only logs; cancelling still works without init() because it just clears isRunning.
        if (!isInit) {
            ALog.e(TAG, "please Init MemoryStatusMonitoring");
        }
        isRunning = false;
    }

    /**
     * For example, init(0) or init(-5) both fall back to 3000 ms, while init(1000) samples once
     * per second.
     */
    public void init(long freq) {
        if (freq <= 0L) {
            this.freq = DEFAULT_FREQ;
        } else {
            this.freq = freq;
        }
        isInit = true;
    }


    /**
     * Dropping the static reference makes the next getInstance() create a fresh thread object,
     * which matters because a Thread that has run cannot be started again.
     */
    public void release() {
        isInit = false;
        isRunning = false;
        instance = null;
    }

    public void run() {
        // isAlive() is always true inside the thread's own run(), so the loop actually ends only
        // through the isRunning check or the warning catch.
        while (this.isAlive()) {
            if (!isRunning) {
                break;
            }
            try {
                sampleMemory();
                Thread.sleep(freq);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ALog.e(TAG, "error", e);
            } catch (MomeryWarnException e) {
                ALog.e(TAG, "error", e);
                isRunning = false;
                break;
            }
        }
    }


    /**
     * 更新内存信息
     */
    private void sampleMemory() {
        try {
            long maxMemory = Runtime.getRuntime().maxMemory();
            // Byte counts are converted to megabytes for the log line; the ratio would be the same
            // if computed on raw bytes.
            float maxMemoryMb = (float) (maxMemory * 1.0 / (1024 * 1024));

            long totalMemory = Runtime.getRuntime().totalMemory();
            float totalMemoryMb = (float) (totalMemory * 1.0 / (1024 * 1024));

            long freeMemory = Runtime.getRuntime().freeMemory();
            float freeMemoryMb = (float) (freeMemory * 1.0 / (1024 * 1024));

            //内存占用率
            float memoryRatio = totalMemoryMb / maxMemoryMb;

            ALog.d(TAG, "最大分配内存：" + maxMemoryMb + "，当前分配的总内存：" + totalMemoryMb + "，当前的剩余内存：" + freeMemoryMb + "memoryRatio: " + memoryRatio);


            // Example: max 256 MB and total 220 MB give about 0.86, which exceeds 0.8 and
            // triggers; a heap grown to exactly its maximum gives 1.0, which the second condition
            // excludes.
            if (memoryRatio > warnMemory && memoryRatio != 1.0) {

                //生成快照文件
                createDumpFile();

                if (onMemoryWarn != null) {
                    onMemoryWarn.onMemoryTooHigh(memoryRatio);
                }
                throw new MomeryWarnException("内存溢出警告");

            }
        } catch (MomeryWarnException e) {
            throw new MomeryWarnException("内存溢出警告");
        } catch (Exception e) {
            ALog.e(TAG, "获取内存信息异常", e);
        }
    }


    public void setMemoryListener(OnMemoryWarn onMemoryWarn) {
        this.onMemoryWarn = onMemoryWarn;
    }

    public interface OnMemoryWarn {
        void onMemoryTooHigh(float memoryRatio);
    }

    @Override
    public void start() {
        // Starting without init() is allowed and only logged; the default 3000 ms interval
        // applies.
        if (!isInit) {
            ALog.e(TAG, "please Init MemoryStatusMonitoring");
        }
        // Set before super.start() so run() sees true on its first check and does not exit at
        // once.
        isRunning = true;
        super.start();
    }

    //生成快照 内存分析文件
    private boolean createDumpFile() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ssss");
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));
        boolean is = false;
        String path = "";
        // The dump is written only when external storage is mounted; otherwise the method logs and
        // returns false without throwing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File dump = new File(Environment.getExternalStorageDirectory().getPath() + "/dump.gc/");
            if (!dump.exists()) {
                boolean flag = dump.mkdirs();
                ALog.d(TAG, "没有存在这个文件夹生成一个" + flag);
            }
            path = dump.getAbsolutePath();

            // Ensures one separator, giving a path like <external
            // storage>/dump.gc/<timestamp>.hprof.
            if (!path.endsWith("/"))
                path = path + "/";
            path = path + date + ".hprof";
            try {
                // Returns true only if this call completes; an IOException leaves the result false
                // and is printed, not rethrown.
                Debug.dumpHprofData(path);
                is = true;
                ALog.d("ANDROID_LAB", "create dumpfile done!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ALog.d("ANDROID_LAB", "nosdcard!");
        }
        return is;
    }

}
