/*
 * Holds process-wide rhythm state: the visualizer, the recorder's minimum buffer size and a
 * private event bus. init must run before these static fields are used; RhythmService posts stop
 * events on eventBus, which is null until initSDK has run. Initialization registers activity
 * tracking, sizes the visualizer's PCM buffer from the recorder's minimum buffer size, and builds
 * the bus.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.aliyun.alink.linksdk.rhythm.utils.ActivityHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.visualizer.Visualizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class RhythmSDK {
    public static Visualizer mVisualizer;
    public static int minBufferSize;
    public static EventBus eventBus;
    public static final String CONTROL_MODE_ALL = "all";
    public static final String CONTROL_MODE_RANDOM = "random";
    public static final String CONTROL_MODE_SEQUENCE = "sequence";

    public static final String CONTROL_STRATEGY_TYPE_GROUP = "groupDevice";// 组灯带
    public static final String CONTROL_STRATEGY_TYPE_SING = "singleDevice";// 单灯

    public final static String TAG = "RhythmSDK";

    /**
     * Passing 0 selects GlobalConfig.SAMPLE_RATE_INHZ when sizing the capture buffer.
     */
    public static void init(Application application) {
        initSDK(application, 0);
    }

    public static void init(Application application, int sampleRateInHZ) {
        initSDK(application, sampleRateInHZ);
    }

    public static void initSDK(Application application, int sampleRateInHZ) {
        ALog.d(TAG, "snapshot timestamp: 3/26/2/24");
        ActivityHelper.getInstance().register(application);
        mVisualizer = Visualizer.getInstance(application);

        // 调用系统接口 获取推荐的PCM 采样缓冲区大小
        minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHZ == 0 ? GlobalConfig.SAMPLE_RATE_INHZ : sampleRateInHZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        ALog.d(TAG, "Minimum device capture buffer is: " + minBufferSize + " bytes");

        Visualizer.Config cfg = new Visualizer.Config();
        cfg.sampleRateInHZ = GlobalConfig.SAMPLE_RATE_INHZ;
        // The buffer size is in bytes and each 16-bit mono sample takes two bytes, so this is a
        // sample count; for example, 3584 bytes gives 1792 samples.
        cfg.pcmSize = minBufferSize / 2;
        mVisualizer.init(cfg);
        EventBusBuilder builder = EventBus.builder();
        builder.logSubscriberExceptions(true);
        // Posting an event with no subscriber, such as a RecordStopper nobody listens for, stays
        // silent, while exceptions thrown inside subscribers are still logged.
        builder.logNoSubscriberMessages(false);
        eventBus = builder.build();
    }
}
