/*
 * Shows a single picture in the rotating photo viewer. start passes the URL as "picinfo", and
 * initData uses it only when the base class loaded nothing, wrapping it in a one-element list. The
 * displayed time comes from the file's last-modified stamp, so the URL is treated as a local file
 * path.
 */
package com.aliyun.iotx.linkvisual.page.ipc.activity.album.shrinkView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.iotx.linkvisual.page.ipc.BaseRotatePhotoActivity;
import com.aliyun.iotx.linkvisual.page.ipc.PhotoImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 单一图片
 */
public class SimpleRotatePhotoActivity extends BaseRotatePhotoActivity {

    public static void start(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, SimpleRotatePhotoActivity.class);
            intent.putExtra("picinfo", url);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean initData(Bundle savedInstanceState) {
        boolean ret = super.initData(savedInstanceState);
        if (!ret) {
            // A missing or empty string leaves ret false.
            String picUrl = savedInstanceState.getString("picinfo");
            if (!TextUtils.isEmpty(picUrl)) {
                pictures = new ArrayList<String>(1);
                pictures.add(picUrl);
                return true;
            }
        }
        return ret;
    }

    @Override
    public void bindItem(PhotoImageView item, final String url) {
        imageLoader.load(url).apply(imageOptions).into(item);
    }

    @Override
    public String getItemUrl(Object item) {
        return getFileUrl((String)item);
    }

    public String getFileUrl(String url) {
        return url;
    }

    @Override
    public String getItemTime(Object item) {
        return getFileTime((String)item);
    }

    /**
     * File.lastModified returns 0 for a missing or unreadable file, and that 0 is still formatted
     * rather than rejected, using the device's default locale.
     */
    public String getFileTime(String url) {
        File file = new File(url);
        long l = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(l);
    }

}
