/*
 * Maps each ChronoField ordinal to a case number: INSTANT_SECONDS gives 1, OFFSET_SECONDS gives 2,
 * and every other field stays 0.
 */
package unnamed;

import org.threeten.bp.temporal.ChronoField;

public class ChronoFieldSwitchMap2 {
    public static final int[] chronoFieldSwitchMap = new int[ChronoField.values().length];

    static {
        try {
            chronoFieldSwitchMap[ChronoField.INSTANT_SECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.OFFSET_SECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
