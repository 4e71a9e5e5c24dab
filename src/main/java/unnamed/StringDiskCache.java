/*
 * Stores strings in files named by the MD5 hex of their key; each file starts with a version line,
 * followed by the content. get() returns the content only when that line matches the requested
 * version, and refreshes the file's modification time. put() writes with VERSION and then trims,
 * deleting the least recently modified files first until the folder's total size fits maxSize. The
 * public operations that touch files are synchronized on the instance.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Strings kept on disk under the app's cache folder, one file per key, limited to maxSize bytes:
 * when a write goes past it, the least recently used entries are deleted. Each entry records the
 * format VERSION it was written with; a read that asks for another version misses.
 */
public class StringDiskCache {
    public static final String TAG = "StringDiskCache";
    /**
     * Written as the first line of every entry; an entry written with another value is not
     * returned by get(key, VERSION).
     */
    public static final int VERSION = 3;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final File dir;
    public final long maxSize;

    public StringDiskCache(Context context, String name, long maxSize) {
        this.dir = new File(context.getCacheDir(), name);
        this.maxSize = maxSize;
    }

    /** The content stored under key with the given format version, or null. */
    public synchronized String get(String key, int versionCode) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            String text = new String(read(file), UTF8);
            int eol = text.indexOf('\n');
            // For example, a file holding "3\n{...}" read with versionCode 3 gives "{...}"; read
            // with 2, or a file with no newline, gives null.
            if (eol < 0 || !String.valueOf(versionCode).equals(text.substring(0, eol))) {
                return null;
            }
            // Touching the file marks it as recently used, so trim() deletes it after entries that
            // have not been read since.
            file.setLastModified(System.currentTimeMillis());
            return text.substring(eol + 1);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            return null;
        }
    }

    /** Stores content under key; a null content removes the entry. */
    public synchronized void put(String key, String content) {
        File file = fileOf(key);
        if (content == null) {
            file.delete();
            return;
        }
        // Creates the folder on the first write; an existing file for the key is overwritten.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((VERSION + "\n" + content).getBytes(UTF8));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return;
        }
        // Trimming happens only after a successful write.
        trim();
    }

    public void putCache(String key, String content) {
        put(key, content);
    }

    /** Deletes every entry. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Files go oldest first. With maxSize 100 and files of 60, 50 and 40 bytes (oldest to
        // newest), only the 60-byte file is deleted, leaving 90. If the newest file alone exceeds
        // maxSize, it is deleted too.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileOf(String key) {
        try {
            // String.valueOf turns a null key into "null", so a null key shares its file with the
            // key "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8));
            // %032x pads the digest to 32 hex digits, so digests with leading zero bytes still
            // give fixed-length names.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        }
        return data;
    }
}
