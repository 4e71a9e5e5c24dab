/*
 * Keeps the analyser's options and loudness history across calls. nativeInit and nativeStart clear
 * the running average, and nativeSetOption and nativeGetOption pick the option by the parameter's
 * class. nativeVisualize turns each block into bands, beat, colour and flash time. Before
 * nativeStart or after nativeStop, blocks get MAX_FFT_LENGTH bands and the average still updates,
 * but no beat is reported.
 */
package com.aliyun.iot.visualizer;

/**
 * Audio analysis behind Visualizer, in Java (the native library is not part of the app): each PCM
 * block gives a spectrum of start-length bands (0..100), a beat flag ("rhythmic tap") when the
 * block is louder than the silence threshold and clearly above the recent average, a colour from
 * the colour options, and a flash duration from the device effect.
 */
public class VisualizerJNI {
    public int fftLength = Visualizer.MAX_FFT_LENGTH;
    public boolean started;
    public boolean shinning = true;
    public int deviceEffect;
    /** Minimum RMS, as a share of full scale, for a block to count as sound. */
    public float silenceRate = 0.02f;
    public Visualizer.SingleColorParam singleColor = new Visualizer.SingleColorParam();
    public Visualizer.MultipleColorParam multipleColor;
    /**
     * Running average of block RMS (0..1); zero means there is no history yet, which rules out a
     * beat on the next block.
     */
    public float averageEnergy;
    public int colorIndex;

    /**
     * The analysis works on whatever block it gets, so the config needs no setup; it clears the
     * loudness history.
     */
    public void nativeInit(Visualizer.Config config) {
        averageEnergy = 0;
        colorIndex = 0;
    }

    /**
     * A single colour replaces multiple colours and the other way round.
     */
    public void nativeSetOption(int option, Visualizer.Param param) {
        if (param instanceof Visualizer.SingleColorParam) {
            singleColor = (Visualizer.SingleColorParam) param;
            multipleColor = null;
        } else if (param instanceof Visualizer.MultipleColorParam) {
            multipleColor = (Visualizer.MultipleColorParam) param;
        } else if (param instanceof Visualizer.ShinningSwitchParam) {
            shinning = ((Visualizer.ShinningSwitchParam) param).onOff;
        } else if (param instanceof Visualizer.DeviceEffectParam) {
            deviceEffect = ((Visualizer.DeviceEffectParam) param).deviceEffectType;
        } else if (param instanceof Visualizer.SilenceThresholdParam) {
            silenceRate = ((Visualizer.SilenceThresholdParam) param).stRate;
        }
    }

    /**
     * Fills param with the current value of its kind of option.
     */
    public void nativeGetOption(int type, Object param) {
        if (param instanceof Visualizer.ShinningSwitchParam) {
            ((Visualizer.ShinningSwitchParam) param).onOff = shinning;
        } else if (param instanceof Visualizer.DeviceEffectParam) {
            ((Visualizer.DeviceEffectParam) param).deviceEffectType = deviceEffect;
        } else if (param instanceof Visualizer.SilenceThresholdParam) {
            ((Visualizer.SilenceThresholdParam) param).stRate = silenceRate;
        }
    }

    public void nativeStart(Visualizer.StartParam param) {
        // At least one band, so the band array is never empty and k / bands never divides by zero.
        fftLength = Math.max(param.frequenceLength, 1);
        averageEnergy = 0;
        started = true;
    }

    public void nativeVisualize(short[] pcm, Visualizer.Result result) {
        int bands = started ? fftLength : Visualizer.MAX_FFT_LENGTH;
        int[] fft = new int[bands];
        int n = pcm.length;
        double energy = 0;
        for (short s : pcm) {
            energy += (double) s * s;
        }
        // RMS as a share of full scale: a block of constant 3277 gives about 0.1, and an empty
        // block gives 0.
        float rms = n == 0 ? 0 : (float) (Math.sqrt(energy / n) / 32768.0);
        int loudest = 0;
        // Largest power of two not above the block length, at least 2. With 1000 samples, the
        // first 512 feed the spectrum, while the RMS uses all of them.
        int size = Integer.highestOneBit(Math.max(n, 2));
        double[] mag = magnitudes(pcm, size);
        // Only bins below half are read, since the spectrum of real samples mirrors around it.
        int half = size / 2;
        // Bands are spaced logarithmically over the spectrum; each shows its loudest bin on a
        // 60 dB scale (full scale = 100).
        for (int k = 0; k < bands; k++) {
            // Exponents run from 0 to 1, so band edges climb from bin 1 to bin half. With half 512
            // and 9 bands, each band doubles: bins 1, 2..3, up to 256..511. Bin 0 is skipped
            // unless half is 1, and hi stays above lo, so no band is empty.
            int lo = Math.min(half - 1, (int) Math.pow(half, k / (double) bands));
            int hi = Math.max(lo + 1, Math.min(half, (int) Math.pow(half, (k + 1) / (double) bands)));
            double peak = 0;
            for (int b = lo; b < hi; b++) {
                peak = Math.max(peak, mag[b]);
            }
            // Divides out the FFT gain, so a full-scale sine is about 0 dB and scores 100. -30 dB
            // maps to 50, and -60 dB or less maps to 0. The 1e-9 floor keeps log10 away from zero.
            double db = 20 * Math.log10(Math.max(peak * 2 / size / 32768.0, 1e-9));
            fft[k] = (int) Math.max(0, Math.min(100, 100 + db * 100 / 60));
            if (fft[k] > fft[loudest]) {
                loudest = k;
            }
        }
        result.setFft(fft);
        boolean sound = rms >= silenceRate;
        // A beat needs the block to exceed 1.4 times the average: with an average of 0.1, an RMS
        // of 0.15 taps and 0.13 does not.
        result.rhythmicTap = started && shinning && sound && averageEnergy > 0 && rms > averageEnergy * 1.4f;
        // Updated after the beat test, even for silent or stopped blocks: an average of 0.1 and an
        // RMS of 0.15 give 0.105.
        averageEnergy = averageEnergy == 0 ? rms : averageEnergy * 0.9f + rms * 0.1f;
        float level = Math.min(1f, rms * 4);
        if (multipleColor != null && multipleColor.colors != null) {
            // The colour is picked before a beat advances colorIndex, so the beat block keeps the
            // current colour and the next block gets the next one.
            Visualizer.MultipleColorItem item = multipleColor.colors[colorIndex % multipleColor.colors.length];
            if (result.rhythmicTap) {
                colorIndex++;
            }
            result.hsv[0] = item.hue;
            result.hsv[1] = item.saturation;
            result.hsv[2] = item.value * (sound ? level : 0);
        } else {
            // Hue follows the loudest band: with 9 bands, a peak in band 4 gives share 0.5, the
            // middle of the hue range. Ties keep the lowest band.
            result.hsv[0] = range(singleColor.hue, loudest / (float) Math.max(bands - 1, 1));
            result.hsv[1] = singleColor.saturation.max;
            result.hsv[2] = sound ? range(singleColor.value, level) : singleColor.value.min;
        }
        // Shinning (0) flashes briefly, the other effects hold the light longer.
        result.shinningDuration = result.rhythmicTap ? (deviceEffect == 0 ? 100 : 300) : 0;
    }

    public void nativeStop() {
        started = false;
    }

    public void nativeUninit() {
        started = false;
        averageEnergy = 0;
    }

    /**
     * Magnitudes of the first size samples (size a power of two), by an in-place radix-2 FFT.
     */
    private static double[] magnitudes(short[] pcm, int size) {
        double[] re = new double[size];
        double[] im = new double[size];
        for (int i = 0; i < size && i < pcm.length; i++) {
            re[i] = pcm[i];
        }
        // Bit-reversal reordering: j walks the indices in bit-reversed order, and each pair is
        // swapped once, only when i < j.
        for (int i = 1, j = 0; i < size; i++) {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= size; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < size; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = i + k;
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        double[] mag = new double[size];
        for (int i = 0; i < size; i++) {
            mag[i] = Math.hypot(re[i], im[i]);
        }
        return mag;
    }

    private static float range(Visualizer.SingleColorItem item, float share) {
        return item.min + (item.max - item.min) * share;
    }
}
