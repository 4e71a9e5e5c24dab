/*
 * Pairs a kind tag with an untyped value, so one field can hold an image, a drawable or a colour;
 * readers check getType before getValue.
 */
package unnamed;

/**
 * A page-style background or icon: an image (Uri), a drawable or a colour (int).
 */
public class BackgroundValue {
    public enum BackgroundType {
        Image, Drawable, Color
    }

    public final BackgroundType type;
    public final Object value;

    public BackgroundValue(BackgroundType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public BackgroundType getType() {
        return type;
    }

    /** The value as the type's class: Uri for Image, Drawable, Integer for Color. */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // Unchecked cast: asking for the wrong class compiles, but throws ClassCastException where
        // the result is used.
        return (T) value;
    }
}
