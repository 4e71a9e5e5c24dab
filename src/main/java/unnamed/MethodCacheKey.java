/*
 * Identifies a reflected method by declaring class, method name and parameter type. The text
 * signature is built lazily, so keys made from separate Method objects for the same method compare
 * equal. holder is stored but takes no part in equality or hashing.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodCacheKey {
    public final Method method;
    public String signature;
    public final ThreadMode holder;
    public final Class<?> parameterType;

    public MethodCacheKey(Method method, ThreadMode holder, Class<?> eventType) {
        this.method = method;
        this.holder = holder;
        this.parameterType = eventType;
    }

    /**
     * Synchronized so that concurrent comparisons do not both build the text, which is built at
     * most once; for method onEvent of default-package class Foo taking Event it is
     * Foo#onEvent(Event, with no closing parenthesis.
     */
    public final synchronized void ensureSignature() {
        if (signature == null) {
            StringBuilder sb = new StringBuilder(64);
            sb.append(method.getDeclaringClass().getName());
            sb.append('#').append(method.getName());
            sb.append('(').append(parameterType.getName());
            signature = sb.toString();
        }
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof MethodCacheKey) {
            ensureSignature();
            MethodCacheKey otherMethodCacheKey = (MethodCacheKey) other;
            otherMethodCacheKey.ensureSignature();
            // Check to see if they are equal
            return signature.equals(otherMethodCacheKey.signature);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
