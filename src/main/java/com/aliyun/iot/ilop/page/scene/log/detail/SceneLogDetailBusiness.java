/*
 * Loads the entries of one scene log from IntelligenceRepository and hands them to a single
 * callback. getLogDetails picks the delayed-action query for log type 1 and the configuration-file
 * query otherwise; both ask for page 1 with up to 100 entries. Every outcome is posted to the UI
 * thread and checks the callback for null, so results are dropped if setCallback has not been
 * called. A non-200 code gives onFail with the server message, a thrown error gives onFail(null),
 * and a missing data or details field gives onReceiveLogDetailList(null).
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneLogDetailBusiness {
    public static final String TAG = "SceneLogDetailBusiness";
    /**
     * Set by setCallback before any load; it is read on the UI thread when each result is
     * delivered.
     */
    public SceneLogDetailBusinessCallback callback;

    private void loadDefLog(String logId,String sceneId,long time){
        int page = 1;
        int pageSize = 100;

        Map<String, Object> queryParam = new HashMap<>();
        // Unlike the delayed query, the configuration-file query takes the log time inside a
        // parameter map under the key time.
        queryParam.put("time", time);

        IntelligenceRepository.getInstance().getSceneFailLogDetail(page, pageSize, logId, sceneId, queryParam, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception e) {
                // A request failure passes null, so the screen falls back to its generic network
                // error text.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ResponseModel result) {
                // Only code 200 counts as success; any other code is reported as a failure with
                // localizedMsg.
                if (result.code == 200) {
                    Object data = result.data;
                    // A successful response with no data is reported as an empty result, not as an
                    // error.
                    if(data == null){
                        ThreadTools.runOnUiThread(() -> notifyEmpty());
                        return;
                    }

                    // The data object is turned back into JSON text and parsed again, so any
                    // object whose toString yields JSON works here.
                    JSONObject jsonObject = JSON.parseObject(data.toString());

                    // When details is absent or not an array this is null; the array is then
                    // parsed again from its text into typed SceneLogFailDetail objects.
                    if(jsonObject.getJSONArray("details") != null) {
                        List<SceneLogFailDetail> sceneLogDetails = JSON.parseArray(jsonObject.getString("details"), SceneLogFailDetail.class);

                        ThreadTools.runOnUiThread(() -> notifyList(sceneLogDetails));
                    } else {
                        ThreadTools.runOnUiThread(() -> notifyEmpty());
                    }
                } else {

                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(result.localizedMsg);
                            }
                        }
                    });

                }
            }

            private void notifyList(List<SceneLogFailDetail> sceneLogDetails) {
                if (callback != null) {
                    // Copies into a new list so the element type widens to the SceneLogDetail base
                    // type the callback expects.
                    callback.onReceiveLogDetailList(new ArrayList<SceneLogDetail>(sceneLogDetails));
                }
            }

            private void notifyEmpty() {
                if (callback != null) {
                    callback.onReceiveLogDetailList(null);
                }
            }
        });

    }

    /**
     * Same flow as loadDefLog, but the time is passed directly and entries are parsed as
     * SceneLogDelayedDetail, which the adapter binds to the delayed row holder.
     */
    private void loadDelayedLog(String logId,String sceneId,long time){
        int page = 1;
        int pageSize = 100;


        IntelligenceRepository.getInstance().queryDelayedLogDetail(page, pageSize, logId, sceneId, time, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(ResponseModel result) {
                if (result.code == 200) {
                    Object data = result.data;
                    if(data == null){
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Null stands for an empty result here, the same as a missing
                                    // details array.
                                    callback.onReceiveLogDetailList(null);
                                }
                            }
                        });
                        return;
                    }

                    JSONObject jsonObject = JSON.parseObject(data.toString());

                    if(jsonObject.getJSONArray("details") != null) {
                        List<SceneLogDelayedDetail> sceneLogDelayedDetails = JSON.parseArray(jsonObject.getString("details"), SceneLogDelayedDetail.class);
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onReceiveLogDetailList(new ArrayList<SceneLogDetail>(sceneLogDelayedDetails));
                                }
                            }
                        });
                    } else {
                        ThreadTools.runOnUiThread(() -> {
                            if (callback != null) {
                                callback.onReceiveLogDetailList(null);
                            }
                        });
                    }
                } else {

                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(result.localizedMsg);
                            }
                        }
                    });

                }
            }

        });

    }

    /**
     * Entry point called by the activity on first load, on swipe refresh and on retry; each call
     * starts a new request.
     */
    public void getLogDetails(int logType,String logId,String sceneId,long time) {
        if (logType == 1) {
            // 云指令延时
            loadDelayedLog(logId, sceneId, time);
        } else {
            // 场景配置文件日志
            loadDefLog(logId, sceneId, time);
        }
    }


    private void doMock() {
        String jsonData = "{\n" +
                "        \"total\":1,\n" +
                "        \"pageNo\":1,\n" +
                "        \"pageSize\":10,\n" +
                "        \"details\":[\n" +
                "            {\n" +
                "                \"success\":true,\n" +
                "                \"detail\":\"示例WiFi网关GW01 - 撤布防模式控制 - 外出布防 设置设备参数 成功\",\n" +
                "                \"time\":1578289023000\n" +
                "            },\n" +
                "            {\n" +
                "                \"success\":false,\n" +
                "                \"failedReason\":\"请求参数错误\",\n" +
                "                \"detail\":\"示例WiFi网关GW01 - 撤布防模式控制 - 外出布防 设置设备参数\",\n" +
                "                \"time\":1578289003000\n" +
                "            }\n" +
                "        ]\n" +
                "    }";

        JSONObject jsonObject = JSON.parseObject(jsonData);

        if(jsonObject.getJSONArray("details") != null) {
            List<SceneLogDelayedDetail> sceneLogDelayedDetails = JSON.parseArray(jsonObject.getString("details"), SceneLogDelayedDetail.class);
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onReceiveLogDetailList(new ArrayList<SceneLogDetail>(sceneLogDelayedDetails));
                    }
                }
            });
        }
    }

    /**
     * Both methods are called on the UI thread; onFail may get null, and onReceiveLogDetailList
     * may get null for an empty result.
     */
    public interface SceneLogDetailBusinessCallback {
        void onFail(String msg);
        void onReceiveLogDetailList(List<SceneLogDetail> logs);
    }
    public void setCallback(SceneLogDetailBusinessCallback callback) {
        this.callback = callback;
    }
}
