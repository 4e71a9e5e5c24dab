/*
 * Stores countdown data in a DiskLruCache, one stream per key, capped at 10 MB and tied to the app
 * versionCode, so DiskLruCache discards the stored entries after an upgrade. put writes a Bitmap
 * as PNG bytes, a byte[] as it is, and any other object through Java serialization. getBytes
 * returns the raw bytes, while getString expects a serialized object, so a value must be read back
 * the same way it was written.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.aliyun.iot.ilop.ILog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.jakewharton.disklrucache.DiskLruCache;

/**
 * 磁盘缓存器
 *
 */
public class CountdownDiskCache {
    public static final String TAG = "CountdownDiskCache";
	public DiskLruCache mDiskLruCache;

    /**
     * One value per entry, which is why getBytes, put and getObject always use stream index 0.
     */
    public CountdownDiskCache(Context context) throws IOException {
		File diskCacheDir = getDiskCacheDir(context, "countdown_cache");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        int appVersion = getAppVersion(context);
        int valueCount = 1;
        long maxSize = 10 * 1024 * 1024;
        mDiskLruCache = DiskLruCache.open(diskCacheDir, appVersion, valueCount, maxSize);
	}


	/**
	 * If opening fails, the exception is only printed and mDiskLruCache stays null.
	 */
	public CountdownDiskCache(File directory, int appVersion, int valueCount, long maxSize) {
		try {
			mDiskLruCache = DiskLruCache.open(directory, appVersion, valueCount, maxSize);
		} catch (IOException e) {
			e.printStackTrace();
    }
  }

	public byte[] getBytes(String key) {
		byte[] bytes = null;
		try {
			// A missing key gives a null snapshot and a null result; an IOException also returns
			// null.
			DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
			if (snapShot != null) {
				InputStream inputStream = snapShot.getInputStream(0);
				bytes = streamToBytes(inputStream);
			}
        } catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

    private byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
        int len;
		try {
            // Copies in 1024-byte chunks until end of stream; a read error returns null instead of
            // partial data.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
			is.close();
			os.close();
        } catch (IOException e) {
			e.printStackTrace();
            return null;
        }
		return os.toByteArray();
	}

	public void put(String key, Object obj) {
        ILog.d(TAG, "put cache: [key: " + key + ",value: " + obj.toString() + " ]");
        try {
			// Readers see the entry only after commit, and flush then writes the journal so the
			// entry survives a restart.
			DiskLruCache.Editor edit = mDiskLruCache.edit(key);
			OutputStream os = edit.newOutputStream(0);
			if (obj instanceof Bitmap) {
				byte[] bytes = bitmapToBytes((Bitmap) obj);
                os.write(bytes);
			} else if (obj instanceof byte[]) {
                os.write((byte[]) obj);
            } else {
				// Other objects must be Serializable; otherwise writeObject throws, the exception
				// is printed, and commit is never reached.
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
				objectOutputStream.writeObject(obj);
				objectOutputStream.close();
            }
            os.close();
            edit.commit();
            mDiskLruCache.flush();
        } catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Lossless PNG, for which the quality argument is ignored. The bitmap is recycled
		// afterwards, so the caller's Bitmap cannot be drawn once it has been put.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		try {
			os.flush();	
			os.close();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}

	public String getString(String key) {
		Object obj = getObject(key);
		ILog.d(TAG, "getString: key: " + key + "value: " + obj);
		// A missing key or a value that cannot be deserialized gives a null object, which
		// String.valueOf turns into the text "null" rather than a null reference.
		return String.valueOf(obj);
	}

	/**
	 * 从缓存中获得数据
	 */
    private Object getObject(String key) {
        Object obj = null;
		try {
			DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
			if (snapShot != null) {
				InputStream is = snapShot.getInputStream(0);
				ObjectInputStream ois = new ObjectInputStream(is);
                obj = ois.readObject();
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

    /** 清除所有缓存数据 */
    public void countClear() throws IOException {
        // DiskLruCache.delete closes the cache and removes its directory, so this instance cannot
        // be used afterwards.
        mDiskLruCache.delete();
    }

    /** 删除 key 的缓存 */
    public void remove(String key) throws IOException {
        mDiskLruCache.remove(key);
    }

    public static int getAppVersion(Context context) {
        try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }
        // Falls back to version 1 when the package lookup fails.
        return 1;
    }

    public static File getDiskCacheDir(Context context, String key) {
        String cacheDir = null;
        // Uses the external cache directory when external storage is mounted or not removable and
        // that directory exists; otherwise uses the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getApplicationContext().getExternalCacheDir();
            if (externalCacheDir != null) {
                cacheDir = context.getApplicationContext().getExternalCacheDir().getPath();
			}
		}
        if (cacheDir == null) {
            cacheDir = context.getApplicationContext().getCacheDir().getPath();
		}
        return new File(cacheDir + File.separator + key);
	}

}
