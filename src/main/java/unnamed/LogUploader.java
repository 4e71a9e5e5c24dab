/*
 * Sends log lines in real time as MQTT thing.log.post requests over the persistent connection that
 * ConnectSDK reports. realTimeUpload delegates to publishLog, which looks up that connection,
 * fills its product key and device name into the post and post-reply topic templates, wraps one
 * log entry in a request and sends it with a LogPublishListener. File upload only logs a warning.
 * rpcEnabled, set directly or through setRpcEnabled, decides whether each publish is marked as
 * RPC.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.tools.log.ILogUpload;
import com.aliyun.alink.linksdk.tools.log.LogHelper;
import com.aliyun.alink.linksdk.tools.log.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUploader implements ILogUpload {
    /**
     * Length of the four-character marker "- \"," that trimLogContent skips past.
     */
    public static final int markerLength = 4;
    /**
     * Topic templates; publishLog fills only the post and post-reply pair, replacing {productKey}
     * and {deviceName} on each send.
     */
    public String postTopic = "/sys/{productKey}/{deviceName}/thing/log/post";
    public String postReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/post_reply";
    public String createTopic = "/sys/{productKey}/{deviceName}/thing/log/create";
    public String createReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/create_reply";
    public String uploadTopic = "/sys/{productKey}/{deviceName}/thing/log/upload";
    public String uploadReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/upload_reply";
    /**
     * Overwritten by each publishLog whose connection is a PersistentConnectInfo, even when its
     * key or name then turns out empty.
     */
    public PersistentConnectInfo persistentConnectInfo = null;
    public boolean rpcEnabled = true;

    /**
     * Returns the value it set, so the call can be used as an expression.
     */
    public static boolean setRpcEnabled(LogUploader uploader, boolean enabled) {
        uploader.rpcEnabled = enabled;
        return enabled;
    }

    @Override
    public void fileUpload(String fileName, String uploadUrl) {
        Log.w("LogUploader", "fileUpload not impl.");
    }

    @Override
    public void realTimeUpload(int level, String tag, String logContent) {
        publishLog(level, tag, logContent);
    }

    public void publishLog(int level, String module, String content) {
        AConnectInfo connectionInfo =
                ConnectSDK.getInstance().getConnectInfo(ConnectSDK.getInstance().getPersistentConnectId());
        // Without a persistent connection the log is dropped after an error entry; nothing is
        // queued or retried.
        if (connectionInfo == null || !(connectionInfo instanceof PersistentConnectInfo)) {
            Log.e("LogUploader", "realTimeUpload connectInfo error. connectionInfo=" + connectionInfo);
            return;
        }

        persistentConnectInfo = (PersistentConnectInfo) connectionInfo;
        // Both values are needed to fill the topic templates, so an empty one drops the log.
        if (TextUtils.isEmpty(persistentConnectInfo.productKey) || TextUtils.isEmpty(persistentConnectInfo.deviceName)) {
            Log.e("LogUploader", "realTimeUpload connectionInfo pk or dn empty.");
            return;
        }

        content = trimLogContent(content);

        Map<String, Object> logMap = new HashMap<>();
        // Each call posts a list holding exactly one entry, stamped with the current wall-clock
        // time in milliseconds.
        logMap.put("timestamp", System.currentTimeMillis());
        logMap.put("logLevel", LogHelper.getLogLevel(level));
        logMap.put("module", module);
        logMap.put("logContent", content);

        List<Map<String, Object>> logList = new ArrayList<>();
        logList.add(logMap);

        Request data = new Request.Builder<List<Map<String, Object>>>()
                .method("thing.log.post")
                .version("1.0")
                .params(logList)
                .build();
        MqttPublishRequest publishRequest = new MqttPublishRequest();
        publishRequest.topic = postTopic.replace("{productKey}", persistentConnectInfo.productKey)
                .replace("{deviceName}", persistentConnectInfo.deviceName);
        publishRequest.replyTopic = postReplyTopic.replace("{productKey}", persistentConnectInfo.productKey)
                .replace("{deviceName}", persistentConnectInfo.deviceName);
        // Read on every send, so a change through setRpcEnabled affects the next publish.
        publishRequest.isRPC = rpcEnabled;
        publishRequest.payloadObj = data.toString();
        ConnectSDK.getInstance().send(publishRequest, new LogPublishListener(this));
    }

    /**
     * Only content containing "performancetag" in any letter case and also the marker is cut;
     * anything else is returned unchanged, and null content throws.
     */
    public static String trimLogContent(String content) {
        if (!content.toLowerCase().contains("performancetag"))
            return content;
        if (!content.contains("- \","))
            return content;
        // Keeps the text after the first marker and drops the final character; for "PerformanceTag
        // - \",x=1}" the marker starts at index 15, so substring(19, 22) yields "x=1".
        return content.substring(content.indexOf("- \",") + markerLength, content.length() - 1);
    }
}
