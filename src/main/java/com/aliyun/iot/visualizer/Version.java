/*
 * Logs the fixed analysis version string to logcat under the visualizer's tag.
 */
package com.aliyun.iot.visualizer;

import android.util.Log;

/**
 * Version of the audio analysis in VisualizerJNI.
 */
public class Version {
    public static final String VERSION = "1.0.0-java";

    public void logcat() {
        Log.d(Visualizer.TAG, "visualizer version " + VERSION);
    }
}
