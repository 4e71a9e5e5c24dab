/*
 * Caches values per model and requested width and height in a Glide LruCache bounded by the size
 * given at construction. Keys come from a pool so that lookups do not allocate.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class SizedCache<A, B> {
   public final LruCache<CacheKey<A>, B> cache;

   public SizedCache(long size) {
      this.cache = new EventHandler(this, size);
   }

   public B get(A model, int width, int height) {
      CacheKey<A> cacheKey = CacheKey.obtain(model, width, height);
      B result = this.cache.get(cacheKey);
      // Lookup keys go back to the pool right after use. Keys passed to put are not released,
      // since the cache holds them as its map keys.
      cacheKey.release();
      return result;
   }

   public void put(A model, int width, int height, B value) {
      CacheKey<A> cacheKey = CacheKey.obtain(model, width, height);
      this.cache.put(cacheKey, value);
   }

   static final class CacheKey<A> {
      // Released keys are reused to avoid allocating one per lookup
      public static final Queue<CacheKey<?>> pool = Util.createQueue(0);
      public int height;
      public int width;
      public A model;

      public CacheKey() {
      }

      @SuppressWarnings("unchecked")
      public static <A> CacheKey<A> obtain(A model, int width, int height) {
         CacheKey<A> cacheKey;
         synchronized (pool) {
            cacheKey = (CacheKey<A>)pool.poll();
         }
         if (cacheKey == null) {
            cacheKey = new CacheKey<A>();
         }
         cacheKey.init(model, width, height);
         return cacheKey;
      }

      public final void init(A model, int width, int height) {
         this.model = model;
         this.width = width;
         this.height = height;
      }

      @Override
      public boolean equals(Object object) {
         boolean isKey = object instanceof CacheKey;
         boolean equal = false;
         if (isKey) {
            CacheKey<?> other = (CacheKey<?>)object;
            if (this.width == other.width && this.height == other.height && this.model.equals(other.model)) {
               equal = true;
            }
         }
         return equal;
      }

      @Override
      public int hashCode() {
         // For height 2, width 3 and a model hash of 5 this gives (2 * 31 + 3) * 31 + 5 = 2020.
         // model must not be null, here or in equals.
         return (this.height * 31 + this.width) * 31 + this.model.hashCode();
      }

      public void release() {
         synchronized (pool) {
            pool.offer(this);
         }
      }
   }

}
