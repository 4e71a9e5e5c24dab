/*
 * Base plugin component whose initialize does nothing and whose isEnabled returns true unless
 * overridden.
 */
package unnamed;

import android.content.Context;

public abstract class AbstractPluginBase extends PluginComponent implements Initializable {
    @Override
    public void initialize(Context context, InitOptions options) {
    }

    public boolean isEnabled() {
        return true;
    }
}
