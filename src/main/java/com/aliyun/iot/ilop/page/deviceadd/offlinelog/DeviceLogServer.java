/*
 * Runs a small HTTP server on LogConfig.LOG_UPDATE_PORT that receives a device log in numbered
 * fragments at POST /log/upload. Each request's JSON payload is checked against size limits and an
 * HMAC-SHA1 signature keyed by the shared LogBean's token. It is then decrypted and appended
 * through LogFileUtil, but only when its index equals the next expected count. The LogBean from
 * DeviceOffLogHelper holds the expected settings as well as the values last received, and
 * currentCount tracks progress across requests. In log mode 0, once the count reaches the bean's
 * fragment count, the log is written to a file and the finish listener is notified.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.Util.DynamicEncryptionUtil;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.Util.HmacSHA1Util;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.ReponseMessage;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class DeviceLogServer extends NanoHTTPD {
    public final String TAG = "DeviceDiagnose";
    public final String LOGNAME = "logName";
    public final String POSTDATA = "postData"; //发送的数据
    public final String DATA = "data";
    public final String SIGN = "sign";
    public final String INDEX = "index";
    public final String RAWSIZE = "rawSize";
    /**
     * These result codes go only into the JSON body. The HTTP reply is built by NanoHTTPD's
     * newFixedLengthResponse(String), which always sends status 200.
     */
    public final int ERROR_403 = 403; //数据错误
    public final String ERROR_403_MESSAGE = "Incorrect data parameters:";
    public final int SUCCESS_CODE = 200;
    public final String SUCCESS_CODE_MESSAGE = "success";
    public final int ERROR_404 = 404; //获取方法不存在
    public final String ERROR_404_MESSAGE = "Method does not exist:";
    public final int ERROR_405 = 405; //日志为空
    public final String ERROR_405_MESSAGE = "Log information acquisition is empty:";
    public final int ERROR_500 = 500; //服务器内部错误
    public final String ERROR_500_MESSAGE = "Server internal error";
    /**
     * Index of the next fragment to accept. It advances by one per saved fragment and nothing in
     * this class resets it, so a server instance counts from index 0 only once.
     */
    public int currentCount = 0; //记录当前保存的片段


    public DeviceLogServer() {
        super(LogConfig.LOG_UPDATE_PORT); //打开相应的端口号
    }

    public Response response(IHTTPSession session) {
        ReponseMessage reponse = new ReponseMessage();
        // Without a bean nothing is parsed and the reply is 405.
        LogBean bean = DeviceOffLogHelper.getInstance().getLogBean();
        try {
            ILog.e(TAG, "DeviceLogServer logBean:" + bean);
            if (bean != null) {
                String path = session.getUri();
                Method method = session.getMethod();
                // Any other path or HTTP method gets 404.
                if ("/log/upload".equals(path) && Method.POST.equals(method)) {
                    //正常逻辑
                    Map<String, String> params = new HashMap<>();
                    // NanoHTTPD's parseBody puts a raw, non-form POST body into this map under the
                    // key postData, which is why POSTDATA is read from here. An absent or empty
                    // body gets 403.
                    session.parseBody(params);
                    String postData = params.get(POSTDATA);
                    if (TextUtils.isEmpty(postData)) { //数据错误
                        reponse.setCode(ERROR_403);
                        reponse.setMessage(ERROR_403_MESSAGE);
                        return newFixedLengthResponse(reponse.toJson());
                    }
                    // Malformed JSON throws here and ends in the 500 branch.
                    JSONObject jso = JSON.parseObject(postData);
                    String logName = jso.getString(LOGNAME);
                    String data = jso.getString(DATA);
                    String sign = jso.getString(SIGN);
                    ILog.e(TAG, "logName:" + logName);
                    ILog.e(TAG, "data:" + data);
                    ILog.e(TAG, "sign:" + sign);
                    // These three values are written into the shared bean before any check, so
                    // they reflect the latest request even when that request is rejected later.
                    bean.setLogName(logName);
                    bean.setData(data);
                    bean.setSign(sign);
                    // getInteger returns null when a key is absent, so these checks come before
                    // unboxing. A missing index or rawSize each produce their own 403 message.
                    if (jso.getInteger(INDEX) != null) {
                        int index = jso.getInteger(INDEX);
                        if (jso.getInteger(RAWSIZE) != null) {
                            int rawSize = jso.getInteger(RAWSIZE); //原始数据长度

                            int type = bean.getLogMode();
                            // Mode 0 also checks the bean's total log size against 2097152 bytes
                            // (2M) on every fragment. Other modes check only the fragment size.
                            if (type == 0) {
                                //整个日志文件大小不超过2M.每个片段不大于128K,并做签名校验。
                                if (bean.getLogSize() > 2097152) { //整个日志文件大小超过2M
                                    reponse.setCode(ERROR_403);
                                    reponse.setMessage(ERROR_403_MESSAGE + "all size Not greater than 2M");
                                } else if (rawSize > 131072) {
                                    reponse.setCode(ERROR_403);
                                    reponse.setMessage(ERROR_403_MESSAGE + "sign size Not greater than 128K");
                                } else {
                                    //1.检验数据和签名是否一致（密钥是bean.getToken()）。 2.解密数据
                                    if (!TextUtils.isEmpty(data) && HmacSHA1Util.hmacSha1(bean.getToken(), data).equalsIgnoreCase(sign)) {
                                        // Only the expected index is stored. Any other index,
                                        // lower or higher, still gets 200 with an "index repeat"
                                        // message and is not saved. For example, with currentCount
                                        // 3, index 2 returns "index repeat:2", while index 3 is
                                        // saved and currentCount becomes 4.
                                        if (index == currentCount) {
                                            byte[] decryptBuffer = DynamicEncryptionUtil.setDecryptBytes(data);

                                            //保存数据
                                            LogFileUtil.getInstance().saveLogMessage(decryptBuffer, 2097152, 131072);
                                            // The bean keeps the size and index of the most
                                            // recently saved fragment.
                                            bean.setSize(rawSize);
                                            bean.setIndex(index);
                                            currentCount++;
                                            reponse.setCode(SUCCESS_CODE);
                                            reponse.setMessage(SUCCESS_CODE_MESSAGE);
                                            ILog.e(TAG, "save count：" + currentCount + ":all count:" + bean.getFragmentCount());
                                        } else {
                                            reponse.setCode(SUCCESS_CODE);
                                            reponse.setMessage(SUCCESS_CODE_MESSAGE + ":index repeat:" + index);
                                        }
                                    } else {
                                        reponse.setCode(ERROR_403);
                                        if (data != null) {
                                            reponse.setMessage(ERROR_403_MESSAGE + "sign data error:" + ":sign:" + sign);
                                        } else {
                                            reponse.setMessage(ERROR_403_MESSAGE + "sign data error:");
                                        }
                                    }
                                }
                            } else {
                                //每个片段不大于128K,并做签名校验。
                                if (rawSize > 128 * 1024) { //超过128k
                                    reponse.setCode(ERROR_403);
                                    reponse.setMessage(ERROR_403_MESSAGE + "size Not greater than 128K");
                                } else {
                                    //1.检验数据和签名是否一致（密钥是bean.getToken()）。 2.解密数据
                                    if (!TextUtils.isEmpty(data) && HmacSHA1Util.hmacSha1(bean.getToken(), data).equalsIgnoreCase(sign)) {
                                        // Same index rule as in mode 0, but without the progress
                                        // log line. Completion in this mode never leads to the
                                        // file save below, which runs only in mode 0.
                                        if (index == currentCount) {
                                            byte[] decryptBuffer = DynamicEncryptionUtil.setDecryptBytes(data);

                                            //保存数据
                                            LogFileUtil.getInstance().saveLogMessage(decryptBuffer, 2097152, 131072);
                                            bean.setSize(rawSize);
                                            bean.setIndex(index);
                                            currentCount++;
                                            reponse.setCode(SUCCESS_CODE);
                                            reponse.setMessage(SUCCESS_CODE_MESSAGE);
                                        } else {
                                            reponse.setCode(SUCCESS_CODE);
                                            reponse.setMessage(SUCCESS_CODE_MESSAGE + ":index repeat:" + index);
                                        }
                                    } else {
                                        reponse.setCode(ERROR_403);
                                        if (data != null) {
                                            reponse.setMessage(ERROR_403_MESSAGE + "sign data error:" + ":sign:" + sign);
                                        } else {
                                            reponse.setMessage(ERROR_403_MESSAGE + "sign data error:");
                                        }
                                    }
                                }
                            }

                            ILog.i(TAG, logName + ":" + sign + ":" + index + ":" + rawSize + ":" + data);
                        } else {
                            reponse.setCode(ERROR_403);
                            reponse.setMessage(ERROR_403_MESSAGE + "size");
                        }
                    } else {
                        reponse.setCode(ERROR_403);
                        reponse.setMessage(ERROR_403_MESSAGE + INDEX);
                    }
                } else {
                    reponse.setCode(ERROR_404);
                    reponse.setMessage(ERROR_404_MESSAGE);
                }
            } else {
                reponse.setCode(ERROR_405);
                reponse.setMessage(ERROR_405_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            reponse.setCode(ERROR_500);
            reponse.setMessage(ERROR_500_MESSAGE);
        }
        // Checked after every request, whatever its outcome. In mode 0, when currentCount equals
        // the fragment count, the log is saved under the bean's name, pk, dn and OTA version, and
        // the returned path is stored on the bean. For example, with a fragment count of 4 this
        // happens after the request that saves index 3.
        if (bean != null && bean.getLogMode() == 0 && bean.getFragmentCount() == currentCount) {
            ILog.e(TAG, "save file");
            //文件保存完毕
            String path = LogFileUtil.getInstance().saveLogFile(bean.getLogName(),bean.getPk(),bean.getDn(),bean.getOtaVersion());
            bean.setFilePath(path);
            //通知App层，获取数据和保存完毕
            OnFinishLogListener finishLogListener = DeviceOffLogHelper.getInstance().getOnFinishLogListener();
            // The listener is optional; without one, the file is still saved.
            if (finishLogListener != null) {
                finishLogListener.onFinish();
            }
        }
        ILog.e(TAG, "code：" + reponse.getCode() + ":message:" + reponse.getMessage());
        return newFixedLengthResponse(reponse.toJson());
    }

    @Override
    public Response serve(IHTTPSession session) {
        // NanoHTTPD calls serve once for each incoming request, and all handling is delegated to
        // response.
        return response(session);
    }
}
