/*
 * Glide model loader for local Uris whose scheme is file, android.resource or content, with the
 * fetching delegated to a DataOpener. Each nested factory is both the opener and the
 * ModelLoaderFactory. build hands the factory itself to a new loader, whose buildLoadData calls
 * back into the factory's open to get a fetcher. That fetcher reads an InputStream,
 * ParcelFileDescriptor or AssetFileDescriptor through the ContentResolver.
 */
package unnamed;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Read-only set of accepted schemes, matched exactly and case-sensitively.
   */
  public static final Set<String> SCHEMES =
      Collections.unmodifiableSet(
          new HashSet<>(Arrays.asList("file", "android.resource", "content")));
  public final DataOpener<Data> opener;

  public UriModelLoader(DataOpener<Data> opener) {
    this.opener = opener;
  }

  @Override
  public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options fileType) {
    // The Uri itself is the cache key, so equal Uris share cached data; size and options have no
    // effect on which fetcher is made.
    return new LoadData<>(new ObjectKey(uri), opener.open(uri));
  }

  @Override
  public boolean handles(Uri uri) {
    // A Uri without a scheme gives null, which the set never contains, so such Uris are rejected,
    // as are http ones, for example.
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Creates the fetcher for one Uri; each factory below supplies its own data type.
   */
  public interface DataOpener<Data> {
    DataFetcher<Data> open(Uri uri);
  }

  public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
      DataOpener<InputStream> {
    public final ContentResolver resolver;

    public InputStreamFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<InputStream> open(Uri uri) {
      return new StreamLocalUriFetcher(resolver, uri);
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriModelLoader<>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public static class ParcelFileDescriptorFactory
      implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataOpener<ParcelFileDescriptor> {
    public final ContentResolver resolver;

    public ParcelFileDescriptorFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> open(Uri uri) {
      return new FileDescriptorLocalUriFetcher(resolver, uri);
    }

    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new UriModelLoader<>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public static final class AssetFileDescriptorFactory implements
      ModelLoaderFactory<Uri, AssetFileDescriptor>, DataOpener<AssetFileDescriptor> {
    public final ContentResolver resolver;

    public AssetFileDescriptorFactory(ContentResolver resolver) {
      this.resolver = resolver;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> open(Uri uri) {
      return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
    }

    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new UriModelLoader<>(this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
