/*
 * Builds paths in the Pictures/IPC folder on external storage and writes bitmaps there as JPEG.
 * Each saved file is registered with the media scanner, and a path can be wrapped in a
 * FileProvider URI for sharing.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Alarm pictures saved to the phone: the Pictures/IPC folder, and the URI other apps get to share
 * one.
 */
public class AlbumFileUtil {
    public static final String FOLDER = "IPC";

    public static String getCachedFilePath(String fileName) {
        // Gives the same path saveBitmap writes for that name, so a saved picture can be found
        // before saving it again.
        return new File(folder(), fileName).getPath();
    }

    public static boolean isFileExists(String path) {
        // Null paths and directories give false.
        return path != null && new File(path).isFile();
    }

    /** Saves the picture as a JPEG in the folder and tells the gallery; returns its path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(folder(), fileName);
        // The result of mkdirs is not read; a folder that cannot be made surfaces as an
        // IOException below, which returns null.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        return file.getPath();
    }

    public static Uri getShareUri(Context context, String path) {
        // The authority must match a FileProvider declared by the app, and the path must lie under
        // its configured paths, or FileProvider throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".ipc.fileprovider", new File(path));
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + FOLDER);
    }
}
