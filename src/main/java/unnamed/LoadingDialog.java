/*
 * Transparent, centered loading dialog with a progress bar, built while constructing and tied to a
 * LoadingController. checkAndLoad asks the controller whether a token URL is cached. If it is,
 * success is reported at once; otherwise the dialog shows and loading runs with a callback adapter
 * that wraps this dialog and the pending listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.aliyun.alink.page.rn.R;
import com.aliyun.alink.page.rn.preload.BGAProgressBar;

public class LoadingDialog extends Dialog {

    public BGAProgressBar progressBar = null;
    public LoadingController loader;
    public Activity hostActivity;

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    /**
     * Static helper that forwards to setProgress on the given dialog.
     */
    public static void updateProgress(LoadingDialog dialog, final int progress) {
        dialog.setProgress(progress);
    }

    /**
     * The one-argument constructor passes theme 0; window setup runs here, so the context must be
     * an Activity.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    public final void setupWindow(Context context) {
        Window window = getWindow();
        // Window features must be requested before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_rn_dialog_loading);
        // The window is square at 35% of screen width; on a 1080 px wide display this gives
        // (int)(1080 * 0.35) = 378 px for both sides.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.35F);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = width;
        params.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        bindViews();
        loader = new LoadingController(context);
        // The cast throws ClassCastException for any Context that is not an Activity.
        hostActivity = (Activity) context;
    }

    public final void bindViews() {
        progressBar = findViewById(R.id.bga_progress_bar);
    }

    /**
     * Updates the progress bar level (if it exists).
     */
    public final void setProgress(int level) {
        // The view lookup can return null when the layout lacks the id, so updates are skipped
        // rather than failing.
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(level);
        }
    }

    public void checkAndLoad(final String tokenUrl, final TokenCallback callback) {
        final PendingCallback listener = new PendingCallback(tokenUrl, callback);

        // A cached URL reports success before dismiss, and dismiss is still called even though the
        // dialog may never have been shown.
        if (loader.isCached(tokenUrl)) {
            // Already available: report success without showing the dialog
            listener.onSuccess();
            dismiss();
        } else {
            // Show the dialog while loading
            show();
            loader.load(tokenUrl, new TokenCallbackAdapter(this, listener));
        }
    }
}
