/*
 * Table indexed by TimeDefinition ordinal, in which UTC maps to 1, STANDARD maps to 2, and WALL
 * keeps the default 0.
 */
package unnamed;

import org.threeten.bp.zone.ZoneOffsetTransitionRule;

// Maps TimeDefinition constants to switch case indices
public class ZoneTypeSwitchMap {
    public static final int[] timeDefinitionSwitchMap = new int[ZoneOffsetTransitionRule.TimeDefinition.values().length];

    static {
        // A NoSuchFieldError for a missing constant is swallowed, which leaves its slot at 0.
        try {
            timeDefinitionSwitchMap[ZoneOffsetTransitionRule.TimeDefinition.UTC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            timeDefinitionSwitchMap[ZoneOffsetTransitionRule.TimeDefinition.STANDARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
