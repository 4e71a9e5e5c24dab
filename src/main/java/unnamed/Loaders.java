/*
 * Groups loader implementations; ObjectLoader returns one fixed object on every load and holds
 * nothing that needs releasing.
 */
package unnamed;

/**
 * The loaders that LoaderFactoryImpl hands out.
 */
public final class Loaders {

    /**
     * Gives back the object it was made with; nothing to release.
     */
    public static final class ObjectLoader implements Loader2<Object> {
        public final Object data;

        public ObjectLoader(Object data) {
            this.data = data;
        }

        @Override
        public Object load() {
            // Returns the same reference every time, without copying; null if it was made with
            // null.
            return data;
        }

        @Override
        public void release() {
            // Nothing to release.
        }
    }
}
