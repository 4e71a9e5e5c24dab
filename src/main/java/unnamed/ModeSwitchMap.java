package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * Maps each {@link QrMode} ordinal to the case index used when switching over modes.
 */
public class ModeSwitchMap {
    /**
     * Indexed by QrMode ordinal. Entries never set stay 0, which no switch case uses, so an
     * unmapped mode falls to the default branch.
     */
    public static final int[] $SwitchMap$unnamed$QrMode = new int[Mode.values().length];

    static {
        // Each lookup is guarded on its own, so a constant missing from QrMode at run time leaves
        // only its own slot at 0.
        try {
            $SwitchMap$unnamed$QrMode[Mode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.TERMINATOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.FNC1_FIRST_POSITION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.FNC1_SECOND_POSITION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.STRUCTURED_APPEND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.ECI.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$QrMode[Mode.HANZI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
