/*
 * One shared holder for an optional page style; getStyle() returns null until a style is assigned
 * to the public volatile field.
 */
package unnamed;

import com.aliyun.iot.aep.page.rn.PageStyle;

/**
 * The app-wide plugin page style, if the app sets one; otherwise pages use the built-in style.
 */
public class StyleProvider {
    private static final StyleProvider instance = new StyleProvider();

    public volatile PageStyle style;

    public static StyleProvider getInstance() {
        return instance;
    }

    public PageStyle getStyle() {
        return style;
    }
}
