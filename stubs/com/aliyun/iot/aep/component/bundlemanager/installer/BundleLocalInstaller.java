// Stand-in for the bundle manager's local installer: installs a plugin bundle from a folder on the phone (a preset
// plugin's "resource" folder holding index.bundle) into the bundle manager's store, without asking the cloud.
package com.aliyun.iot.aep.component.bundlemanager.installer;

import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class BundleLocalInstaller {
    private final BundleManager manager;

    public BundleLocalInstaller(BundleManager manager) {
        this.manager = manager;
    }

    public Result<String> installLocalPlugin(String pluginUrl, File resourceDir) {
        File bundle = new File(resourceDir, BundleManager.BUNDLE_NAME);
        if (!bundle.isFile()) {
            return new Result<>(404, "no " + BundleManager.BUNDLE_NAME + " in " + resourceDir, null);
        }
        try {
            String path = manager.store(pluginUrl, new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
            return new Result<>(200, null, path);
        } catch (IOException e) {
            return new Result<>(500, e.getMessage(), null);
        }
    }
}
