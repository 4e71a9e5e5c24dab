/*
 * Wraps a native audio visualizer behind one shared Java object: getInstance creates it lazily,
 * and each public call forwards to VisualizerJNI after Java-side argument checks. The nested
 * classes are plain data holders handed to native code: Config goes to init, StartParam to start,
 * a Param subclass to setOption, and PCM samples with a Result to visualize. The Java side keeps
 * no started or stopped state, so calls reach the native layer in whatever order the caller makes
 * them. A version banner is logged at construction, init, setOption and start, and on every 200th
 * visualize call.
 */
package com.aliyun.iot.visualizer;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class Visualizer {
    public static final String TAG = "visualizer";
    /**
     * Caps StartParam.frequenceLength in start, and is the default both for StartParam and for
     * Result's no-argument constructor.
     */
    public static final int MAX_FFT_LENGTH = 360;
    public static final boolean MEASURE = false;

    /**
     * setOption pairs each code with one Param subclass: 1 SingleColorParam, 2 MultipleColorParam,
     * 3 ShinningSwitchParam, 4 DeviceEffectParam, 5 SilenceThresholdParam.
     */
    public static int OPTION_SINGLE_COLOR = 1;
    public static int OPTION_MULTIPLE_COLOR = 2;
    public static int OPTION_SHINNING_SWITCH = 3;
    public static int OPTION_DEVICE_EFFECT = 4;
    public static int OPTION_SILENCE_THRESHOLD_RATE = 5;

    public static Visualizer sInstnce;

    public final VisualizerJNI mJni = new VisualizerJNI();
    /**
     * Counts visualize calls so that limitLogVersion can throttle the version log.
     */
    public long sCount = 0;
    public long mTime;

    public Visualizer(Application app) {
        //logcat
        new Version().logcat();
        // Build.SUPPORTED_ABIS exists only from API 21, so the ABI list is logged only there; each
        // name is followed by a space.
        if (Build.VERSION.SDK_INT >= 21) {
            String viewer_abis = "";
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                viewer_abis += Build.SUPPORTED_ABIS[i] + " ";
            }
            Log.d(TAG, "abi:" + viewer_abis);
        }
    }

    /**
     * The Application argument reaches the constructor only on the first call, and the constructor
     * does not use it; later calls return the same object.
     */
    public static Visualizer getInstance(Application app) {
        if (null == sInstnce) {
            sInstnce = new Visualizer(app);
        }
        return sInstnce;
    }


    public void init(final Config config) {
        mJni.nativeInit(config);
        // log version
        new Version().logcat();
    }

    /**
     * Throws when param is null or its class does not match a known option code; any other code
     * passes the check and reaches native code unchanged. A MultipleColorParam also needs colors
     * set: setOption(OPTION_MULTIPLE_COLOR, new MultipleColorParam()) throws "colors is null", but
     * it passes after one add call.
     */
    public void setOption(int option, Param param) {
        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }

        if ((option == OPTION_SINGLE_COLOR && !(param instanceof SingleColorParam)) ||
                (option == OPTION_MULTIPLE_COLOR && !(param instanceof MultipleColorParam)) ||
                (option == OPTION_SHINNING_SWITCH && !(param instanceof ShinningSwitchParam)) ||
                (option == OPTION_DEVICE_EFFECT && !(param instanceof DeviceEffectParam)) ||
                (option == OPTION_SILENCE_THRESHOLD_RATE && !(param instanceof SilenceThresholdParam))) {
            throw new IllegalArgumentException("param and type mismatch");
        }

        if (param instanceof SingleColorParam) {
            SingleColorParam colorParam = (SingleColorParam) param;
        } else if (param instanceof MultipleColorParam) {
            MultipleColorParam colorParam = (MultipleColorParam) param;
            if (colorParam.colors == null) {
                throw new IllegalArgumentException("colors is null");
            }
        }

        // log version
        new Version().logcat();
        mJni.nativeSetOption(option, param);
    }

    /**
     * Unlike setOption, nothing is checked here; type and param go straight to native code.
     */
    public void getOption(int type, Object param) {
        mJni.nativeGetOption(type, param);
    }

    /**
     * A null param becomes the default of 360. Values from 0 to 360 are kept, and any value
     * outside that range is clamped to 360: -1 becomes 360, 400 becomes 360, and 0 stays 0.
     */
    public void start(StartParam param) {
        if (param == null) {
            param = new StartParam();
        }

        if (param.frequenceLength < 0 || param.frequenceLength > MAX_FFT_LENGTH) {
            param.frequenceLength = MAX_FFT_LENGTH;
        }

        mJni.nativeStart(param);
        // log version
        new Version().logcat();
    }

    /**
     * Called once per PCM buffer, so the version log goes through the counter instead of logging
     * on every call.
     */
    public void visualize(short[] pcmData, Result result) {
        // log version
        limitLogVersion();

        mJni.nativeVisualize(pcmData, result);
    }

    public void stop() {
        mJni.nativeStop();
    }

    public void uninit() {
        mJni.nativeUninit();
    }

    /**
     * Logs up to min(writeSize, pcmData.length) samples. pcmData.length is read first, so a null
     * array throws NullPointerException.
     */
    public void dumpPcmData(short[] pcmData, int writeSize) {
        Log.d(TAG, "pcm len:" + pcmData.length);
        for (int i = 0; (i < writeSize) & (i < pcmData.length); i++) {
            Log.d(TAG, "pcmData[" + i + "]" + ":" + pcmData[i]);
        }
    }

    /**
     * Logs on calls 200, 400, 600 and so on.
     */
    private void limitLogVersion() {
        sCount++;
        if (sCount % 200 == 0) {
            new Version().logcat();
        }
    }

    public static class Config {
        public int pcmSize;
        public int sampleRateInHZ;
    }

    /**
     * toString reads fft.length, so fft must be set, by setFft or by native code, before it is
     * called. setFft keeps fftLength equal to the array length.
     */
    public static class Result {
        public int[] fft;
        public int fftLength;
        public boolean rhythmicTap = false;
        public int shinningDuration;
        /**
         * Read in the order h, s, v by toString.
         */
        public float[] hsv = new float[3];

        public void setFft(int[] fft) {
            this.fft = fft;
            this.fftLength = fft.length;
        }

        public Result() {
            this(MAX_FFT_LENGTH);
        }

        public Result(int len) {
        }

        @Override
        public String toString() {
            return "rhythmicTap:" + rhythmicTap + " shinningDuration:" + shinningDuration +
                    " h:" + hsv[0] + " s:" + hsv[1] + " v:" + hsv[2] + " fftLength:" + fft.length;
        }
    }

    public static class Param {

    }

    public static class StartParam {
        public int frequenceLength = MAX_FFT_LENGTH;
    }

    public static class SilenceThresholdParam extends Param {

        public float stRate;

        public SilenceThresholdParam(float stRate) {
            this.stRate = stRate;
        }
    }

    public static class ShinningSwitchParam extends Param {

        public boolean onOff;

        public ShinningSwitchParam(boolean onOff) {
            this.onOff = onOff;
        }
    }

    public static class DeviceEffectParam extends Param {

        public int deviceEffectType;
        /**
         * Values for deviceEffectType. They are instance fields, so they can only be read from an
         * existing DeviceEffectParam.
         */
        public int DEVICE_EFFECT_SHINNING = 0;
        public int DEVICE_EFFECT_LINEAR = 1;
        public int DEVICE_EFFECT_JUMP = 2;
        public int DEVICE_EFFECT_BREATHING = 3;

        public DeviceEffectParam(int type) {
            this.deviceEffectType = type;
        }

    }

    public static class SingleColorParam extends Param {
        public SingleColorItem hue;
        public SingleColorItem saturation;
        public SingleColorItem value;

        /**
         * Default ranges are stored as min and max: hue 0 to 360, saturation and value 0 to 100.
         */
        public SingleColorParam() {
            hue = new SingleColorItem(0, 360);
            saturation = new SingleColorItem(0, 100);
            value = new SingleColorItem(0, 100);
        }
    }

    public static class MultipleColorParam extends Param {

        public MultipleColorItem[] colors;

        /**
         * Each call copies the array into a new one that is one slot longer, so items keep the
         * order in which they were added.
         */
        public void add(MultipleColorItem item) {
            if (colors == null) {
                colors = new MultipleColorItem[1];
                colors[0] = item;
            } else {
                MultipleColorItem[] temp = new MultipleColorItem[colors.length + 1];
                System.arraycopy(colors, 0, temp, 0, colors.length);
                temp[colors.length] = item;
                colors = temp;
            }
        }

    }

    public static class SingleColorItem {
        public float max;
        public float min;

        /**
         * The arguments come in the order (min, max).
         */
        public SingleColorItem(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public static class MultipleColorItem {
        public float value;
        public float hue;
        public float saturation;

        /**
         * The arguments come in the order (h, s, v), although the fields are assigned in a
         * different order.
         */
        public MultipleColorItem(float h, float s, float v) {
            this.value = v;
            this.hue = h;
            this.saturation = s;
        }
    }
}
