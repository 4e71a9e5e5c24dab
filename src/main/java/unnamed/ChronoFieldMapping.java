/*
 * Builds a table indexed by DateTimeField ordinal that gives INSTANT_SECONDS case 1 and
 * OFFSET_SECONDS case 2, while other ordinals stay 0. Each assignment catches NoSuchFieldError, so
 * a constant missing at run time leaves its slot at 0 and does not fail class loading.
 */
package unnamed;

/**
 * Maps DateTimeField constants to switch case numbers by ordinal.
 */
public class ChronoFieldMapping {
    public static final int[] $SwitchMap$unnamed$DateTimeField = new int[DateTimeField.values().length];

    static {
        try {
            $SwitchMap$unnamed$DateTimeField[DateTimeField.INSTANT_SECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DateTimeField[DateTimeField.OFFSET_SECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
