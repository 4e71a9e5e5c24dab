package com.aliyun.alink.linksdk.rhythm;

/**
 * Recording settings shared by the rhythm SDK.
 */
public class GlobalConfig {
    /**
     * PCM sample rate in Hz. 44100 is the one rate every Android device must support for capture.
     */
    public static final int SAMPLE_RATE_INHZ = 44100;
}
