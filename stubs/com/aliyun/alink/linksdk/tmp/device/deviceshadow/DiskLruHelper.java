// Stand-in for the thing-model SDK's small disk cache: one file per key under <app cache dir>/<name>.<version>/;
// clearCache() deletes them.
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiskLruHelper {
    private final File dir;

    public DiskLruHelper(String name, int version) {
        dir = new File(AApplication.getInstance().getCacheDir(), name + "." + version);
    }

    private File file(String key) throws UnsupportedEncodingException {
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    public synchronized void put(String key, String value) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file(key));
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public synchronized void clearCache() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
