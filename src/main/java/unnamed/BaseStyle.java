/*
 * Gives every page-style property an unset answer that subclasses override one by one: null for
 * objects, -1 for durations, false for immersion, and an IllegalStateException for int colours. A
 * colour throws because every int is a valid colour, so no return value could mean unset.
 */
package unnamed;

import com.aliyun.iot.aep.page.rn.PageStyle;

/**
 * A page style with nothing set: null values, -1 durations, and colours that throw, so that a
 * CompositeStyle goes on to its next style.
 */
public abstract class BaseStyle implements PageStyle {

    @Override
    public int getBackArrowColor() {
        throw new IllegalStateException("back arrow color not set");
    }

    @Override
    public BackgroundValue getBackground() {
        return null;
    }

    @Override
    public BackgroundValue getErrorIcon() {
        return null;
    }

    @Override
    public int getErrorMessageColor() {
        throw new IllegalStateException("error message color not set");
    }

    @Override
    public long getFadeDuration() {
        // -1 marks unset, because a real duration is not negative.
        return -1;
    }

    @Override
    public long getMaxInterval() {
        return -1;
    }

    @Override
    public int[] getProgressColors() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTitleColor() {
        throw new IllegalStateException("title color not set");
    }

    @Override
    public boolean isImmersed() {
        return false;
    }
}
