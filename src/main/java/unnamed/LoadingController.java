package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes a page URL (e.g. a device panel "link://router/<productKey>") ready to open. Plugin bundles
 * are not downloaded in this build: the router opens the app's own pages, so a load has nothing to
 * fetch and succeeds on the main thread; the URL then counts as cached for the rest of the process.
 */
public class LoadingController {
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());

    public final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingController(Context context) {
        this.context = context;
    }

    public boolean isCached(String url) {
        return url != null && LOADED.contains(url);
    }

    public void load(final String url, final TokenCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (url == null || url.isEmpty()) {
                    callback.onFailure(-1, "empty url");
                    return;
                }
                LOADED.add(url);
                callback.onSuccess();
            }
        });
    }
}
