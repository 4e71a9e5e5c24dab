/*
 * File helpers built on Okio: they read a whole file as UTF-8 text or as a fastjson object, and
 * delete files or directory trees recursively.
 */
package com.aliyun.iot.aep.page.rn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import okhttp3.internal.Util;

import okio.BufferedSource;
import okio.Okio;

public class FileUtils{

    /**
     * A missing file, a directory or a read or parse exception gives an empty object, not null, so
     * callers can query keys without a null check.
     */
    public static JSONObject readJson(File distDir) {
        if (!distDir.exists() || distDir.isDirectory()) {
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(distDir));
            String msg = source.readUtf8();
            result = JSON.parseObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, and closes the file handle without throwing.
            Util.closeQuietly(source);
        }

        return result;
    }

    /**
     * Unlike readJson, this returns null on a missing file, a directory or an error.
     */
    public static String readText(File distDir) {
        if (!distDir.exists() || distDir.isDirectory()) {
            return null;
        }

        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(distDir));
            return source.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(source);
        }

        return null;
    }

    public static void deletePath(File path){
        if (path != null) {
            if (path.exists()) {
                if (path.isDirectory()) {
                    deleteDirectory(path);
                } else {
                    path.delete();
                }
            }
        }
    }

    /**
     * Deletes children depth-first, because File.delete fails on a non-empty directory. listFiles
     * returns null on an I/O error, and the resulting exception is caught and printed, which can
     * leave the tree partly deleted.
     */
    public static void deleteDirectory(File directory) {
        try {
            File[] files = directory.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
            directory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
