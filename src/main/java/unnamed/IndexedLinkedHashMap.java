/*
 * LinkedHashMap that also numbers keys in put order, so values can be looked up by position. Each
 * put takes a new index, even for an existing key: putting a, b, a gives a the index 2, while
 * index 0 still points to a.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

  public final Map<Integer, K> indexToKey = new LinkedHashMap<Integer, K>();
  public final Map<K, Integer> keyToIndex = new LinkedHashMap<K, Integer>();
  public int nextIndex = 0;

  public V getByIndex(int index) {
    return get(indexToKey.get(index));
  }

  @Override
  public void clear() {
    super.clear();
    nextIndex = 0;
    indexToKey.clear();
    keyToIndex.clear();
  }

  @Override
  public V put(K key, V value) {
    indexToKey.put(nextIndex, key);
    keyToIndex.put(key, nextIndex);
    nextIndex ++;
    return super.put(key, value);
  }

  @Override
  public V remove(Object key) {
    // remove is blocked, so the index maps never point at missing keys. Only clear resets them.
    throw new UnsupportedOperationException("IndexedLinkedHashMap is put/clear only");
  }

  public int indexOf(K key) {
    // An unknown key unboxes null and throws NullPointerException.
    return keyToIndex.get(key);
  }

}
