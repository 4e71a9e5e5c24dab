/*
 * Runs an HTTP server on port 8081 that treats each request URI as an absolute filesystem path and
 * streams that file as binary. The file must lie under root. serve hands every request to
 * responseFile, which falls back to response404 when it refuses a path or fails to open the file.
 * root must be set before requests arrive, or every request is refused.
 */
package com.aliyun.iot.link.ota.offline.server;

import com.aliyun.iot.aep.sdk.log.ALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

public class FileServer extends NanoHTTPD {

    public static final String TAG = FileServer.class.getSimpleName();

    public static final String REQUEST_ROOT = "/";
    public static final int DEFAULT_SERVER_PORT = 8081;

    /**
     * The folder whose files are served; a path outside it is not found.
     */
    public File root;

    public FileServer() {
        super(DEFAULT_SERVER_PORT);
    }

    /**
     * 返回找不到文件
     * @param session
     * @param msg
     * @return
     */
    public Response response404(IHTTPSession session, String msg) {
        StringBuilder builder = new StringBuilder();
        // A null msg is appended as the text "null".
        builder.append("Sorry,Can't Found").append(msg).append(" !");
        return newFixedLengthResponse("<!DOCTYPE html><html><body>" + builder.toString() + "</body></html>\n");
    }

    /**
     * 业务逻辑真正处理
     * @param session
     * @return
     */
    public Response responseFile(IHTTPSession session) {
        FileInputStream fis = null;
        try {
            String url = session.getUri();
            ALog.e(TAG, "responseFile:" + url);
            File file = new File(url);
            // Canonical paths resolve ".." and symlinks, so "/ota/../x" becomes "/x" and is
            // refused. The trailing separator keeps "/ota2/f" from matching root "/ota" and
            // refuses root itself.
            if(root == null || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.exists()){
                return response404(session, url);
            }
            fis = new FileInputStream(file);
            // The open stream passes to the response, so it is not closed here.
            return newChunkedResponse(Response.Status.OK, "application/octet-stream", fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ALog.e(TAG, e.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
            ALog.e(TAG, e.getMessage());
        }
        // Only reached after an exception, with no path in the page.
        return response404(session, null);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response ret = null;
        ret = responseFile(session);
        return ret;
    }

    @Override
    public void start() throws IOException {
        // If binding the port fails, the IOException propagates before logging.
        super.start();
        ALog.e(TAG, "FIleServer start");
    }

    @Override
    public void stop() {
        super.stop();
        ALog.e(TAG, "FIleServer stop");
    }
}
