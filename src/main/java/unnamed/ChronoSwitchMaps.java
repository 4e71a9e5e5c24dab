/*
 * Builds two lookup tables, indexed by the ordinal of threetenbp ChronoUnit and ChronoField
 * constants, that give each listed constant a small case number starting at 1. Constants that are
 * not listed keep the array default of 0. Each assignment sits in its own try block that catches
 * NoSuchFieldError. If one constant is absent from the library at run time, only that entry stays
 * 0 and class initialization still completes.
 */
package unnamed;

import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;

public class ChronoSwitchMaps {
    /**
     * NANOS through HALF_DAYS map to 1 through 7, for example
     * chronoUnitSwitchMap[ChronoUnit.SECONDS.ordinal()] is 4. DAYS and every larger unit read 0.
     */
    public static final int[] chronoUnitSwitchMap;
    /**
     * NANO_OF_SECOND through AMPM_OF_DAY map to 1 through 15, for example MINUTE_OF_HOUR gives 9.
     * Date fields such as DAY_OF_MONTH read 0.
     */
    public static final int[] chronoFieldSwitchMap;

    static {
        // The array is sized from values().length so that every ordinal is a valid index, even the
        // unmapped ones.
        chronoUnitSwitchMap = new int[ChronoUnit.values().length];
        try {
            chronoUnitSwitchMap[ChronoUnit.NANOS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.MICROS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.MILLIS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.MINUTES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.HOURS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            chronoUnitSwitchMap[ChronoUnit.HALF_DAYS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // This table is filled with the same guarded pattern, numbered independently from 1.
        chronoFieldSwitchMap = new int[ChronoField.values().length];
        try {
            chronoFieldSwitchMap[ChronoField.NANO_OF_SECOND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.NANO_OF_DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MICRO_OF_SECOND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MICRO_OF_DAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MILLI_OF_SECOND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MILLI_OF_DAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.SECOND_OF_MINUTE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.SECOND_OF_DAY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MINUTE_OF_HOUR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.MINUTE_OF_DAY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.HOUR_OF_AMPM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.CLOCK_HOUR_OF_AMPM.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.HOUR_OF_DAY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.CLOCK_HOUR_OF_DAY.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            chronoFieldSwitchMap[ChronoField.AMPM_OF_DAY.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
    }
}
