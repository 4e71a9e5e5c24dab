package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * Maps each {@link Mode} ordinal to the case index used when switching over modes.
 */
public class ModeSwitchMap {
    /**
     * Indexed by Mode ordinal. Entries never set stay 0, which no switch case uses, so an
     * unmapped mode falls to the default branch.
     */
    public static final int[] modeSwitchMap = new int[Mode.values().length];

    static {
        // Each lookup is guarded on its own, so a constant missing from Mode at run time leaves
        // only its own slot at 0.
        try {
            modeSwitchMap[Mode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.TERMINATOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.FNC1_FIRST_POSITION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.FNC1_SECOND_POSITION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.STRUCTURED_APPEND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.ECI.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[Mode.HANZI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
