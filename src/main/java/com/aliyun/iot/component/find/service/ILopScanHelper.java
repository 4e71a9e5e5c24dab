/*
 * Runs timed device-discovery rounds through an ILopScanBusiness instance, collecting results in a
 * live list and keeping a snapshot of the last finished round. startLoopScan cancels any running
 * round, clears the live list, schedules a LoopScanTimerTask for loopTime and starts discovery,
 * and results then arrive through onScanFilterSuccess. When the timer fires, loopTimeOver runs on
 * the UI thread, copies the live list into the cache, reports the timeout and may start the next
 * round. Events go to the ScanCallBack when one is set, otherwise to EventBus as
 * ILopScanEventMessage.
 */
package com.aliyun.iot.component.find.service;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.data.find.DeviceFindData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * ilop 扫描帮助类
 */
public class  ILopScanHelper implements  ILopScanCallBack {

    /**
     * Shared instance created lazily by getHelper; the constructor is public too, and each
     * instance built gets its own ILopScanBusiness.
     */
    public static ILopScanHelper helper;

    //扫描到的设备
    public List<DeviceFindData> iLopScanDeviceData = new ArrayList<>();
    //上次扫描结束时保存的设备
    public List<DeviceFindData> cachILopScanDeviceData = new ArrayList<>();

    //扫描时间
    public long loopTime = 2 * 60 * 1000;

    /**
     * When non-null, found and timeout events go here instead of EventBus; stopLoopScan sets it
     * back to null.
     */
    public ScanCallBack scanCallBack;

    public ILopScanBusiness iLopScanBusiness;

    /**
     * True from startLoopScan until loopTimeOver or stopLoopScan clears it.
     */
    public boolean isStartLoopScan = false;

    /**
     * Stays true until a startLoopScan call reaches the end of its try block; while true, soft AP
     * discovery is included even with no callback.
     */
    public boolean isFristScan = true;


    public static final String TAG = "ILopScanHelper";

    public static ILopScanHelper getHelper() {
        if (helper == null) {
            helper = new ILopScanHelper();
        }
        return helper;
    }

    public ILopScanHelper() {
        // Field initializers run before this call, so setScanTotalTime receives loopTime already
        // set to 2 * 60 * 1000 = 120000 ms.
        initHelper();
    }

    private void initHelper() {
        iLopScanBusiness = new ILopScanBusiness();
        iLopScanBusiness.setScanTotalTime(loopTime);
        iLopScanBusiness.setScanCallBack(this);
    }



    /**
     * Returns the live list itself, which is cleared at the start of every round.
     */
    public List<DeviceFindData> getiLopScanDeviceData() {
        return iLopScanDeviceData;
    }


    public boolean isFristScan() {
        return isFristScan;
    }


    public boolean isStartLoopScan() {
        return isStartLoopScan;
    }


    @Override
    public void onScanFilterSuccess(List<DeviceFindData> deviceFindDatas) {

        // Results are appended without a duplicate check, so a device reported twice appears twice
        // until the next round clears the list.
        iLopScanDeviceData.addAll(deviceFindDatas);

        // Each event goes either to the callback or to EventBus, never both. Event types: 1
        // found, 2 timed out, 3 removed.
        if (scanCallBack != null){
            ALog.d(TAG,"onScanFilterSuccess scanCallBack");
            scanCallBack.onScanFilterSuccess(deviceFindDatas);
        }else {
            ALog.d(TAG,"onScanFilterSuccess EventBus");
            ILopScanEventMessage message = new ILopScanEventMessage();
            message.data = deviceFindDatas;
            //发现设备
            message.eventType = 1;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 扫描时间结束时调用
     */
    private void loopTimeOver(){
        isStartLoopScan = false;
        // Both branches clear the cache, so an empty round leaves an empty cache rather than the
        // previous round's devices.
        if (iLopScanDeviceData == null || iLopScanDeviceData.size() == 0) {
            cachILopScanDeviceData.clear();
        }else {
            cachILopScanDeviceData.clear();
            cachILopScanDeviceData.addAll(iLopScanDeviceData);
        }
        if (scanCallBack != null){
            scanCallBack.onDeviceTimeOut();
        }else {
            ALog.d(TAG,"onScanFilterSuccess EventBus");
            ILopScanEventMessage message = new ILopScanEventMessage();
            //扫描超时
            message.eventType = 2;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 开始重置上次发现的数据
     */
    private void resetFindData() {
        // Clearing (not replacing) keeps references handed out by getiLopScanDeviceData pointing
        // at the live list.
        if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
            iLopScanDeviceData.clear();
        }
    }

    /**
     * 查询之前发现的设备
     */
    public List<DeviceFindData> querCachFindList() {
        // Example: right after a new round starts, the live list is empty, so callers get the
        // previous round's snapshot until new results arrive.
        if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
            return iLopScanDeviceData;
        }
        return cachILopScanDeviceData;
    }

    /**
     * 根据mac删除缓存的设备
     */
    public void removeFindDeviceByMac(String mac) {
        ALog.d(TAG, "remove mac->" + mac);
        // A null or empty mac returns early, so no removal event is posted.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        //删除mac匹配的设备
        if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
            // Walks backwards so that removing index i does not shift the elements still to be
            // checked; with size 3, removing index 2 leaves indexes 0 and 1 in place.
            for (int i = iLopScanDeviceData.size() - 1; i >= 0; i--) {
                if (mac.equalsIgnoreCase(iLopScanDeviceData.get(i).getMac())) {
                    ALog.d(TAG, "find mac");
                    iLopScanDeviceData.remove(i);
                }
            }
        }

        // The whole cache is dropped, not only entries matching mac.
        if (cachILopScanDeviceData != null && cachILopScanDeviceData.size() > 0) {
            cachILopScanDeviceData.clear();
        }
        // Event type 3 is always posted through EventBus, even when a callback is set and even if
        // no device matched.
        ILopScanEventMessage message = new ILopScanEventMessage();
        //设备已移除
        message.eventType = 3;
        EventBus.getDefault().post(message);
    }

    /**
     * 开始循环扫描，不指定已存在的设别
     */
    public void startLoopScan(ScanCallBack scanCallBack,boolean autoNextScan) {
        this.startLoopScan(null,scanCallBack,autoNextScan);
    }


    /**
     * Holds the helper through a WeakReference so a pending timer does not by itself keep the
     * helper reachable.
     */
    public static class LoopScanTimerTask extends TimerTask {

        public WeakReference<ILopScanHelper> iLopScanHelper;

        public boolean needAutoNext;

        public LoopScanTimerTask(WeakReference<ILopScanHelper> iLopScanHelper,boolean isAuto){
            this.iLopScanHelper = iLopScanHelper;
            this.needAutoNext = isAuto;
        }

        @Override
        public void run() {
            ALog.d(TAG,"scan time over auto next scan");
            // TimerTask.run executes on the Timer's own thread; the work is moved to the UI thread
            // so loopTimeOver and the restart run there.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (iLopScanHelper != null && iLopScanHelper.get() != null){
                        iLopScanHelper.get().loopTimeOver();
                        if (needAutoNext){
                            ALog.d(TAG,"needAutoNextn");
                            // The callback argument is read before startLoopScan calls
                            // stopLoopScan, which nulls the field, so the same callback carries
                            // into the next round.
                            iLopScanHelper.get().startLoopScan(iLopScanHelper.get().scanCallBack,needAutoNext);
                        }

                    }
                }
            });

        }
    }

    /**
     * Non-null while a round is scheduled; startLoopScan uses this to decide whether to stop a
     * previous round first.
     */
    public Timer loopScanTimer;

    /**
     * 开始循环扫描
     *  - 首次扫描或指定了回调时，进行全类型扫描
     *  - 否则不进行SoftAP扫描
     */
    public synchronized void startLoopScan(List<DeviceFindData> existedDevices,ScanCallBack scanCallBack,boolean needAutoNext) {

        ALog.d(TAG,"startLoopScan");

        // A restart first stops the running scan and cancels its timer, so only one timeout is
        // pending at a time.
        if (loopScanTimer != null) {
            ALog.d(TAG,"cancel loopTimer");
            stopLoopScan();
        }
        // Assigned after stopLoopScan, which would otherwise null it again.
        this.scanCallBack = scanCallBack;
        isStartLoopScan = true;
        //重置掉上次发现的设备
        resetFindData();
        // A cancelled java.util.Timer cannot schedule new tasks, so each round creates a fresh
        // one.
        loopScanTimer = new Timer();
        try {
            // One-shot task: it fires once after loopTime (120000 ms); repetition comes only from
            // the task restarting the scan.
            loopScanTimer.schedule(new LoopScanTimerTask(new WeakReference<ILopScanHelper>(this),needAutoNext), loopTime);
            EnumSet discoveryTypes = null;
            if (isFristScan || scanCallBack!= null) {
                discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE,
                        DiscoveryType.SOFT_AP_DEVICE,
                        DiscoveryType.LOCAL_ONLINE_DEVICE,
                        DiscoveryType.BLE_ENROLLEE_DEVICE);
                ALog.d(TAG,"all scan");
            } else {
                discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE,
                        DiscoveryType.LOCAL_ONLINE_DEVICE,

                        DiscoveryType.BLE_ENROLLEE_DEVICE);
                ALog.d(TAG,"no sof ap");
            }
            // Known devices are passed to the business layer and the cache is emptied, so
            // querCachFindList falls back to an empty cache until results arrive.
            if (existedDevices != null && existedDevices.size() > 0) {
                ALog.d(TAG,"load cach list");
                cachILopScanDeviceData.clear();
                iLopScanBusiness.startLocalAndBleScan(existedDevices, discoveryTypes);
            } else {
                iLopScanBusiness.startLocalAndBleScan(discoveryTypes);
            }
            isFristScan = false;
        } catch (Exception e) {
            // An exception here is only printed; isStartLoopScan stays true and isFristScan keeps
            // its value.
            e.printStackTrace();
        }



    }

    //关闭计时器
    public synchronized void stopLoopScan() {
        isStartLoopScan = false;
        if (iLopScanBusiness != null) {
            iLopScanBusiness.stopScan();
        }
        if (loopScanTimer != null) {
            ALog.d(TAG,"do stopLoopScan");
            loopScanTimer.cancel();
            loopScanTimer = null;
        }
        // Without a callback, later events are posted through EventBus.
        scanCallBack = null;
    }

}
