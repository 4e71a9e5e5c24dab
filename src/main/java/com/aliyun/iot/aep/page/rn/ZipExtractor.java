/*
 * Extracts every file entry of a zip stream into an output directory, creating parent folders as
 * needed. Directory entries are skipped, because files create their own parents. Any IOException
 * aborts the extraction as a RuntimeException, and files already written are kept.
 */
package com.aliyun.iot.aep.page.rn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ZipExtractor {

    public static void unzip(InputStream inputStream, File outputPath) {
        ZipInputStream in = null;
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            in = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }

                File file = new File(outputPath, name);
                // skip entries that would be written outside the output directory
                if (!file.getCanonicalPath().startsWith(outputPath.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // The source reads only the current entry from the zip stream. It is not closed
                // per entry, because closing it would close the whole zip stream.
                source = Okio.buffer(Okio.source(in));
                sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(source);
                sink.flush();

                // Closing the sink after each entry releases that output file before the next
                // entry opens a new one.
                Util.closeQuietly(sink);
                in.closeEntry();
            }
        } catch (IOException e) {
            throw new RuntimeException("unzip failed", e);
        } finally {
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
            // Closing the ZipInputStream also closes the caller's input stream.
            Util.closeQuietly(in);
        }
    }

}
