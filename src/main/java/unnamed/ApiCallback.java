/*
 * Receives the outcome of one API request: parsed data on success, or an error code and message on
 * failure.
 */
package unnamed;

/**
 * Answer of one app API request. T is the type the reply data is parsed into; RequestDispatcher
 * reads it from the callback's generic superclass (new ApiCallback<Foo>(){} or
 * ApiCallback<List<Foo>>), a raw callback gets the reply data as it came. Called on the main
 * thread.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFail(int code, String msg);
}
