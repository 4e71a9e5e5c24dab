/*
 * Describes a source that can report readiness and then yield its picture as a Bitmap or save it
 * to a file.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public interface BitmapSource {

    boolean isReady();

    Bitmap captureBitmap();

    boolean saveToFile(File target) throws IOException;
}
