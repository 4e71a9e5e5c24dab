/*
 * Holds navigation bar style values copied once from a Builder and answers the BaseStyle getters
 * from them. A color that has a has-flag falls back to the superclass value when its flag is
 * unset. The background and the error icon are each resolved by a fixed precedence into a
 * BackgroundValue, or null when nothing was set. Builder setters exist only for some fields; the
 * rest are written through the Builder's public fields before build().
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import unnamed.BackgroundValue.BackgroundType;

public class NavBarStyle extends BaseStyle {

    public Uri backgroundImage;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    public int[] gradientColors;
    public String title;
    public int titleColor;
    public boolean hasTitleColor;
    public boolean hasBackArrowColor;
    public int backArrowColor;
    public int fadeDuration;
    public int[] progressColors;
    public long maxInterval;
    public boolean hasErrorMessageColor;
    public int errorMessageColor;
    public Uri errorIconImage;
    public boolean hasErrorIconColor;
    public int errorIconColor;
    public Drawable errorIconDrawable;

    /**
     * Copies every field by reference: the color arrays, URIs and drawable stay shared with the
     * builder, so changing an array after build() shows up in this style.
     */
    public NavBarStyle(Builder builder) {
        this.backgroundImage = builder.backgroundImage;
        this.backgroundColor = builder.backgroundColor;
        this.hasBackgroundColor = builder.hasBackgroundColor;
        this.gradientColors = builder.gradientColors;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.hasTitleColor = builder.hasTitleColor;
        this.hasBackArrowColor = builder.hasBackArrowColor;
        this.backArrowColor = builder.backArrowColor;
        this.progressColors = builder.progressColors;
        this.maxInterval = builder.maxInterval;
        this.fadeDuration = builder.fadeDuration;
        this.hasErrorMessageColor = builder.hasErrorMessageColor;
        this.errorMessageColor = builder.errorMessageColor;
        this.errorIconImage = builder.errorIconImage;
        this.hasErrorIconColor = builder.hasErrorIconColor;
        this.errorIconColor = builder.errorIconColor;
        this.errorIconDrawable = builder.errorIconDrawable;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public BackgroundValue getBackground() {
        // Precedence is image, then gradient, then solid color; for example a builder with both an
        // image and a background color yields only the image.
        if (backgroundImage != null) {
            return new BackgroundValue(BackgroundType.Image, backgroundImage);
        } else if (gradientColors != null && gradientColors.length > 0) {
            // BOTTOM_TOP puts the first array color at the bottom edge.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
            return new BackgroundValue(BackgroundType.Drawable, gradientDrawable);
        } else if (hasBackgroundColor) {
            return new BackgroundValue(BackgroundType.Color, backgroundColor);
        }

        // Null tells the caller that no background of any kind was configured.
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getTitleColor() {
        // The flag is needed because 0 is a valid color int (transparent), so the value alone
        // cannot mark the color as unset.
        return hasTitleColor ? titleColor : super.getTitleColor();
    }

    @Override
    public int getBackArrowColor() {
        return hasBackArrowColor ? backArrowColor : super.getBackArrowColor();
    }

    @Override
    public int[] getProgressColors() {
        return progressColors;
    }

    @Override
    public long getFadeDuration() {
        // Widens the int duration to long; with no setter call it is 0.
        return fadeDuration;
    }

    @Override
    public long getMaxInterval() {
        return maxInterval;
    }

    @Override
    public int getErrorMessageColor() {
        return hasErrorMessageColor ? errorMessageColor : super.getErrorMessageColor();
    }

    @Override
    public BackgroundValue getErrorIcon() {
        // The order differs from getBackground: a set color wins over an explicit drawable, so the
        // drawable is used only when neither an image nor a color was set.
        if (errorIconImage != null) {
            return new BackgroundValue(BackgroundType.Image, errorIconImage);
        } else if (hasErrorIconColor) {
            return new BackgroundValue(BackgroundType.Color, errorIconColor);
        } else if (errorIconDrawable != null) {
            return new BackgroundValue(BackgroundType.Drawable, errorIconDrawable);
        }

        return null;
    }

    /**
     * Mutable collector of values for NavBarStyle; each setter returns this for chaining.
     */
    public static class Builder {
        public Uri backgroundImage;
        public int backgroundColor;
        public boolean hasBackgroundColor;
        public int[] gradientColors;
        public String title;
        public int titleColor;
        public boolean hasTitleColor;
        public boolean hasBackArrowColor;
        public int backArrowColor;
        public int fadeDuration;
        public int[] progressColors;
        public long maxInterval;
        public boolean hasErrorMessageColor;
        public int errorMessageColor;
        public Uri errorIconImage;
        public boolean hasErrorIconColor;
        public int errorIconColor;
        public Drawable errorIconDrawable;

        /**
         * Setting the has-flag together with the value makes getTitleColor use it even when the
         * value is 0; the other color setters follow the same pattern.
         */
        public Builder setTitleColor(int titleColor) {
            this.hasTitleColor = true;
            this.titleColor = titleColor;
            return this;
        }

        public Builder setBackArrowColor(int backArrowColor) {
            this.hasBackArrowColor = true;
            this.backArrowColor = backArrowColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.hasBackgroundColor = true;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setProgressColors(int[] progressColors) {
            this.progressColors = progressColors;
            return this;
        }

        public Builder setMaxInterval(long maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public Builder setErrorMessageColor(int errorMessageColor) {
            this.hasErrorMessageColor = true;
            this.errorMessageColor = errorMessageColor;
            return this;
        }

        /**
         * Builds a new style from the current values on each call; the builder can be reused, but
         * the arrays are shared by every style built from it.
         */
        public NavBarStyle build() {
            return new NavBarStyle(this);
        }
    }
}
