/*
 * Runs a time-limited batch search for nearby devices through LocalDeviceMgr and reports the
 * results to a single listener on the UI thread. One shared instance from getBatchSeachTask holds
 * all state. isSeaching keeps a second start from launching a parallel search. A one-second Timer
 * counts elapsed seconds and stops the search at a cutoff. foundDeviceList is replaced with each
 * cloud-enrollee batch the SDK delivers. Failures with two specific subcodes are retried up to
 * three times after a delay; other failures end with onBatchSeachFail. cleanData drops the
 * parameters, timer, listener and retry count.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add;

import android.content.Context;

import com.aliyun.alink.business.devicecenter.api.add.BatchDiscoveryParams;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LKDeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDiscovery;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BatchSeachTask {
    public static final String TAG = "provision-BatchSeachTask";
    /**
     * Counted in ticks of the one-second timer, so a search stops after about 20 seconds at most.
     */
    public static final long SEACH_MAXT_IME = 20L;
    /**
     * Wall-clock milliseconds of the most recent start that actually began a search.
     */
    public long starSeachTime;
    /**
     * Created on the first getBatchSeachTask call and returned on every later call.
     */
    public static BatchSeachTask batchSeachTask;
    public BatchSeachListener batchSeachListener;
    public BatchDiscoveryParams discoveryParams;
    public List<DeviceInfo> foundDeviceList;
    public Timer timer;
    public boolean isSeaching = false;
    /**
     * Set to true once a non-empty cloud-enrollee list arrives. While it is false, the timer ends
     * the search at the 10th second instead of the 20th.
     */
    public boolean isSeachDevice = false;
    /**
     * Seconds since the current search started. It is incremented only inside the UI-thread
     * runnable that the timer posts.
     */
    public int seachUserTime = 0;
    public static final int SEACH_DEVICE_TIME = 10;
    /**
     * Number of delayed restarts already made after a retryable failure. It is reset to 0 on a
     * final failure and in cleanData.
     */
    public int retryCount = 0;

    public static BatchSeachTask getBatchSeachTask() {
        if (batchSeachTask == null) {
            batchSeachTask = new BatchSeachTask();
        }
        return batchSeachTask;
    }

    /**
     * Clears only the timer reference and the busy flag, because the caller has already cancelled
     * the timer. The listener, parameters and found list stay, so results remain readable after a
     * stop.
     */
    private void reset() {
        ILog.d(TAG, "reset");
        timer = null;
        isSeaching = false;
    }

    private void testData() {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                foundDeviceList = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.deviceName = "test_dn_" + i;
                    deviceInfo.productKey = "a1IdgG7daPo";
                    foundDeviceList.add(deviceInfo);
                }
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (batchSeachListener != null) {
                            batchSeachListener.onDeviceFound();
                        }
                    }
                });
            }
        }, false, 5000);
    }

    /**
     * Cancels the timer and forgets the parameters, listener and retry count. foundDeviceList and
     * isSeachDevice are left as they are.
     */
    public void cleanData() {
        ILog.d(TAG, "cleanData");
        discoveryParams = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isSeaching = false;
        batchSeachListener = null;
        retryCount = 0;
    }

    public BatchDiscoveryParams getDiscoveryParams() {
        return discoveryParams;
    }

    /**
     * Returns the stored reference itself, which is the list object the SDK last passed in. It is
     * null before the first result arrives.
     */
    public List<DeviceInfo> getFoundDeviceList() {
        return foundDeviceList;
    }

    public long getStarSeachTime() {
        return starSeachTime;
    }


    public boolean isSeaching() {
        return isSeaching;
    }

    /**
     * Posts onDeviceSeachEnd to the UI thread. The listener is looked up when the runnable runs,
     * not when it is posted.
     */
    public void seachEnd() {
        ALog.d(TAG, "seachEnd");
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (batchSeachListener != null) batchSeachListener.onDeviceSeachEnd();
            }
        });
    }

    public void setBatchSeachListener(BatchSeachListener batchSeachListener) {
        this.batchSeachListener = batchSeachListener;
    }

    /**
     * When idle, starts a new search. When already searching with a different productKey, stops
     * and restarts. When already searching with the same key, only swaps the listener. Example:
     * searching for key A, then called with key B, stops the A search and recurses; the recursive
     * call sees isSeaching false and starts B.
     */
    public void startBatchDiscovery(final Context context, final BatchDiscoveryParams discoveryParams, final BatchSeachListener batchSeachListener) {
        if (!isSeaching) {
            isSeaching = true;
            starSeachTime = new Date().getTime();
            // Empties the previous results in place, before any new batch arrives.
            if (foundDeviceList != null && foundDeviceList.size() > 0) {
                foundDeviceList.clear();
            }
            // Cancels any leftover timer so that only one ticker drives seachUserTime.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            seachUserTime = 0;
            // The timer fires first after 1000 ms and then every 1000 ms on its own thread. Each
            // tick is posted to the UI thread. Example: if no device has appeared, the 10th tick
            // stops the search; otherwise the search ends on the 20th tick.
            timer.schedule(new TimerTask() {
                public void run() {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seachUserTime++;
                            // The equality test means the 10-second cutoff is checked only on that
                            // exact tick. A device that appears later defers the stop to the
                            // 20-second branch.
                            if (seachUserTime == SEACH_DEVICE_TIME && !isSeachDevice) {
                                ILog.d(TAG, "seach_time_out 10s isSeachDevice=false ");
                                stopBatchDiscovery();
                                seachEnd();
                            } else if (seachUserTime >= SEACH_MAXT_IME) {
                                ILog.d(TAG, "seach_time_out 20s");
                                stopBatchDiscovery();
                                seachEnd();
                            }
                        }
                    });
                }
            }, 1000, 1000);
            // The listener and parameters are stored before the SDK call, so that callbacks and
            // stopBatchDiscovery can see them.
            this.batchSeachListener = batchSeachListener;
            this.discoveryParams = discoveryParams;
            ILog.d(TAG, "mian batch device discoveryParams:" + discoveryParams.toString());

            LocalDeviceMgr.getInstance().startBatchDiscovery(context, discoveryParams, new IDiscovery() {
                @Override
                public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> list) {
                    // Only cloud-enrollee batches are handled; every other discovery type is
                    // ignored.
                    if (discoveryType == DiscoveryType.CLOUD_ENROLLEE_DEVICE) {
                        // Keeps the SDK's list reference rather than a copy. Each batch replaces
                        // the previous one, so results are not accumulated.
                        foundDeviceList = list;
                        if (list != null && list.size() > 0 && !isSeachDevice) {
                            isSeachDevice = true;
                        }
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (BatchSeachTask.this.batchSeachListener != null) BatchSeachTask.this.batchSeachListener.onDeviceFound();
                            }
                        });
                    }
                }

                @Override
                public void onFail(DCErrorCode dcErrorCode) {
                    ILog.d(TAG, "LocalDeviceMgr seach onFail :" + dcErrorCode);
                    // Stopping first clears isSeaching. Otherwise the delayed restart would take
                    // the already-searching branch and do nothing.
                    stopBatchDiscovery();
                    // Only these two subcodes are retried; any other code, or a null code, goes
                    // straight to the failure report.
                    if (dcErrorCode != null && ("9201".equals(dcErrorCode.subcode) || "9200".equals(dcErrorCode.subcode))) {
                        // Example: failures with retryCount at 0, 1 and 2 give three restarts. The
                        // fourth failure falls through, resets retryCount to 0 and reports
                        // onBatchSeachFail.
                        if (retryCount < 3) {
                            ILog.d(TAG, "retry:" + retryCount);
                            retryCount++;
                            // The restart runs after 3000 ms on a background task. It passes the
                            // listener stored at that moment, so a listener swapped in meanwhile
                            // is kept.
                            ThreadTools.submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    ILog.d(TAG, "retry->startBatchDiscovery");
                                    startBatchDiscovery(context, discoveryParams, BatchSeachTask.this.batchSeachListener);
                                }
                            }, false, 3000);
                            return;
                        }
                    }
                    ILog.d(TAG, "retry->0");
                    retryCount = 0;
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BatchSeachTask.this.batchSeachListener != null) BatchSeachTask.this.batchSeachListener.onBatchSeachFail();
                        }
                    });
                }
            });
        } else {
            // Compares against the stored productKey, which must be non-null for this call to
            // succeed.
            if (this.discoveryParams != null && !this.discoveryParams.productKey.equals(discoveryParams.productKey)) {
                stopBatchDiscovery();
                // After the stop, isSeaching is false, so the recursive call takes the start
                // branch with the new parameters.
                startBatchDiscovery(context, discoveryParams, batchSeachListener);
            } else if (this.discoveryParams != null) {
                this.batchSeachListener = batchSeachListener;
            }
        }
    }

    public void stopBatchDiscovery() {
        if (isSeaching) {
            ALog.d(TAG, "stopBatchDiscovery");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Stops the search identified by the current parameters, so discoveryParams must still
            // be set while a search is running.
            LocalDeviceMgr.getInstance().stopBatchDiscovery(discoveryParams.productKey, discoveryParams.deviceName);
            reset();
        } else {
            ALog.d(TAG, "stopBatchDiscovery -> isSeaching=flase");
        }
    }
}
