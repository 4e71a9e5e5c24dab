package unnamed;

import org.threeten.bp.zone.ZoneOffsetTransitionRule;

// Maps TimeDefinition constants to switch case indices
public class ZoneTypeSwitchMap {
    /**
     * Indexed by ordinal, UTC gives 1 and STANDARD gives 2, while other slots stay 0. A missing
     * constant is skipped and its slot left at 0.
     */
    public static final int[] $SwitchMap$unnamed$TransitionRule$TimeDefinition = new int[ZoneOffsetTransitionRule.TimeDefinition.values().length];

    static {
        try {
            $SwitchMap$unnamed$TransitionRule$TimeDefinition[ZoneOffsetTransitionRule.TimeDefinition.UTC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$TransitionRule$TimeDefinition[ZoneOffsetTransitionRule.TimeDefinition.STANDARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
