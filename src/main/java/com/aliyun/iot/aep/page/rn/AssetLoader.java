/*
 * Opens a preset archive that ships inside the app's assets, for the preset initializer base class
 * to consume. Only the file name given at construction is looked up in the shared asset directory.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.PresetCallback;
import unnamed.PresetPluginInitializer;

public class AssetLoader extends PresetPluginInitializer {
    /**
     * Static and mutable, so changing it affects every AssetLoader.
     */
    public static String assetDir = "bone_preset";
    public String fileName;

    public AssetLoader(Context context, PresetCallback callback, String fileName) {
        super(context, callback);
        this.fileName = fileName;
    }

    @Override
    public InputStream openPresetArchive() {
        try {
            // Listing the directory first means a missing file gives null instead of an
            // IOException from open. The returned stream belongs to the caller, who must close it.
            if (!Arrays.asList(context.getAssets().list(assetDir)).contains(fileName)) {
                return null;
            }
            return context.getAssets().open(assetDir + File.separator + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
