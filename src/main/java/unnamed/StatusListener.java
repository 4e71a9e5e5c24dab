/*
 * Callback receiving a named event together with an ObjectHolder payload.
 */
package unnamed;

public interface StatusListener{
    void onEvent(String name, ObjectHolder holder);
}
