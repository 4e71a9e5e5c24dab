/*
 * Holds a fixed list of switch identifiers; hasSwitch tests membership by exact, case-sensitive
 * match, and getSwitchList hands out a copy.
 */
package com.aliyun.iot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The property identifiers that are on/off switches; lists show a quick on/off button for the
 * first switch property of a device.
 */
public class SwitchManager {
    private static final List<String> SWITCHES = Arrays.asList("allPowerstate", "powerstate", "PowerSwitch",
            "LightSwitch", "WorkSwitch", "powerstate1", "powerstate2", "powerstate3");

    public static boolean hasSwitch(String identifier) {
        return identifier != null && SWITCHES.contains(identifier);
    }

    public static List<String> getSwitchList() {
        // Returns a fresh modifiable copy, so callers can change their list without touching the
        // fixed-size one.
        return new ArrayList<>(SWITCHES);
    }
}
