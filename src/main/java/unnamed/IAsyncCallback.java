/*
 * Reports the result of an asynchronous lookup, or the exception that ended it.
 */
package unnamed;

/**
 * Result of an asynchronous lookup: the value, or the error that stopped it.
 */
public interface IAsyncCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
