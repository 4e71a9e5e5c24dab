// Stand-in for the link SDK log's upload hook: real-time upload of single lines, upload of log files.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogUpload {
    void fileUpload(String fileName, String uploadUrl);

    void realTimeUpload(int level, String tag, String logContent);
}
