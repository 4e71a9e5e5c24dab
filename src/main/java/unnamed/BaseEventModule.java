/*
 * Abstract plugin base whose subclasses declare their handled event types; options default to
 * null.
 */
package unnamed;

import java.util.Set;

public abstract class BaseEventModule extends AbstractPluginBase {
    public abstract Set<Class<?>> getEventTypes();

    public PluginConfig.Options getOptions() {
        return null;
    }
}
