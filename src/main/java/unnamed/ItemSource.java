/*
 * Indexed access to items of type T plus their total count.
 */
package unnamed;

public interface ItemSource<T> {
    T getItem(int index);

    int getItemsCount();
}
