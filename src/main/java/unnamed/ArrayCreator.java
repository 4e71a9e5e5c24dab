package unnamed;

/**
 * Creates and measures arrays of type {@code T}.
 *
 * @param <T> The array type.
 */
public interface ArrayCreator<T> {
    String getTag();

    int getCount();

    T newArray(int size);

    /**
     * Measures an existing array; newArray makes one of the given size.
     */
    int sizeOf(T t);
}
