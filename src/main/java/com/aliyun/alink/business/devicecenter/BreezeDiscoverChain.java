/*
 * Runs BLE device discovery through the BreezeHelper singleton, with scan results going to a
 * BreezeScanCallback built around this chain. startDiscover stores the listener, raises the
 * discovering flag and asks BreezeHelper to start scanning. If that call returns false, a
 * BreezeScanRetryTask is scheduled every five seconds. stopDiscover stops the scan, clears both
 * flags and cancels any retry task. The static getters let the callback and retry task, which hold
 * only a reference to the chain, read its listener, flags and callback.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.iot.breeze.api.IBreeze;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BreezeScanCallback;
import unnamed.BreezeScanRetryTask;

public class BreezeDiscoverChain implements IDiscoverChain {
    public IDeviceDiscoveryListener discoveryListener = null;
    public ScheduledFuture scanTask = null;
    public AtomicBoolean bleStarted = new AtomicBoolean(false);

    public AtomicBoolean discovering = new AtomicBoolean(false);

    public BreezeDiscoverChain(Context context) {
        // BreezeHelper is initialised here, before any scan can be started.
        BreezeHelper.getInstance().init(context);
    }

    public static AtomicBoolean getDiscovering(BreezeDiscoverChain chain) {
        return chain.discovering;
    }

    public static AtomicBoolean getBleStarted(BreezeDiscoverChain chain) {
        return chain.bleStarted;
    }

    public static IBreeze.LeScanCallBack getScanCallback(BreezeDiscoverChain chain) {
        return chain.scanCallback;
    }

    public static IDeviceDiscoveryListener getDiscoveryListener(BreezeDiscoverChain chain) {
        return chain.discoveryListener;
    }

    @Override
    public void startDiscover(IDeviceDiscoveryListener discoveryListener) {
        this.discoveryListener = discoveryListener;

        discovering.set(true);
        //启动 ble 扫描
        bleStarted.set(BreezeHelper.getInstance().startScan(scanCallback));
        Logger.d("BreezeDiscoverChain", "startDiscover ble started=" + bleStarted);
        if (!bleStarted.get()) {
            //周期性测试BLE扫描打开关闭
            scanTask = ThreadPoolScheduler.scheduleAtFixedRate(new BreezeScanRetryTask(this), 5L, 5L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void stopDiscover() {
        BreezeHelper.getInstance().stopScan(scanCallback);
        discovering.set(false);

        bleStarted.set(false);
        if (null != scanTask) {
            // Passing true may interrupt a retry task that is running at that moment.
            scanTask.cancel(true);
            scanTask = null;
        }

    }

    /**
     * BLE scan callback.
     */
    public IBreeze.LeScanCallBack scanCallback = new BreezeScanCallback(this);
}
