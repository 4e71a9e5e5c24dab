/*
 * Store of typed values looked up by size and class, with removal and clearing.
 */
package unnamed;

public interface TypedStore {
   public <T> T get(int size, Class<T> type);

   public void clearAll();

   public void remove(int level);

   public <T> T getOrCreate(int size, Class<T> type);

   public <T> void put(T value);
}
