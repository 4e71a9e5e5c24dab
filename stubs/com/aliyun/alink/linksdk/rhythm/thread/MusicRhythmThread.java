// Stand-in for the rhythm SDK's recording thread: records mono 16-bit PCM from the microphone, runs
// each block through the visualizer and posts RecordStarter once and a RecordResult per block.
package com.aliyun.alink.linksdk.rhythm.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aliyun.alink.linksdk.rhythm.GlobalConfig;
import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.events.RecordStarter;
import com.aliyun.iot.visualizer.Visualizer;

import java.util.Arrays;

public class MusicRhythmThread extends Thread {
    private volatile boolean mRunning = true;
    private volatile boolean mRecording = true;

    public MusicRhythmThread() {
        super("MusicRhythmThread");
    }

    /** While false, blocks are not read; the microphone stays open. */
    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    public void stopRecording() {
        mRunning = false;
    }

    @Override
    public void run() {
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, GlobalConfig.SAMPLE_RATE_INHZ,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(RhythmSDK.minBufferSize, 2));
            record.startRecording();
        } catch (Exception e) {
            RhythmSDK.eventBus.post(new RecordStarter(false, "microphone unavailable: " + e.getMessage()));
            return;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            RhythmSDK.eventBus.post(new RecordStarter(false, "microphone unavailable"));
            return;
        }
        RhythmSDK.eventBus.post(new RecordStarter(true, "recording"));
        short[] pcm = new short[Math.max(RhythmSDK.minBufferSize / 2, 1)];
        try {
            while (mRunning && !isInterrupted()) {
                if (!mRecording) {
                    Thread.sleep(50);
                    continue;
                }
                int read = record.read(pcm, 0, pcm.length);
                if (read <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                Visualizer.Result result = new Visualizer.Result();
                RhythmSDK.mVisualizer.visualize(read == pcm.length ? pcm : Arrays.copyOf(pcm, read), result);
                RhythmSDK.eventBus.post(new RecordResult(result));
            }
        } catch (InterruptedException ignored) {
        } finally {
            record.stop();
            record.release();
        }
    }
}
