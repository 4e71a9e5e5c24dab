package com.aliyun.iot.link.ota.offline.server;

import com.aliyun.iot.aep.sdk.log.ALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.bpa;

public class FileServer extends bpa {

    public static final String TAG = FileServer.class.getSimpleName();

    public static final String REQUEST_ROOT = "/";
    public static final int DEFAULT_SERVER_PORT = 8081;


    public FileServer() {
        super(DEFAULT_SERVER_PORT);
    }

    /**
     * 返回找不到文件
     * @param session
     * @param msg
     * @return
     */
    public k response404(i session, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("Sorry,Can't Found").append(msg).append(" !");
        return new k("<!DOCTYPE html><html><body>" + builder.toString() + "</body></html>\n");
    }

    /**
     * 业务逻辑真正处理
     * @param session
     * @return
     */
    public k responseFile(i session) {
        FileInputStream fis = null;
        try {
            String url = session.getUri();
            ALog.e(TAG, "responseFile:" + url);
            File file = new File(url);
            if(!file.exists()){
                file.createNewFile();
            }
            fis = new FileInputStream(file);
            k response = new k(k.b.OK, "application/octet-stream", fis);
            return response;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ALog.e(TAG, e.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
            ALog.e(TAG, e.getMessage());
        }
        return response404(session, null);
    }

    @Override
    public k serve(i session) {
        k ret = null;
        ret = responseFile(session);
        return ret;
    }

    @Override
    public void start() throws IOException {
        super.start();
        ALog.e(TAG, "FIleServer start");
    }

    @Override
    public void stop() {
        super.stop();
        ALog.e(TAG, "FIleServer stop");
    }
}
