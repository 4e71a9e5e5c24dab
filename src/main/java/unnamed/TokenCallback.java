/*
 * Completion callback for a page load; the progress hook is optional, since its default does
 * nothing.
 */
package unnamed;

/**
 * Result of loading a page URL before it is opened (see LoadingController), with the load's
 * progress on the way.
 */
public interface TokenCallback {
    void onSuccess();

    void onFailure(int code, String errMsg);

    default void onLoadProgressChange(int progress) {
    }
}
