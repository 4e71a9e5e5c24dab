/*
 * Mutable holder for a single string, null until setText is called.
 */
package unnamed;

public class TextHolder {
    public String text;

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
