/*
 * Two-way outcome of a loading step: either a string value, or a code and a message.
 */
package unnamed;

/**
 * Result of one loading step of a plugin page: a value (plugin URL or bundle location) or a failure.
 */
public interface ResultCallback3 {
    void onSuccess(String value);

    void onFailure(int code, String message);
}
