/*
 * Holds one subscriber method with its event type, owner, priority and sticky flag. Equality
 * compares a lazily built string of declaring class, method name and event type, while hashCode
 * uses the Method's own hash.
 */
package unnamed;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public final Method method;
    public final int priority;
    public final boolean sticky;
    /** Used for efficient comparison */
    public String key;
    public final Class<?> eventType;
    public final SubscriberOwner owner;

    public SubscriberMethod(Method method, Class<?> eventType,SubscriberOwner owner, int priority, boolean sticky) {
        this.method = method;
        this.eventType = eventType;
        this.owner = owner;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized and null-checked so the key is built once; for example, class a.Foo, method
     * onEvent and event b.Bar give "a.Foo#onEvent(b.Bar".
     */
    public final synchronized void buildKey() {
        if (key == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            key = builder.toString();

        }
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(other instanceof SubscriberMethod) {
            // Both keys start null, so each is built before comparing; owner, priority and sticky
            // do not affect equality.
            buildKey();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.buildKey();
            return key.equals(otherSubscriberMethod.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
