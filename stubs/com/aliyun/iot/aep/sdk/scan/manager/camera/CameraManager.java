// Stand-in for the scanner's camera (a device): this host has no camera, so the preview starts and stops but no
// preview frame ever arrives; pictures from the album are decoded instead.
package com.aliyun.iot.aep.sdk.scan.manager.camera;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public final class CameraManager {
    private static final String TAG = "CameraManager";

    public CameraManager(Context context) {
    }

    public void startPreview() {
        Log.d(TAG, "no camera on this host: the preview shows nothing");
    }

    public void stopPreview() {
    }

    /** A camera would hand its next frame to handler as message what; with no camera none comes. */
    public void requestPreviewFrame(Handler handler, int what) {
    }
}
