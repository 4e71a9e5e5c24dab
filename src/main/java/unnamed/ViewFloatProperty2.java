/*
 * Float property for a View whose setter and getter both work on the animated value of the object
 * returned by ViewAlphaHelper.wrap(view).
 */
package unnamed;

import android.view.View;

public final class ViewFloatProperty2 extends ViewProperty<View> {

    public ViewFloatProperty2(String name) {
        super(name);
    }

    @Override
    public void setValue(View object, float value) {
        ViewAlphaHelper.wrap(object).setAnimatedValue(value);
    }

    @Override
    public Float getValue(View object) {
        return ViewAlphaHelper.wrap(object).getAnimatedValue();
    }
}
