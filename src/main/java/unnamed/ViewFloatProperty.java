package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * A float property of a {@link View}, read and written through {@link AnimatorProxy}.
 */
public final class ViewFloatProperty extends FloatProperty<View> {
  /**
   * The name is passed on, but every instance reads and writes the view's alpha.
   */
  public ViewFloatProperty(String name) {
    super(name);
  }

  @Override
  public void setValue(View object, float value) {
    AnimatorProxy.wrap(object).setAlpha(value);
  }

  @Override
  public Float get(View object) {
    return AnimatorProxy.wrap(object).getAlpha();
  }
}
