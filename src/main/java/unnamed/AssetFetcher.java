/*
 * Loads one asset through an AssetManager for Glide's DataFetcher and reports the result to a
 * DataCallback. Subclasses decide how the asset is opened and closed. loadData stores the value
 * returned by readData in the data field and passes it to onDataReady, or passes an IOException to
 * onLoadFailed. cleanup later closes that same stored value through closeData.
 */
package unnamed;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * Fetches data using the {@link AssetManager} and a given asset path.
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {
    public final String assetPath;
    public final AssetManager assetManager;
    /**
     * Holds the last value readData returned; cleanup skips closing while it is still null.
     */
    public T data;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }


    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super T> callback) {
        try {
            data = readData(assetManager, assetPath);
        } catch (IOException e) {
            if (Log.isLoggable("AssetPathFetcher", Log.DEBUG)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
            // Returning here keeps onDataReady from also being called after a failure.
            return;
        }
        callback.onDataReady(data);
    }

    public abstract T readData(AssetManager assetManager, String path) throws IOException;

    @Override
    public void cleanup() {
        if (data == null) {
            return;
        }
        // Errors from closing are swallowed, so cleanup never passes an IOException to its caller.
        try {
            closeData(data);
        } catch (IOException e) {
            // Ignored.
        }
    }

    public abstract void closeData(T data) throws IOException;

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

}
