/*
 * Keeps one shared object that builds a list of PanelDevice objects for a control group and sends
 * service payloads to them. It can send to a single device, to the whole group, to a random
 * member, or to members in turn. initControlModeSequence fills the list, first from RhythmCache
 * when cached data exists and otherwise from RhythmModel network calls that fetch the local group
 * id and then page through its devices. initPanels then initializes every listed device and
 * reports success once two of them succeed. Every send result goes through invokeServiceCallBack
 * to the caller-set serviceCallBack. stopSequence sets a flag that the pending network callbacks
 * check, uninitializes the devices and resets the counters, so the list must be loaded again
 * before group sends.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.rhythm.RhythmCache;
import com.aliyun.alink.linksdk.rhythm.bean.DeviceData;
import com.aliyun.alink.linksdk.rhythm.bean.LocalcontrolinfoData;
import com.aliyun.alink.linksdk.rhythm.listener.GroupDeviceInitCallBack;
import com.aliyun.alink.linksdk.rhythm.listener.ServiceCallBack;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceModelBusiness {
    public static String TAG = "DeviceModelBusiness";
    public static DeviceModelBusiness business;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static DeviceModelBusiness getInstance() {
        if (business == null) {
            synchronized (DeviceModelBusiness.class) {
                if (business == null) {
                    business = new DeviceModelBusiness();
                }
            }
        }
        return business;
    }

    /**
     * Stays null until one of the init paths creates it, and is set back to null by stopSequence;
     * sequenceIndex and the random index are positions in this list.
     */
    public List<PanelDevice> panelDeviceList;

    public ServiceCallBack serviceCallBack;

    /**
     * Expects index to be inside the list. If the device at index has not finished init, the first
     * initialized device in list order sends instead: with three devices where device 1 is not
     * ready and device 0 is, the payload goes through device 0. If no device is initialized,
     * failure is reported through invokeServiceCallBack and nothing is sent.
     */
    private void doInvokeService(int index, String functionName, PanelMethodExtraData panelMethodExtraData) {
        if (!panelDeviceList.get(index).isInit()) {//没有初始化
            //查找第一个已经初始化的设备
            boolean haveInitDevice = false;
            int indexHaveInit = index;
            for (int i = 0; i < panelDeviceList.size(); i++) {
                if (panelDeviceList.get(i).isInit()) {
                    indexHaveInit = i;
                    haveInitDevice = true;
                    ALog.d(TAG, "sequenceIndex no init to i->" + i);
                    break;
                }
            }

            if (!haveInitDevice) {//所有设备都没有初始化完毕
                ALog.d(TAG, "no seach inin over device");
                if (invokeServiceCallBack != null) {
                    invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
                }
                return;
            }

            index = indexHaveInit;//使用已初始化的设备去发送服务
        }
        panelDeviceList.get(index).invokeService(functionName, invokeServiceCallBack, panelMethodExtraData);
    }

    /**
     * Returns a value from min to max inclusive, because Math.random is below 1 and the cast
     * truncates: for min 0 and max 2, random 0.99 gives (int) 2.97 = 2 and random 0.3 gives (int)
     * 0.9 = 0.
     */
    private int randomIndexGet(int min, int max) {
        double random = Math.random();
        int number = min + (int) (random * (max - min + 1));
        ALog.d(TAG, "random=" + number);
        return number;
    }

    public List<PanelDevice> getPanelDeviceList() {
        return panelDeviceList;
    }

    private void cleanData() {
        if (localDeviceData != null && localDeviceData.size() > 0) {
            localDeviceData.clear();
        }
    }

    /**
     * 查询分组下的所有设备来初始化deviceModel
     */
    public void initControlModeSequence(final Context context, final String groupId, final GroupDeviceInitCallBack groupDeviceInitCallBack) {
        ALog.d(TAG, "controlgroupLocalcontrolinfoGet  groupId=" + groupId);
        // Clears the old list, restarts the round-robin at 0 and clears the stop flag, so
        // callbacks from this new load are not dropped as stopped.
        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            panelDeviceList.clear();
        }
        sequenceIndex = 0;
        sequenceStop = false;
        cleanData();
        List<DeviceData> cacheData = RhythmCache.getDeviceList(context, groupId);
        // On a cache hit, devices are built from the cache and success is reported at once. The
        // network refresh then runs with a null callback, so it rewrites the cache without adding
        // to panelDeviceList or reporting again.
        if (cacheData != null && cacheData.size() > 0) {
            ALog.d(TAG, "laod cach");
            if (panelDeviceList == null) {
                panelDeviceList = new ArrayList<>();
            }
            for (DeviceData deviceData : cacheData) {
                // Devices built here are limited to the local channel.
                PanelDevice panelDevice = new PanelDevice(deviceData.getIotId(), new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY));//添加局域网模式
                panelDeviceList.add(panelDevice);
            }

            if (groupDeviceInitCallBack != null) {
                groupDeviceInitCallBack.initSuccess();
            }

            ALog.d(TAG, "do updata cach");
            controlGroupLocalControlInfoGet(context, groupId, null);
        } else {
            controlGroupLocalControlInfoGet(context, groupId, groupDeviceInitCallBack);
        }


    }

    /**
     * One callback shared by every send path. It forwards each result to serviceCallBack, and
     * drops the result when no serviceCallBack is set.
     */
    public IPanelCallback invokeServiceCallBack = new IPanelCallback() {

        @Override
        public void onComplete(boolean success, Object data) {
            ALog.d(TAG, success + "invokeServiceCallBack" + data);
            if (serviceCallBack != null) {
                serviceCallBack.serviceCallBack(success, data);
            }
        }
    };


    /**
     * 获取局域网分组的Id
     */
    private void controlGroupLocalControlInfoGet(final Context context, final String groupId, final GroupDeviceInitCallBack groupDeviceInitCallBack) {

        // Results are handled on the UI thread. A stop that happens while the request is in flight
        // makes both branches return without reporting. A usable response starts paging at page 1
        // with 100 per page.
        RhythmModel.getInstance().controlgroupLocalcontrolinfoGet(groupId, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                e.printStackTrace();
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;//停止了
                        }
                        if (groupDeviceInitCallBack != null) {//失败
                            groupDeviceInitCallBack.initFailure("controlgroupLocalcontrolinfoGet failure");
                        }
                    }
                });

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;//停止了
                        }
                        // Only code 200 with non-null data that parses to a LocalcontrolinfoData
                        // moves on to the device query; every other case reports initFailure when
                        // a callback was given.
                        if (ioTResponse != null && ioTResponse.getCode() == 200) {
                            if (ioTResponse.getData() != null) {
                                LocalcontrolinfoData localcontrolinfoData = JSON.parseObject(ioTResponse.getData().toString(), LocalcontrolinfoData.class);
                                if (localcontrolinfoData != null) {
                                    ALog.d(TAG, "localcontrolinfoData->" + localcontrolinfoData.toString());
                                    localGroupDeviceQuery(context, groupId, localcontrolinfoData.getLocalGroupId(), 1, 100, groupDeviceInitCallBack);
                                } else {
                                    if (groupDeviceInitCallBack != null) {//失败
                                        groupDeviceInitCallBack.initFailure("controlgroupLocalcontrolinfoGet to LocalcontrolinfoData =null");
                                    }
                                }
                            } else {
                                if (groupDeviceInitCallBack != null) {//失败
                                    groupDeviceInitCallBack.initFailure("controlgroupLocalcontrolinfoGet data=null");
                                }
                            }


                        } else {
                            if (groupDeviceInitCallBack != null) {//失败
                                groupDeviceInitCallBack.initFailure("controlgroupLocalcontrolinfoGet code=" + ioTResponse.getCode() + " message=" + ioTResponse.getLocalizedMsg());
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Collects device data across all pages of one query. It is emptied at init and on page 1, and
     * saved to the cache once the last page arrives.
     */
    public List<DeviceData> localDeviceData = new ArrayList<>();

    /**
     * Fetches one page and, when that page is full, calls itself for the next page. A page with
     * fewer than 100 items ends the query: 230 devices come back as 100, 100 and 30, and then 230
     * entries are saved and success is reported. The next page and the end test both use 100,
     * whatever pageSize was passed.
     */
    private void localGroupDeviceQuery(final Context context, final String groupId, final String localGroupId, final int pageNo, final int pageSize, final GroupDeviceInitCallBack groupDeviceInitCallBack) {
        if (sequenceStop) {
            return;//停止了
        }

        // Emptying the collected data at page 1 keeps a restarted query from adding entries twice.
        if (pageNo == 1) {
            cleanData();
        }
        RhythmModel.getInstance().localgroupDeviceQuery(localGroupId, pageNo, pageSize, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                e.printStackTrace();
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;//停止了
                        }
                        if (groupDeviceInitCallBack != null) {//失败
                            groupDeviceInitCallBack.initFailure("localgroupDeviceQuery onFailure");
                        }
                    }
                });

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;//停止了
                        }
                        if (ioTResponse != null && ioTResponse.getCode() == 200) {//成功
                            if (ioTResponse.getData() != null) {
                                String responseData = ioTResponse.getData().toString();
                                JSONObject jsonObject = JSON.parseObject(responseData);
                                if (jsonObject.containsKey("items")) {//存在列表数据
                                    List<DeviceData> deviceDatas = JSON.parseArray(jsonObject.get("items").toString(), DeviceData.class);
                                    if (deviceDatas != null) {
                                        localDeviceData.addAll(deviceDatas);

                                        // New devices are added only when a callback is present,
                                        // so the cache-refresh run with a null callback leaves
                                        // panelDeviceList as it is.
                                        if (groupDeviceInitCallBack != null) {
                                            //初始化设备
                                            if (panelDeviceList == null) {
                                                panelDeviceList = new ArrayList<>();
                                            }
                                            for (DeviceData deviceData : deviceDatas) {
                                                PanelDevice panelDevice = new PanelDevice(deviceData.getIotId(), new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY));//添加局域网模式
                                                panelDeviceList.add(panelDevice);
                                            }
                                        }
                                        if (deviceDatas.size() < 100) {
                                            //保存数据cach
                                            RhythmCache.saveDeviceList(context, groupId, localDeviceData);
                                            if (groupDeviceInitCallBack != null) {
                                                groupDeviceInitCallBack.initSuccess();
                                            }
                                        } else {
                                            localGroupDeviceQuery(context, groupId, localGroupId, pageNo + 1, 100, groupDeviceInitCallBack);
                                        }

                                    } else {

                                        // A null parsed list fails on page 1; on a later page it
                                        // counts as the end, and the pages gathered so far are
                                        // saved and reported as success.
                                        if (pageNo == 1) {
                                            if (groupDeviceInitCallBack != null) {//失败
                                                groupDeviceInitCallBack.initFailure("localgroupDeviceQuery list=null");
                                            }
                                        } else {
                                            //保存数据cach
                                            RhythmCache.saveDeviceList(context, groupId, localDeviceData);
                                            if (groupDeviceInitCallBack != null) {
                                                groupDeviceInitCallBack.initSuccess();
                                            }
                                        }

                                    }

                                } else {
                                    // Without an items key, page 1 reports failure, and later
                                    // pages also report initFailure without saving the cache.
                                    if (pageNo == 1) {
                                        if (groupDeviceInitCallBack != null) {//失败
                                            groupDeviceInitCallBack.initFailure("localgroupDeviceQuery list=null");
                                        }
                                    } else {
                                        if (groupDeviceInitCallBack != null) {//失败
                                            groupDeviceInitCallBack.initFailure("list get ok");
                                        }
                                    }
                                }

                            } else {
                                // Null response data is handled like a missing items key: failure
                                // on page 1, and a failure with a different message on later
                                // pages.
                                if (pageNo == 1) {
                                    if (groupDeviceInitCallBack != null) {//失败
                                        groupDeviceInitCallBack.initFailure("localgroupDeviceQuery data=null");
                                    }
                                } else {
                                    if (groupDeviceInitCallBack != null) {//失败
                                        groupDeviceInitCallBack.initFailure("list get ok");
                                    }
                                }

                            }


                        } else {//失败
                            if (groupDeviceInitCallBack != null) {//失败
                                groupDeviceInitCallBack.initFailure("localgroupDeviceQuery code=" + ioTResponse.getCode() + " message=" + ioTResponse.getLocalizedMsg());
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 1.初始化设备的Model接口
     *
     * @param context
     * @param iotId
     * @param iPanelCallback
     * @param panelEventCallback
     */
    public void initDeviceModelSDK(Context context, String iotId, final IPanelCallback iPanelCallback, final IPanelEventCallback panelEventCallback) {
        // Replaces any previous single device. The caller's callback must not be null and always
        // runs first; event subscription follows only after a successful init.
        panelDevice = new PanelDevice(iotId);
        panelDevice.init(context, new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object data) {
                iPanelCallback.onComplete(success, data);

                if (!success) {
                    return;
                }
                panelDevice.subAllEvents(panelEventCallback, null);
            }
        });

    }

    /**
     * 2.初始化分组所有设备的Model
     *
     * @param context
     * @param groupId
     * @param panelCallback
     * @param groupEventCallback
     */
    public PanelDevice panelDevice;
    /**
     * These three counters are shared by all device init callbacks of one initPanels run, and
     * stopSequence resets them.
     */
    public AtomicInteger panelInitSuccessCount = new AtomicInteger(0);//成功个数
    public AtomicBoolean panelInitOver = new AtomicBoolean(false);//是否初始化完成
    public AtomicInteger panelInitCount = new AtomicInteger(0);//初始化总数
    public PanelGroup panelGroup;

    /**
     * Needs panelDeviceList to be filled first, usually by initControlModeSequence. The group is
     * created and subscribed to events before any device init starts.
     */
    public void initPanels(Context context, String groupId, final IPanelCallback panelCallback, IPanelGroupEventCallback groupEventCallback) {
        panelGroup = new PanelGroup(groupId);
        //如果要订阅设备属性变更等消息，请使用该接口
        panelGroup.subAllEvents(groupEventCallback, null,null);

        //如果要自身分组管理控制一组设备
        try {
            panelGroup.setGroupId(groupId);
            panelInitOver.set(false);
            panelInitCount.set(0);
            panelInitSuccessCount.set(0);
        } catch (Exception e) {
            // A setGroupId exception reports failure, but the device inits below still run and can
            // report again.
            panelCallback.onComplete(false, "panelGroup init Exception");
        }

        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            for (PanelDevice panelDevice : panelDeviceList) {
                panelDevice.init(context, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {
                        // Every completion counts toward the total, and successes are counted only
                        // until the result has been reported.
                        panelInitCount.incrementAndGet();
                        if (success && !panelInitOver.get()) {
                            panelInitSuccessCount.incrementAndGet();//初始化成功个数+
                        }
                        // Success is reported once, on the second successful init. With three
                        // devices finishing as success, fail, success, the third callback reports
                        // success and later callbacks report nothing.
                        if (panelInitSuccessCount.get() >= 2 && !panelInitOver.get()) {//有2个设备成功，就认为panelGroup初始化成功了，并且是第一次进入
                            panelInitOver.set(true);
                            panelCallback.onComplete(true, null);
                        } else if (!panelInitOver.get() && panelDeviceList != null && panelInitCount.get() == panelDeviceList.size() && panelInitSuccessCount.get() < 2) {
                            panelCallback.onComplete(false, "init success count < 2");
                        }

                    }
                });
            }
        } else {
            panelCallback.onComplete(false, "panelDeviceList =null | size=0 ");
        }
    }

    /**
     * 单个模拟物的控制方式
     *
     * @param channelSelect
     * @param payload
     */
    public void invokeService(int channelSelect, String payload) {
        // serviceTotal is called before every send attempt, including attempts that then fail for
        // lack of an initialized device.
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }
        // 1 maps to local-first, 2 to local-only and 3 to cloud-only; any other value passes a
        // null strategy to PanelMethodExtraData.
        TmpEnum.ChannelStrategy channelStrategy = null;
        if (channelSelect == 1) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelSelect == 2) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelSelect == 3) {
            channelStrategy = TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }
        ALog.d(TAG, "--链路选择--" + channelStrategy);
        PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(channelStrategy, TmpEnum.QoSLevel.QoS_NON);
        // No response is requested from the device, so the callback reports only the send result.
        panelMethodExtraData.mNeedRsp = false;//都不需要响应
        if (panelDevice != null) {
            panelDevice.invokeService(payload, invokeServiceCallBack, panelMethodExtraData);
        } else {
            invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
        }

    }

    /**
     * 分组整体控制
     *
     * @param channelSelect
     * @param payload
     */

    public int sequenceIndex = 0;

    /**
     * Sends one group-wide call through panelGroup, which initPanels must have created. Unlike the
     * other send methods, it does not change mNeedRsp.
     */
    public void invokeGroupService(int channelSelect, String payload) {
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        TmpEnum.ChannelStrategy channelStrategy = null;
        if (channelSelect == 1) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelSelect == 2) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelSelect == 3) {
            channelStrategy = TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }
        ALog.d(TAG, "--链路选择--" + channelStrategy);
        PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(channelStrategy, TmpEnum.QoSLevel.QoS_NON);
        if (panelGroup != null) {
            ALog.d(TAG, "do all ");
            panelGroup.invokeGroupService(payload, invokeServiceCallBack, panelMethodExtraData);
        } else {
            invokeServiceCallBack.onComplete(false, "panelGroup has not initialized.");
        }
    }

    /**
     * 分组控制时的随机序列控制
     *
     * @param channelSelect
     * @param payload
     */

    public void invokeGroupRandomService(int channelSelect, String payload) {
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        TmpEnum.ChannelStrategy channelStrategy = null;
        if (channelSelect == 1) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelSelect == 2) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelSelect == 3) {
            channelStrategy = TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }
        ALog.d(TAG, "--链路选择--" + channelStrategy);
        PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(channelStrategy, TmpEnum.QoSLevel.QoS_NON);
        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            // The random pick is stored in sequenceIndex, so a later round-robin call continues
            // from this index.
            sequenceIndex = randomIndexGet(0, panelDeviceList.size() - 1);//生成一个随机index
            doInvokeService(sequenceIndex, payload, panelMethodExtraData);
            ALog.d(TAG, "do Random sequenceIndex->" + sequenceIndex);
        } else {
            ALog.d(TAG, "panelDeviceList =null|size=0");
            if (invokeServiceCallBack != null) {
                invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
            }

        }
    }

    /**
     * 分组控制每一个设备时的顺序控制
     *
     * @param channelSelect
     * @param payload
     */
    public boolean sequenceStop = false;

    /**
     * Sends to one device per call in list order and wraps to the start: with three devices, calls
     * go to 0, 1, 2, then 0.
     */
    public void invokeGroupSequenceService(int channelSelect, String payload) {
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        TmpEnum.ChannelStrategy channelStrategy = null;
        if (channelSelect == 1) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelSelect == 2) {
            channelStrategy = TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelSelect == 3) {
            channelStrategy = TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }
        ALog.d(TAG, "--链路选择--" + channelStrategy);
        PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(channelStrategy, TmpEnum.QoSLevel.QoS_NON);
        panelMethodExtraData.mNeedRsp = false;//都不需要响应

        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            // The reset also covers a list that shrank after reloading while sequenceIndex was
            // still past the new end.
            if (sequenceIndex >= panelDeviceList.size()) {
                sequenceIndex = 0;
            }
            doInvokeService(sequenceIndex, payload, panelMethodExtraData);
            ALog.d(TAG, "do sequence sequenceIndex->" + sequenceIndex);
            // The index moves on from the requested position even when doInvokeService sent
            // through a fallback device.
            sequenceIndex++;
        } else {
            invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
        }
    }

    public void setServiceCallBack(ServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }

    /**
     * 停止详细设备列表的请求
     */
    public void stopSequence() {
        // The flag makes any pending network callbacks return without reporting. Setting the list
        // to null makes later group sends report not initialized until initControlModeSequence
        // runs again. The single-device panelDevice is not touched.
        sequenceStop = true;

        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            for (PanelDevice panelDevice : panelDeviceList) {
                panelDevice.uninit();
            }

            panelDeviceList.clear();
            panelDeviceList = null;
        }

        panelInitOver.set(false);
        panelInitCount.set(0);
        panelInitSuccessCount.set(0);
        panelGroup = null;
        ALog.d(TAG, "do stopSequence");
    }


}
