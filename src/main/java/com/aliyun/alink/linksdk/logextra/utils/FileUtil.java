/*
 * Loads a whole file into a String: a byte array sized from the file length is filled by a read
 * loop and decoded as UTF-8.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Reads the whole file as UTF-8 text. A missing or unreadable file throws IOException.
     */
    public static String getFileInfo(String filePath, Context context) throws IOException {
        File file = new File(filePath);
        // Length is taken once; if the file shrinks, the loop below stops at end of stream, and
        // bytes appended later are not read.
        byte[] buff = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read() may return fewer bytes than asked, so it loops until the buffer is full or -1
            // marks end of stream.
            while (read < buff.length) {
                int n = in.read(buff, read, buff.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a short read leaves no trailing zero
            // bytes in the text.
            return new String(buff, 0, read, "utf-8");
        } finally {
            in.close();
        }
    }
}
