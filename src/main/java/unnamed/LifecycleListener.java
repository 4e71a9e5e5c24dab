/*
 * Callbacks for a lifecycle's start, stop and error events.
 */
package unnamed;

/**
 * 生命周期监听器
 *
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    void onError();
}
