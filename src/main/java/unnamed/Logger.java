/*
 * Debug, warning and error sinks that LogUtil forwards its messages to.
 */
package unnamed;

/**
 * Where LogUtil's messages go once a logger is set.
 */
public interface Logger {
    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
