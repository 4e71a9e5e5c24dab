/*
 * Exposes a View's alpha as a named float property, reading and writing it through the wrapper
 * returned by ViewAlphaHelper.wrap.
 */
package unnamed;

import android.view.View;

public final class AlphaProperty extends ViewProperty<View> {
    public AlphaProperty(String name) {
        super(name);
    }

    @Override
    public void setValue(View object, float value) {
        ViewAlphaHelper.wrap(object).setAlpha(value);
    }

    @Override
    public Float getValue(View object) {
        return ViewAlphaHelper.wrap(object).getAlpha();
    }
}
