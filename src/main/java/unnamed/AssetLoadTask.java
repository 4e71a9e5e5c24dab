/*
 * Opens a named asset, wraps it in a StreamSource2, closes the stream, then hands the source to
 * Loader.accept. A missing or unreadable asset becomes an IllegalStateException naming the path.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetLoadTask extends Task {
    public final Context context;
    public final String assetPath;

    public AssetLoadTask(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    public void load() {
        InputStream byteArrayInputStream = null;
        StreamSource2 source;
        try {
            byteArrayInputStream = context.getAssets().open(assetPath);
            source = new StreamSource2(byteArrayInputStream);
        } catch (IOException e) {
            throw new IllegalStateException(this.assetPath + " missing from assets", e);
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        Loader.accept(source);
    }
}
