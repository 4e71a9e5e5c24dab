/*
 * The version code read from UpgradeHelper keys both the APK file name and the download id stored
 * in the "AppUpgrade" preferences. Version 12, for example, is saved as upgrade_12.apk under key
 * download_12. downLoadApk enqueues the download and stores the id, getDownloadStatus looks the id
 * up and queries DownloadManager, and startInstall resolves the finished file from the same id, so
 * all three must see the same version code. getInstance builds one shared instance lazily from the
 * application.
 */
package com.aliyun.iot.utils.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

/**
 * Downloads the new app version's APK with the system DownloadManager and starts its install.
 * The download is remembered per version code (the one UpgradeHelper saved), so a later check
 * finds it running or finished.
 */
public class AppUpgradeHelper {
    public static final String TAG = "AppUpgradeHelper";
    public static final String APK_MIME = "application/vnd.android.package-archive";
    private static AppUpgradeHelper instance;

    public final Context context;
    public final SharedPreferences sp;

    public AppUpgradeHelper(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        this.sp = this.context.getSharedPreferences("AppUpgrade", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling first cannot each create an instance.
     */
    public static synchronized AppUpgradeHelper getInstance() {
        if (instance == null) {
            instance = new AppUpgradeHelper(AApplication.getInstance());
        }
        return instance;
    }

    /** Starts downloading the APK of the saved version code. */
    public void downLoadApk(String apkUrl) {
        // With no saved version the key becomes download_-1 and the file upgrade_-1.apk.
        // startInstall reads with the same default, so the two still match.
        String versionCode = UpgradeHelper.getString(UpgradeHelper.KEY_VERSION_CODE, "-1");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "upgrade_" + versionCode + ".apk");
        long id = manager().enqueue(request);
        // Enqueuing again for the same version stores the new id over the old one, so status and
        // install follow the latest download.
        sp.edit().putLong(key(versionCode), id).apply();
        ILog.d(TAG, "downloading version " + versionCode + " as " + id);
    }

    /** DownloadManager.STATUS_* of this version's download, -1 when there is none. */
    public int getDownloadStatus(int versionCode) {
        // The -1 default means no download was recorded for this version code.
        long id = sp.getLong(key(String.valueOf(versionCode)), -1);
        if (id < 0) {
            return -1;
        }
        // An id whose download no longer exists gives an empty cursor, which moveToFirst turns
        // into -1.
        Cursor cursor = manager().query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            // Closed on every path, including when getColumnIndex or getInt throws.
            cursor.close();
        }
    }

    /** Opens the system installer on the downloaded APK of the saved version code. */
    public void startInstall() {
        long id = sp.getLong(key(UpgradeHelper.getString(UpgradeHelper.KEY_VERSION_CODE, "-1")), -1);
        // getUriForDownloadedFile returns null until the download has succeeded, so the installer
        // opens only on a completed file.
        Uri apk = id < 0 ? null : manager().getUriForDownloadedFile(id);
        if (apk == null) {
            ILog.e(TAG, "no downloaded apk to install");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME);
        // NEW_TASK is required because the context is the application, not an activity. The read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private DownloadManager manager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static String key(String versionCode) {
        return "download_" + versionCode;
    }
}
