/*
 * Runs repeated local-network device tests (discovery, local connect and property send) and
 * fetches the user's bound devices over HTTPS. Each test loop has its own Timer and its own
 * success and fail counters. Each start method resets its counters, works out how many runs fit in
 * the total time, and schedules a repeating task. Each task's callback updates the counters and
 * posts a message code to handler: 1 for search, 2 for connect, 3 for send. handler forwards the
 * tallies and a success percentage to the ICoapBusiness listener, and calls the matching stop
 * method once the finished runs reach the total. The timers are static, so every instance shares
 * them, and allStop tears all three loops down.
 */
package com.aliyun.iot.aep.page.debug.coap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.page.debug.coap.data.DeviceBindCallBack;
import com.aliyun.iot.aep.page.debug.coap.data.DeviceBindData;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ParamsFormatter;

public class CoapBusiness {

    public static final String TAG = "CoapBusiness";

    /**
     * Used only as the context for the failure toast in getAllBindDevice.
     */
    public Activity mActivity;

    /**
     * 搜索统计
     */
    public int searchTotalCount = 0;
    /**
     * Incremented once per finished discovery round; success plus fail is compared with
     * searchTotalCount to decide when searching stops.
     */
    public int searchSuccessCount = 0;
    public int searchFailCount = 0;

    /**
     * 连接统计
     */
    public int connectTotalCount = 0;
    /**
     * Updated from the PanelDevice callback on each connect tick and read by handler when it
     * reports and decides to stop.
     */
    public int connectSuccessCount = 0;
    public int connectFailCount = 0;

    /**
     * 发送统计
     */
    public int sendTotalCount = 0;
    public int sendSuccessCount = 0;
    public int sendFailCount = 0;

    /**
     * 存储搜索的产品key
     */
    public List<String> pks = new ArrayList<>();

    /**
     * 连接、发送数据的iotId
     */
    public String connectIotId = "";
    /**
     * The send task reads this field on every tick, so startSend can change the id put into the
     * JSON of a running loop, while its PanelDevice keeps the id it was built with.
     */
    public String sendIotId = "";

    /**
     * Static, so all instances share them. A non-null timer means that test is running, and a
     * start call made while it is set only resets that test's counters and ids.
     */
    public static Timer searchTimer, connectTimer, sendTimer;
    /**
     * Each thread only initialises a PanelDevice and schedules the task; the stop methods
     * interrupt these threads and drop the references.
     */
    public Thread threadConnect, threadSend;

    /**
     * Receives the bound device list and, through handler, every statistics update.
     */
    public ICoapBusiness mICoapBusiness;

    public CoapBusiness(Activity activity, ICoapBusiness iCoapBusiness) {
        mActivity = activity;
        mICoapBusiness = iCoapBusiness;
    }

    /**
     * Stops all three loops, then clears every pending handler message so that no late report or
     * stop call is handled after teardown.
     */
    public void allStop() {
        stopFind();
        stopConnect();
        stopSend();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取所有已绑定的设备
     */
    public void getAllBindDevice() {
        // The keys from SwitchManager are sent as propertyIdentifiers; only the first page of at
        // most 10 devices is requested.
        List<String> keyList = SwitchManager.getSwitchList();
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 10);
        params.put("propertyIdentifiers", keyList);
        // allBindDevice posts both callbacks to the UI thread, so the Toast in onFail is shown
        // from that thread.
        DeviceBindCallBack callBack = new DeviceBindCallBack() {
            @Override
            public void onSuccess(List<DeviceBindData> data) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mICoapBusiness.allBindDevice(data);
                    }
                });
            }

            @Override
            public void onFail(int code, String errorMsg) {
                Toast.makeText(mActivity, "未拉取绑定的设备，请查看首页是否有数据显示", Toast.LENGTH_SHORT).show();
            }
        };
        allBindDevice(params, callBack);
    }

    /**
     * 网络请求获取所有绑定的设备
     * @param params 网络请求参数
     * @param callBack 回调
     */
    private void allBindDevice(Map<String, Object> params, final DeviceBindCallBack callBack) {
        // Calls the device-group query API with iotAuth over HTTPS; every result is posted to the
        // UI thread before callBack is invoked.
        String path = "/living/devicegroup/devices/query";
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setPath(path)
                .setApiVersion("1.0.1")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // 获取失败
                ALog.w(TAG, "<-----getZigbeeList fail");
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures report code -1 with the exception's localized
                        // message.
                        callBack.onFail(-1, e.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // Only code 200 counts as success; any other code passes the response's code and
                // localized message to onFail.
                if (ioTResponse.getCode() == 200) {
                    // 获取成功
                    JSONObject jsonObject = (JSONObject) ioTResponse.getData();
                    List<DeviceBindData> deviceBindDataList = new ArrayList<>();
                    try {
                        // A response without deviceList yields an empty list rather than a
                        // failure. The org.json array is serialised again so that fastjson can map
                        // each entry to DeviceBindData.
                        if (jsonObject.has("deviceList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("deviceList");
                            deviceBindDataList = JSON.parseArray(jsonArray.toString(), DeviceBindData.class);
                        }
                        ALog.d(TAG, "<------DeviceBindData success size:" + (deviceBindDataList != null ? deviceBindDataList.size() : null));
                        final List<DeviceBindData> finalDeviceBindDataList = deviceBindDataList;
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(finalDeviceBindDataList);
                            }
                        });
                    } catch (JSONException e) {
                        // On a JSONException the stack trace is only printed, so neither onSuccess
                        // nor onFail is called.
                        e.printStackTrace();
                    }
                } else {
                    ALog.w(TAG, "<----DeviceBindData fail code:" + ioTResponse.getCode());
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始连接
     * @param connectIotId 选项 连接模块
     * @param time 定时器间隔毫秒时间
     * @param totalTime 总共间隔分钟时间
     */
    public void startConnect(String connectIotId, long time, long totalTime) {
        ALog.w(TAG, "startConnect 开始建联 connectIotId: " + connectIotId + " time: " + time + " totalTime: " + totalTime);
        // The id and counters are set before the running check, so calling this while a connect
        // loop runs resets its tallies and changes the id that later ticks pass to connect.
        this.connectIotId = connectIotId;
        connectTotalCount = 0;
        connectSuccessCount = 0;
        connectFailCount = 0;

        // A non-null static timer means a loop already exists, so nothing new is scheduled.
        if (connectTimer != null) {
            return;
        }
        connectTimer = new Timer();
        // Captured locally so the task is scheduled on this timer even if the static field is
        // later cleared or replaced.
        final Timer timer = connectTimer;
        ALog.w(TAG, "startConnect 开始建联 connectTimer创建成功");
        // 定时器执行次数
        connectTotalCount = (int) (totalTime * 60 * 1000 / time);

        // 定时器执行次数到了，就停止
        if (connectTotalCount == (connectSuccessCount + connectFailCount)) {
            // The run count is the total minutes divided by the interval; for example, totalTime 5
            // and time 2000 ms give 300000 / 2000 = 150 attempts. With the counters just reset,
            // this check matches only when that count is 0, for example when time exceeds the
            // total, and the new timer is then cancelled at once. time must be non-zero, or the
            // long division throws ArithmeticException.
            stopConnect();
            return;
        }
        // PanelDevice init runs off the caller's thread. The timer is scheduled only from init's
        // completion callback, whatever success value it reports.
        threadConnect = new Thread() {
            @Override
            public void run() {
                // One panel device is initialised and schedules a repeating task on the timer, so
                // every interval produces one connect attempt and one report.
                PanelDevice panelDevice = new PanelDevice(connectIotId);
                panelDevice.init(null, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object result) {
                        try {
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Reads the field rather than the parameter, so the id is
                                    // re-read at every tick.
                                    connect(panelDevice, CoapBusiness.this.connectIotId);
                                }
                            }, 0, time);
                        } catch (IllegalStateException e) {
                            // The run was stopped before init completed.
                        }
                    }
                });
            }
        };

        threadConnect.start();

    }

    /**
     * 停止连接
     */
    public void stopConnect() {
        // Stopping needs the timer; the local disconnect also needs a non-empty id.
        if (connectTimer == null) {
            return;
        }
        if (threadConnect != null) {
            // The scheduled task is halted by the timer cancel that follows, not by this
            // interrupt.
            threadConnect.interrupt();
            threadConnect = null;
        }
        connectTimer.cancel();
        connectTimer = null;
        // Drops connect reports that are still queued, so a report made before the stop is not
        // handled afterwards.
        handler.removeMessages(2);
        if (TextUtils.isEmpty(connectIotId)) {
            return;
        }
        // 断开本地连接
        final PanelDevice panelDevice = new PanelDevice(connectIotId);
        panelDevice.init(null, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                panelDevice.stopLocalConnect(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                    }
                });
            }
        });
    }

    /**
     * 执行建联
     */
    private void connect(PanelDevice panelDevice, final String iotId) {
        // Each tick opens a local connection, counts the outcome, and then asks to close it
        // without waiting for the close result.
        panelDevice.startLocalConnect(new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object obj) {
                if (success) {
                    connectSuccessCount++;
                    ALog.w(TAG, "startConnect 建联成功次数：" + connectSuccessCount);
                } else {
                    connectFailCount++;
                    ALog.w(TAG, "startConnect 建联失败次数：" + connectFailCount);
                }
                panelDevice.stopLocalConnect(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                    }
                });
                // Code 2 makes handler report the connect tallies; obj carries the id, but
                // handleMessage does not read it.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = iotId;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 开始发送数据
     * @param connectIotId 选项 连接模块
     * @param time 定时器间隔毫秒时间
     * @param totalTime 总共间隔分钟时间
     */
    public void startSend(String connectIotId, long time, long totalTime) {
        ALog.w(TAG, "sendProperties 开始发送数据 connectIotId: " + connectIotId + " time: " + time + " totalTime: " + totalTime);
        sendTotalCount = 0;
        sendSuccessCount = 0;
        sendFailCount = 0;
        // As in startConnect, the counters and id are reset before the running check.
        this.sendIotId = connectIotId;

        if (sendTimer != null) {
            return;
        }
        sendTimer = new Timer();
        final Timer timer = sendTimer;
        ALog.w(TAG, "sendProperties 开始发送数据 sendTimer创建成功");
        // 定时器执行次数
        sendTotalCount = (int) (totalTime * 60 * 1000 / time);

        // 定时器执行次数到了，就停止
        if (sendTotalCount == (sendSuccessCount + sendFailCount)) {
            // In milliseconds as for connect; for example, totalTime 1 and time 500 give 60000 /
            // 500 = 120 sends.
            stopSend();
            return;
        }
        threadSend = new Thread() {
            @Override
            public void run() {
                // As in startConnect, one task uses the timer, so every interval sends once.
                PanelDevice panelDevice = new PanelDevice(connectIotId);
                panelDevice.init(null, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object result) {
                        try {
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    setProperties(panelDevice, CoapBusiness.this.sendIotId);
                                }
                            }, 0, time);
                        } catch (IllegalStateException e) {
                            // The run was stopped before init completed.
                        }
                    }
                });
            }
        };

        threadSend.start();

    }

    /**
     * 停止发送
     */
    public void stopSend() {
        // As in stopConnect, only the timer is required; the local disconnect also needs a non-empty id.
        if (sendTimer == null) {
            return;
        }
        if (threadSend != null) {
            threadSend.interrupt();
            threadSend = null;
        }
        sendTimer.cancel();
        sendTimer = null;
        // Drops queued send reports so none are handled after the stop.
        handler.removeMessages(3);
        if (TextUtils.isEmpty(sendIotId)) {
            return;
        }
        // 断开本地连接
        final PanelDevice panelDevice = new PanelDevice(sendIotId);
        panelDevice.init(null, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                panelDevice.stopLocalConnect(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {

                    }
                });
            }
        });
    }

    /**
     * 执行发送数据
     */
    private void setProperties(PanelDevice panelDevice, String iotId) {
        // Each tick sends an empty items map wrapped as {"connectIotId": iotId, "items": {}}.
        Map<String, Object> items = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("connectIotId", iotId);
        map.put("items", items);
        final String json = JSON.toJSONString(map);
        // Selects the LOCAL_CHANNEL_ONLY channel strategy; it is passed as the extra data of
        // setProperties below.
        PanelMethodExtraData data = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY);
        panelDevice.setProperties(json, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object obj) {
                if (success) {
                    sendSuccessCount++;
                    ALog.w(TAG, "sendProperties 执行成功次数: " + sendSuccessCount);
                } else {
                    sendFailCount++;
                    ALog.w(TAG, "sendProperties 执行失败次数: " + sendFailCount);
                }
                // Code 3 makes handler report the send tallies and, once all runs are done, stop
                // the loop.
                handler.sendEmptyMessage(3);
            }
        }, data);
    }

    /**
     * 开始发现附近设备
     * @param time 定时器间隔时间 秒
     * @param totalTime 总间隔时间 分钟
     * @param pk01 选项 产品key
     * @param pk02 选项 产品key
     */
    public void startFind(long time, long totalTime, String pk01, String pk02) {
        ALog.w(TAG, "startFind 开始执行 time: " + time + " totalTime: " + totalTime + " pk01: " + pk01 + " pk02: " + pk02);
        // The keys are rebuilt before the running check, so a call made during an active search
        // changes which keys later rounds match. Blank keys are skipped, which leaves zero, one or
        // two keys.
        pks.clear();
        searchTotalCount = 0;
        searchSuccessCount = 0;
        searchFailCount = 0;
        if (!TextUtils.isEmpty(pk01)) {
            pks.add(pk01);
        }
        if (!TextUtils.isEmpty(pk02)) {
            pks.add(pk02);
        }

        if (searchTimer != null) {
            return;
        }
        searchTimer = new Timer();
        ALog.w(TAG, "searchDevice开始执行 searchTimer创建成功");
        // 定时器执行次数
        searchTotalCount = (int) (totalTime * 60 / time);

        // 定时器执行次数到了，就停止
        if (searchTotalCount == (searchSuccessCount + searchFailCount)) {
            // Here time is in seconds. For example, totalTime 5 and time 10 give 300 / 10 = 30
            // rounds, each with a 10000 ms period and discovery window. A count of 0, for example
            // with time above totalTime * 60, stops the search at once.
            stopFind();
            return;
        }
        // Scheduled directly on the timer, unlike connect and send, because discovery needs no
        // PanelDevice init first.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                discoverDevices(time);
            }
        }, 0, time * 1000);

    }

    /**
     * 停止发现附近设备
     */
    public void stopFind() {
        if (searchTimer == null) {
            return;
        }
        searchTimer.cancel();
        searchTimer = null;
        handler.removeMessages(1);
        // Also ends any discovery round still in progress on the DeviceManager singleton.
        DeviceManager.getInstance().stopDiscoverDevices();
    }

    /**
     * 执行设备发现
     * @param time 条件发现时间 秒
     */
    private void discoverDevices(long time) {
        // Holds the matches of this round only; each call gets a new list, so rounds never share
        // entries.
        final List<String> findPks = new ArrayList<>();
        // The discovery window in milliseconds equals the timer period set in startFind.
        DeviceManager.getInstance().discoverDevices(null, false, time * 1000, new IDevListener() {
            @Override
            public void onSuccess(Object o, OutputParams outputParams) {
                ALog.w(TAG, "searchDevice outputParams onSuccess data："  + outputParams);
                // outputParams 为空时统计本次搜索结果
                if (outputParams == null) {
                    // Success means the number of matched entries equals the number of wanted
                    // keys. With pks [A, B], finding A and B gives 2 == 2, and finding only A
                    // gives 1 != 2. Finding two A devices also gives 2, and with no keys an empty
                    // round counts as success.
                    if (pks.size() == findPks.size()) {
                        ++searchSuccessCount;
                        ALog.w(TAG, "searchDevice 执行成功次数：" + searchSuccessCount);
                    } else {
                        ++searchFailCount;
                        ALog.w(TAG, "searchDevice list.size<2 执行失败次数：" + searchFailCount);
                    }
                    handler.sendEmptyMessage(1);
                    return;
                }

                ALog.w(TAG, "searchDevice outputParams data："  + new ParamsFormatter().format(outputParams));
                // Each non-null result is read for device_name and product_key; a device adds one
                // entry for every equal key in pks.
                String devName = (String) outputParams.get("device_name").getValue();
                String pk = (String) outputParams.get("product_key").getValue();
                String info = "pk: " + pk + "dn: " + devName;
                for (int i = 0; i < pks.size(); i++) {
                    if (pks.get(i).equals(pk)) {
                        findPks.add(info);
                    }
                }
            }

            @Override
            public void onFail(Object o, ErrorInfo errorInfo) {
                // A failure counts as a finished round and can stop the search, but it posts no
                // message 1, so the listener sees it only in a later report.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ++searchFailCount;
                        if (searchSuccessCount + searchFailCount >= searchTotalCount) {
                            stopFind();
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case reports the total, the successes, the failures and the success rate of
            // finished runs. It then stops its loop once finished runs reach the total; for
            // example, a connectTotalCount of 150 stops at the 150th result.
            switch (msg.what) {
                case 1:
                    // 定时搜索
                    ALog.d(TAG, "showSearchCount 对外输出搜索统计 searchTotalCount: " + searchTotalCount + " searchSuccessCount: " + searchSuccessCount + " searchFailCount: " + searchFailCount);
                    mICoapBusiness.findResult(searchTotalCount,
                            searchSuccessCount,
                            searchFailCount,
                            percent(searchSuccessCount,(searchSuccessCount+searchFailCount)));
                    if (searchSuccessCount + searchFailCount >= searchTotalCount) {
                        stopFind();
                    }
                    break;
                case 2:
                    // 定时连接
                    ALog.d(TAG, "showConnectCount 对外输出建联统计 connectTotalCount: " + connectTotalCount + " connectSuccessCount: " + connectSuccessCount + " connectFailCount: " + connectFailCount);
                    mICoapBusiness.connectResult(connectTotalCount,
                            connectSuccessCount,
                            connectFailCount,
                            percent(connectSuccessCount,(connectSuccessCount+connectFailCount)));
                    if (connectSuccessCount + connectFailCount >= connectTotalCount) {
                        stopConnect();
                    }
                    break;
                case 3:
                    // 定时发送数据
                    ALog.d(TAG, "showSendCount 对外输出发送数据统计 sendTotalCount: " + sendTotalCount + " sendSuccessCount: " + sendSuccessCount + " sendFailCount: " + sendFailCount);
                    mICoapBusiness.sendResult(sendTotalCount,
                            sendSuccessCount,
                            sendFailCount,
                            percent(sendSuccessCount,(sendSuccessCount+sendFailCount)));
                    if (sendSuccessCount + sendFailCount >= sendTotalCount) {
                        stopSend();
                    }

                default:
                    break;
            }
        }
    };
    /*
    求百分比
     */
    private String percent(int p1,int p2){
        // Formats p1 / p2 as a percentage with at least two decimals in the default locale; for
        // example, p1 3 and p2 4 give 0.75, shown as 75.00% in an English locale.
        NumberFormat nf= NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        String str = nf.format(p1*1.00d/((p2*1.00d)));
        System.out.println(str);
        return str;
    }

}
