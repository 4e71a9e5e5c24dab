package unnamed;

/**
 * Maps IsoDateFields.Unit constants to switch case numbers by ordinal.
 */
public class IsoUnitSwitchMap {
    public static final int[] $SwitchMap$unnamed$IsoDateFields$Unit = new int[IsoDateFields.Unit.values().length];

    static {
        // A missing constant is skipped, and its slot stays 0, which falls to the default case.
        try {
            $SwitchMap$unnamed$IsoDateFields$Unit[IsoDateFields.Unit.WEEK_BASED_YEARS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$IsoDateFields$Unit[IsoDateFields.Unit.QUARTER_YEARS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
