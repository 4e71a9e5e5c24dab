/*
 * Static helpers for the device-add screens: a blocking bitmap download, a lookup of the current
 * IoT identity, Glide loading of a device icon with a default placeholder, and toggling an image's
 * visibility by device type.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DeviceCommonUtil {
    /**
     * Downloads and decodes the image on a worker thread but joins it at once, so the caller
     * blocks until the download ends. The one-element array lets the thread hand back its result.
     * Any exception during connect or decode leaves the result null.
     */
    public static Bitmap getBitmap(String url) {
        final Bitmap[] bm = {null};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL aURL = new URL(url);

                    URLConnection conn = aURL.openConnection();

                    int len = ((HttpURLConnection)conn).getContentLength();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is, len);

                    bm[0] = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns whatever the thread had stored
            // so far, possibly null.
            Thread.currentThread().interrupt();
        }
        return bm[0];
    }

    public static String getIdentity(){
        IoTCredentialManageImpl manager = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        // Returns null when the credential manager instance is unavailable.
        if (manager == null){
            return null;
        }
        return manager.getIoTIdentity();
    }

    public static void showDeviceImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default);
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static boolean isBle(ImageView image, String deviceType) {
        // Only a device type equal to NET_BT, ignoring case, shows the image and returns true; any
        // other value, null included, hides it with GONE and returns false.
        if ("NET_BT".equalsIgnoreCase(deviceType)) {
            image.setVisibility(View.VISIBLE);
            return true;
        } else {
            image.setVisibility(View.GONE);
            return false;
        }
    }
}
