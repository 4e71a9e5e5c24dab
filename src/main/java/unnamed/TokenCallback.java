package unnamed;

/**
 * Result of loading a page URL before it is opened (see LoadingController).
 */
public interface TokenCallback {
    void onSuccess();

    void onFailure(int code, String errMsg);
}
