/*
 * Merges several PageStyle sources into one, answering each getter from the first source in the
 * list that has a usable value. The list is built in the constructors in priority order: an
 * optional parcelable custom style, then the JSON config style, then the style from StyleProvider
 * or a built-in grey navigation bar default. Callers see one style and never need to know which
 * source supplied each value.
 */
package com.aliyun.iot.aep.page.rn;

import android.graphics.Color;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseStyle;
import unnamed.NavBarStyle;
import unnamed.BackgroundValue;
import unnamed.StyleProvider;

public class CompositeStyle extends BaseStyle {

    /**
     * Order matters: earlier entries take precedence in every getter.
     */
    public List<PageStyle> styles = new ArrayList<>();

    public CompositeStyle(String config) {
        styles.add(new JsonStyle(config));

        // The last entry is never null. If StyleProvider has no style, a grey bar with black text,
        // 200 fade and 600 max interval is built instead.
        PageStyle style = StyleProvider.getInstance().getStyle();
        if (style == null) {
            NavBarStyle.Builder builder = NavBarStyle.builder();
            builder.setTitleColor(Color.BLACK);
            builder.setBackArrowColor(Color.BLACK);
            builder.setFadeDuration(200);
            builder.setMaxInterval(600);
            builder.setErrorMessageColor(Color.BLACK);
            builder.setBackgroundColor(Color.parseColor("#CCCCCC"));
            builder.setProgressColors(new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")});
            style = builder.build();
        }
        styles.add(style);
    }

    /**
     * Unlike the String constructor, this one may put a custom style ahead of the JSON style.
     */
    public CompositeStyle(Bundle args) {
        PageStyle style = loadCustomStyle(args);
        if (style != null) {
            styles.add(style);
        }
        styles.add(new JsonStyle(args));

        style = StyleProvider.getInstance().getStyle();
        if (style == null) {
            NavBarStyle.Builder builder = NavBarStyle.builder();
            builder.setTitleColor(Color.BLACK);
            builder.setBackArrowColor(Color.BLACK);
            builder.setFadeDuration(200);
            builder.setMaxInterval(600);
            builder.setErrorMessageColor(Color.BLACK);
            builder.setBackgroundColor(Color.parseColor("#CCCCCC"));
            builder.setProgressColors(new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")});
            style = builder.build();
        }
        styles.add(style);
    }


    /**
     * Reads the parcelable stored under "CustomBoneTransitionCreater". A missing key gives null,
     * and the constructor then skips it.
     */
    private PageStyle loadCustomStyle(Bundle args) {
        if (args == null) {
            return null;
        }
        return args.getParcelable("CustomBoneTransitionCreater");
    }

    /**
     * Returns the first entry's value unless its getter throws, in which case the next entry is
     * tried. A value of 0 is still returned, because only exceptions cause a fallthrough. The same
     * pattern applies to getErrorMessageColor and getTitleColor.
     */
    @Override
    public int getBackArrowColor() {
        for (PageStyle style : styles) {
            try {
                return style.getBackArrowColor();
            } catch (Exception e) {
                // may be not exists
            }
        }
        return 0;
    }

    /**
     * A background counts only when it is non-null and has a type. Otherwise the next source is
     * asked, and null is returned if none qualifies.
     */
    @Override
    public BackgroundValue getBackground() {
        BackgroundValue background;
        for (PageStyle style : styles) {
            background = style.getBackground();
            if (background != null && background.getType() != null) {
                return background;
            }
        }
        return null;
    }

    @Override
    public BackgroundValue getErrorIcon() {
        BackgroundValue errorIcon;
        for (PageStyle style : styles) {
            errorIcon = style.getErrorIcon();
            if (errorIcon != null && errorIcon.getType() != null) {
                return errorIcon;
            }
        }
        return null;
    }

    @Override
    public int getErrorMessageColor() {
        for (PageStyle style : styles) {
            try {
                return style.getErrorMessageColor();
            } catch (Exception e) {
                // may be not exists
            }
        }
        return 0;
    }

    /**
     * A negative value marks the setting as unset. For example, a JSON style returning -1 followed
     * by the default returning 200 gives 200. Zero is accepted as a real value.
     */
    @Override
    public long getFadeDuration() {
        long duration;
        for (PageStyle style : styles) {
            duration = style.getFadeDuration();
            if (duration > -1) {
                return duration;
            }
        }
        return 0;
    }

    @Override
    public long getMaxInterval() {
        long maxInterval;
        for (PageStyle style : styles) {
            maxInterval = style.getMaxInterval();
            if (maxInterval > -1) {
                return maxInterval;
            }
        }
        return 0;
    }

    @Override
    public int[] getProgressColors() {
        int[] colors;
        for (PageStyle style : styles) {
            colors = style.getProgressColors();
            if (colors != null && colors.length > 0) {
                return colors;
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        String title;
        for (PageStyle style : styles) {
            title = style.getTitle();
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    @Override
    public int getTitleColor() {
        for (PageStyle style : styles) {
            try {
                return style.getTitleColor();
            } catch (Exception e) {
                // may be not exists
            }
        }
        return 0;
    }

    /**
     * Immersion is on if any source asks for it. An empty JSON config sets it, so it wins even
     * over a non-immersed default.
     */
    @Override
    public boolean isImmersed() {
        for (PageStyle style : styles) {
            if (style.isImmersed()) {
                return true;
            }
        }
        return super.isImmersed();
    }
}
