/*
 * Thin wrapper that holds one Visualizer.Result in a public, reassignable field.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import com.aliyun.iot.visualizer.Visualizer;

/**
 * One analysed block of recorded audio.
 */
public class RecordResult {
    public Visualizer.Result result;

    public RecordResult(Visualizer.Result result) {
        this.result = result;
    }
}
