/*
 * Factory that wraps any object in an ObjectLoader; asking for its type throws
 * UnsupportedOperationException.
 */
package unnamed;

public class LoaderFactoryImpl
implements Loader2.LoaderFactory<Object> {
   @Override
   public Loader2<Object> create(Object object) {
      return new Loaders.ObjectLoader(object);
   }

   @Override
   public Class<Object> getType() {
      throw new UnsupportedOperationException("Not implemented");
   }
}
