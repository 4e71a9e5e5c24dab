/*
 * Loads a value of type T, which may throw IOException, and releases it afterwards; factories
 * create loaders from data.
 */
package unnamed;

import java.io.IOException;

public interface Loader2<T> {
    T load() throws IOException;

    void release();

    interface LoaderFactory<T> {
        Loader2<T> create(T data);

        Class<T> getType();
    }
}
