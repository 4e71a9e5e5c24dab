package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A small disk cache: each key keeps valueCount files "key.i" in one directory. An edit writes to "key.i.tmp" and
 * commit() makes it the value. When the files pass maxSize bytes, the least recently used ones are removed. A cache
 * opened with another appVersion starts empty.
 */
public final class LruDiskCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private LruDiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        LruDiskCache cache = new LruDiskCache(directory, valueCount, maxSize);
        File version = new File(directory, "version");
        String expected = String.valueOf(appVersion);
        if (!version.exists() || !expected.equals(read(version))) {
            cache.delete();
            directory.mkdirs();
            try (OutputStream out = new FileOutputStream(version)) {
                out.write(expected.getBytes("UTF-8"));
            }
        }
        return cache;
    }

    private static String read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = in.read(bytes);
            return new String(bytes, 0, Math.max(n, 0), "UTF-8");
        }
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The key's values, or null when it has none. */
    public synchronized Snapshot get(String key) throws IOException {
        for (int i = 0; i < valueCount; i++) {
            if (!file(key, i).exists()) {
                return null;
            }
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            file(key, i).setLastModified(now);
        }
        return new Snapshot(key);
    }

    public synchronized Editor edit(String key) throws IOException {
        directory.mkdirs();
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= file(key, i).delete();
        }
        return removed;
    }

    /** Removes least recently used values until the cache fits maxSize. */
    public synchronized void flush() throws IOException {
        File[] files = directory.listFiles((dir, name) -> !name.equals("version") && !name.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /** Deletes the cache directory and all its values. */
    public synchronized void delete() throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        directory.delete();
    }

    public final class Snapshot {
        private final String key;

        Snapshot(String key) {
            this.key = key;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(file(key, index));
        }
    }

    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
        }

        /** Makes the written values the key's values. */
        public void commit() throws IOException {
            synchronized (LruDiskCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = new File(directory, key + "." + i + ".tmp");
                    if (tmp.exists() && !tmp.renameTo(file(key, i))) {
                        throw new IOException("cannot commit " + key);
                    }
                }
            }
        }
    }
}
