// Stand-in for the log library's file-list result: the cached log files.
package com.aliyun.alink.linksdk.logextra.bean.result;

import java.io.File;
import java.util.Arrays;

public class FileListResult extends LogExtraResult {
    public File[] data;

    public FileListResult(File[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FileListResult" + Arrays.toString(data);
    }
}
