/*
 * Loading screen that fetches a device's TSL and countdown properties, then opens the countdown
 * editor or the list. Control runs onCreate → initPanelDevice → getTsl → getProperties, with each
 * step started from the previous step's SDK callback. A successful load merges both lists, hops to
 * a worker thread for a debug-only cache check, then navigates after 300 ms and finishes. Every
 * failure path goes through onLoadingFinished, which hides the spinner, shows any message as a
 * toast and finishes after 100 ms.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.BuildConfig;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.CountdownDiskCache;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import java.io.IOException;
import java.util.Objects;

public class LoadingActivity extends BaseActivity {

    public static final String TAG = "LoadingActivity";

    public String iotId;
    public String controlGroupId;

    public PanelDevice panelDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent string extras are read first; the extras bundle is the fallback for ids that are
        // still null.
        if (getIntent().hasExtra("iotId")) {
            iotId = getIntent().getStringExtra("iotId");
        }
        if (getIntent().hasExtra("controlGroupId")) {
            controlGroupId = getIntent().getStringExtra("controlGroupId");
        }
        if (null != getIntent().getExtras()) {
            if (null == iotId) {
                iotId = getIntent().getExtras().getString("iotId");
            }
            if (null == controlGroupId) {
                controlGroupId = getIntent().getExtras().getString("controlGroupId");
            }
        }

        ILog.d(TAG,"iotId: " + iotId + ", controlGroupId: " + controlGroupId);
        if (TextUtils.isEmpty(iotId)) {
            new IllegalArgumentException("iotId can't be null or blank").printStackTrace();
            finish();
        }

        setContentView(R.layout.ilop_device_activity_loading);
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        initPanelDevice();
    }

    /**
     * 初始化PanelDevice
     */
    private void initPanelDevice() {
        panelDevice = new PanelDevice(iotId);
        // A failed init finishes the screen without a message; only success continues to the TSL
        // fetch.
        panelDevice.init(this, (status, response) -> {
            ILog.w(TAG,"PanelDevice#init()");
            if (status) {
                getTsl();
            } else {
                onLoadingFinished(null);
            }
        });
    }

    private void getTsl() {
        panelDevice.getTslByCache((status, response) -> {
            try {
                // A null response throws here and lands in the catch, as does a missing "code",
                // because comparing 200 with a null Integer unboxes it.
                JSONObject data = JSON.parseObject(Objects.requireNonNull(response).toString());
                String msg = data.getString("localizedMsg");
                if (200 == data.getInteger("code")) {
                    CountDownList tsl = CountDownList.parseFromTsl(response);
                    getProperties(tsl);
                } else {
                    // The error toast must be shown on the main thread because this callback may
                    // arrive on another thread.
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        onErrorFinished(msg);
                    });
                }
            } catch (Exception e) {
                ILog.e(TAG,"exit()", e);
                onLoadingFinished(null);
            }
        });
    }

    /**
     * 获取倒计时属性
     */
    private void getProperties(final CountDownList tsl) {
        // parseFromTsl returning null means there is nothing to show, so the screen finishes
        // without a toast.
        if (tsl == null) {
            ILog.e(TAG,"exit()", "tsl is empty");
            onLoadingFinished(null);
            return;
        }
        ILog.i(TAG,"tsl: " + JSON.toJSONString(tsl));
        panelDevice.getProperties((status, response) -> {
            try {
                JSONObject data = JSON.parseObject(Objects.requireNonNull(response).toString());
                String msg = data.getString("localizedMsg");
                if (200 == data.getInteger("code")) {
                    CountDownList tslCache = CountDownList.parseFromProperties(response);
                    // Only when properties parse does tsl take the device's target, contents and
                    // merged list; otherwise tsl keeps its unmerged TSL entries.
                    if (tslCache != null) {
                        tsl.target = tslCache.target;
                        tsl.contents = tslCache.contents;
                        tsl.list = CountdownViewModel.merge(tsl, tslCache);
                    }

                    ILog.i(TAG,"merged: " + JSON.toJSONString(tsl));
                    // hasItems needs a parsed, non-empty property list; single means the TSL
                    // defines exactly one countdown.
                    boolean hasItems = tslCache != null && !tslCache.list.isEmpty();
                    boolean single = 1 == tsl.list.size();
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        processListInBackground(tsl, single, hasItems);
                    });
                } else {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        onLoadFailed(msg);
                    });
                }
            } catch (Exception e) {
                ILog.e(TAG,"exit()", e);
                onLoadingFinished(null);
            }
        });
    }

    /**
     * Runs only in debuggable builds. It reads the string cached by CountdownViewModel under the
     * iotId hash, compares it with tsl's JSON and only logs whether they match.
     */
    private void visibleForTesting(CountDownList tsl) {
        if(!BuildConfig.DEBUGGABLE){
            return;
        }
        try {
            String contents = new CountdownDiskCache(getApplicationContext()).getString(String.valueOf(iotId.hashCode()));
            if (!TextUtils.isEmpty(contents) && !"null".equals(contents)) {
                if(contents.equals(tsl.toJson().toString())){
                    ILog.w(TAG,"没错就是这样!");
                }else {
                    ILog.e(TAG,"不应该啊，");
                    ILog.e(TAG,contents);
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * The main-thread post leads here, and the work is then submitted to the pool, so the disk
     * read in visibleForTesting stays off the main thread.
     */
    private void processListInBackground(CountDownList tsl, boolean single, boolean hasItems) {
        ThreadPool.DefaultThreadPool.getInstance()
                .submit(() -> {
                    runInBackground(tsl, single, hasItems);
                });
    }

    private void runInBackground(CountDownList tsl, boolean single, boolean hasItems) {
        //读取本地缓存
        visibleForTesting(tsl);

        // Navigation is posted back to the main thread with a 300 ms delay.
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            navigateToNextPage(single, hasItems, tsl);
        }, 300);
    }

    private void navigateToNextPage(boolean single, boolean hasItems, CountDownList tsl) {
        LoadingCompact.dismissLoading(this, true);
        // Example: one countdown in the TSL and no stored items opens the single editor directly;
        // stored items, or more than one countdown, open the list.
        if (single) {
            if (!hasItems) {
                CountdownActivity.create(this, iotId, controlGroupId, tsl);
            } else {
                CountdownListActivity.start(this, iotId, controlGroupId, tsl);
            }
        } else {
            CountdownListActivity.start(this, iotId, controlGroupId, tsl);
        }
        // The loading screen finishes after starting the next page, so back navigation skips it.
        finish();
    }

    /**
     * 返回属性值失败
     *
     * @param msg 错误信息
     */
    private void onLoadFailed(String msg) {
        onLoadingFinished(msg);
    }

    /**
     * 返回无TSL错误
     *
     * @param msg 错误信息
     */
    private void onErrorFinished(String msg) {
        onLoadingFinished(msg);
    }

    /**
     * 加载完成
     *
     * @param msg 错误信息
     */
    private void onLoadingFinished(String msg) {
        // Called for errors and for empty results; a null msg closes the screen without a toast.
        LoadingCompact.dismissLoading(this, true);
        if (msg != null) {
            LinkToast.makeText(this, msg).setGravity(Gravity.CENTER).show();
        }

        //延迟关闭
        ThreadPool.MainThreadHandler.getInstance().post(this::finishActivity, 100);
    }

    /**
     * Passing 0 and 0 disables the close animation.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }
}
