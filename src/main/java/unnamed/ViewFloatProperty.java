package unnamed;

import android.view.View;

/**
 * A float property of a {@link View}, read and written through {@link ViewAlphaHelper}.
 */
public final class ViewFloatProperty extends ViewProperty<View> {
  /**
   * The name is passed on, but every instance reads and writes the view's alpha.
   */
  public ViewFloatProperty(String name) {
    super(name);
  }

  @Override
  public void setValue(View object, float value) {
    ViewAlphaHelper.wrap(object).setAlpha(value);
  }

  @Override
  public Float get(View object) {
    return ViewAlphaHelper.wrap(object).getAlpha();
  }
}
