package unnamed;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ModelLoader} that handles base64 encoded data URIs with a data scheme of the form data:image.
 *
 * @param <Model> The type of model that will be used to load the decoded data.
 * @param <Data> The type of data that will be decoded using the key in the uri.
 */
public final class DataUriLoader<Model, Data> implements ModelLoader<Model, Data> {
    private static final String BASE64_TAG = ";base64";
    private static final String DATA_SCHEME_IMAGE = "data:image";
    public final DataUriDecoder<Data> decoder;

    /**
     * A factory for decoding base64 image data URIs to obtain an {@link java.io.InputStream InputStream}.
     *
     * @param <Model> The type of model that will be used to load the decoded data.
     */
    public static final class StreamFactory<Model> implements ModelLoaderFactory<Model, InputStream> {

        public final DataUriDecoder<InputStream> streamDecoder = new DataUriDecoder<InputStream>() {

            @Override
            public InputStream decode(String dataUriAsString) {
                // We expect url to be of the form data:image/png;base64, followed by the data
                int commaIndex = dataUriAsString.indexOf(',');
                if (commaIndex == -1) {
                    throw new IllegalArgumentException("Missing comma in data URL.");
                }

                // A comma before the first ';' is rejected. With no ';' at all this check passes,
                // but the base64 check below then fails.
                int semicolonIndex = dataUriAsString.indexOf(';');
                if (commaIndex < semicolonIndex) {
                    throw new IllegalArgumentException("Missing comma before data in data URL.");
                }

                // The seven characters just before the comma must be ";base64", e.g.
                // "data:image/png;base64,AAAA" passes.
                if (dataUriAsString.substring(commaIndex - BASE64_TAG.length(), commaIndex).equals(BASE64_TAG) == false) {
                    throw new IllegalArgumentException("Not a base64 image data URL.");
                }

                String dataString = dataUriAsString.substring(commaIndex + 1);
                // Base64.decode throws IllegalArgumentException on malformed input, which loadData
                // reports as a load failure.
                byte[] data = Base64.decode(dataString, Base64.DEFAULT);
                return new ByteArrayInputStream(data);
            }

            @Override
            public void close(InputStream inputStream) throws IOException {
                inputStream.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }
        };

        @Override
        public ModelLoader<Model, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new DataUriLoader<>(streamDecoder);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }

    /**
     * Get {@link Data} from a base64 encoded data url.
     *
     * @param <Data> The type of data this class is able to extract.
     */
    public interface DataUriDecoder<Data> {
        Data decode(String dataUriAsString);
        void close(Data data) throws IOException;
        Class<Data> getDataClass();
    }

    /**
     * Decodes the whole URI inside loadData with nothing fetched from elsewhere, which is why the
     * data source is LOCAL.
     */
    private static final class DataUriFetcher<Data> implements DataFetcher<Data> {
        public final String uri;
        public final DataUriDecoder<Data> decoder;
        public Data data;

        public DataUriFetcher(String uri, DataUriDecoder<Data> decoder) {
            this.uri = uri;
            this.decoder = decoder;
        }

        @Override
        public void cleanup() {
            try {
                // An IOException from close is ignored so cleanup does not throw it.
                decoder.close(data);
            } catch (IOException e) {
                // Ignored.
            }
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<Data> getDataClass() {
            return decoder.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Data> callback) {
            try {
                data = decoder.decode(uri);
                // Only IllegalArgumentException is turned into onLoadFailed; other exceptions
                // propagate to the caller.
                callback.onDataReady(data);
            } catch (IllegalArgumentException e) {
                callback.onLoadFailed(e);
            }
        }
    }

    public DataUriLoader(DataUriDecoder<Data> decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean handles(Model model) {
        // Case-sensitive prefix match on "data:image"; other data: media types are not handled.
        return model.toString().startsWith(DATA_SCHEME_IMAGE);
    }

    @Override
    public LoadData<Data> buildLoadData(Model model, int width, int height, Options options) {
        // The model's string form is the URI that the fetcher decodes.
        return new LoadData<>(new ObjectKey(model), new DataUriFetcher<>(model.toString(), decoder));
    }

}
