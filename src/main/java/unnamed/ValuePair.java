/*
 * Holds two untyped values, first and second, alongside the inherited ClientOptions.
 */
package unnamed;

public class ValuePair extends ClientOptions {
    public Object first;
    public Object second;
}
