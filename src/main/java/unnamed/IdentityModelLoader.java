/*
 * Supplies Glide with a model loader whose loaded data is the model object itself. The loader's
 * load data pairs an ObjectKey over the model with a fetcher that passes the model straight to the
 * callback, with no I/O. A nested factory returns the one shared loader instance, so every build
 * call gives the same object. The fetcher reports LOCAL as its data source and the model's runtime
 * class as its data class.
 */
package unnamed;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * A {@link ModelLoader} that simply returns the given model
 * wrapped as a {@link DataFetcher}.
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

  public static final IdentityModelLoader<?> instance = new IdentityModelLoader<>();

  @Deprecated
  public IdentityModelLoader() {
  }

  /**
   * One instance can serve any type argument because the loader has no fields and the cast is
   * erased at runtime.
   */
  @SuppressWarnings("unchecked")
  public static <T> IdentityModelLoader<T> getInstance() {
    return (IdentityModelLoader<T>) instance;
  }

  @Override
  public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
    // The ObjectKey built from the model is the cache key, so the model's equals and hashCode
    // decide cache hits.
    return new LoadData<>(new ObjectKey(model), new IdentityFetcher<>(model));
  }

  @Override
  public boolean handles(Model model) {
    // Accepts every model, so Glide can pick this loader for any model of the registered type.
    return true;
  }

  /**
   * Factory that hands out the shared {@link IdentityModelLoader}.
   */
  public static class IdentityFactory<Model> implements ModelLoaderFactory<Model, Model> {
    public static final IdentityFactory<?> instance = new IdentityFactory<>();

    @Deprecated
    public IdentityFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityFactory<T> getInstance() {
      return (IdentityFactory<T>) instance;
    }

    @Override
    public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
      // Ignores multiFactory and returns the shared loader rather than building a new one.
      return IdentityModelLoader.getInstance();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

  }

  // Fetcher that returns the model itself as the loaded data.
  private static class IdentityFetcher<Model> implements DataFetcher<Model> {

    public final Model model;

    public IdentityFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void loadData(Priority priority,
        DataCallback<? super Model> callback) {
      // Delivers the data at once on the calling thread; with no pending work, cleanup and cancel
      // have nothing to do.
      callback.onDataReady(model);
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    @Override
    public Class<Model> getDataClass() {
      // The class comes from the model instance, so a subclass model reports the subclass.
      return (Class<Model>) model.getClass();
    }
  }
}
