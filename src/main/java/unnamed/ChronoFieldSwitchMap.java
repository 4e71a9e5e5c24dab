/*
 * Maps ChronoField ordinals to small case numbers for a switch over fields. Any field not assigned
 * below keeps the default 0.
 */
package unnamed;

import org.threeten.bp.temporal.ChronoField;

public class ChronoFieldSwitchMap {
    /**
     * Sized by the field count so any ordinal is a valid index; for example YEAR maps to 3, and an
     * unlisted field reads 0.
     */
    public static final int[] chronoFieldSwitchMap = new int[ChronoField.values().length];

    static {
        // Each entry is guarded in case the constant is missing at runtime.
        try {
            chronoFieldSwitchMap[ChronoField.PROLEPTIC_MONTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            chronoFieldSwitchMap[ChronoField.YEAR_OF_ERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            chronoFieldSwitchMap[ChronoField.YEAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
