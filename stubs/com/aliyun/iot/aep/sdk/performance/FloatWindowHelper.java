// Stand-in for the SDK's debug performance overlay: a floating timer window over all apps. start() restarts the
// timer (a panel is being opened); showFloatWindow asks for the overlay permission when needed, then shows the
// window; removeFloatWindow takes it away.
package com.aliyun.iot.aep.sdk.performance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Chronometer;

public class FloatWindowHelper {
    public static final int REQUEST_OVERLAY = 0x3101;
    private static FloatWindowHelper instance;

    private final Context context;
    private Chronometer window;
    private long base = SystemClock.elapsedRealtime();

    private FloatWindowHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FloatWindowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowHelper(context);
        }
        return instance;
    }

    public void start() {
        base = SystemClock.elapsedRealtime();
        if (window == null) {
            Log.d("FloatWindowHelper", "timer restarted, no window shown");
            return;
        }
        window.setBase(base);
    }

    public boolean isShowing() {
        return window != null;
    }

    public void showFloatWindow(Activity activity) {
        if (window != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())), REQUEST_OVERLAY);
            return;
        }
        addWindow();
    }

    private void addWindow() {
        window = new Chronometer(context);
        window.setBackgroundColor(0xCC000000);
        window.setTextColor(0xFFFFFFFF);
        window.setBase(base);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        window.start();
    }

    /** The answer of the overlay permission page: shows the window once the permission is there. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OVERLAY && Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context)
                && window == null) {
            addWindow();
        }
    }

    public void removeFloatWindow() {
        if (window == null) {
            return;
        }
        window.stop();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
        window = null;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }
}
