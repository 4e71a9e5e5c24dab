/*
 * Opens a preset archive from a file on disk, for the preset initializer base class to consume.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.PresetCallback;
import unnamed.PresetPluginInitializer;

public class FileLoader extends PresetPluginInitializer {

    public File file;

    public FileLoader(Context context, PresetCallback callback, File file) {
        super(context, callback);
        this.file = file;
    }

    @Override
    public InputStream openPresetArchive() {
        try {
            // Gives null for a missing path or a directory. The caller closes any stream returned.
            if (file.exists()&&!file.isDirectory()) {
                return new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
