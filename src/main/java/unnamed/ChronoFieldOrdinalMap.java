package unnamed;

import org.threeten.bp.temporal.ChronoField;

public class ChronoFieldOrdinalMap {

    // Maps each field's ordinal to its case number in switch statements
    public static final int[] chronoFieldSwitchMap = new int[ChronoField.values().length];

    static {
        // Each assignment swallows NoSuchFieldError, so a ChronoField constant missing at run time
        // leaves its slot 0 instead of failing class initialization. Fields not listed here also
        // map to 0.
        try {
            chronoFieldSwitchMap[ChronoField.DAY_OF_YEAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.YEAR_OF_ERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.ALIGNED_DAY_OF_WEEK_IN_MONTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.ALIGNED_DAY_OF_WEEK_IN_YEAR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.ALIGNED_WEEK_OF_MONTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.ALIGNED_WEEK_OF_YEAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.ERA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }

}
