/*
 * Mediates between a device-discovery view and DeviceFindModelImpl: it forwards the view's init
 * calls, starts and stops scans, turns a scanned QR code into a product key and device name, and
 * starts binding a chosen device. The activity and view are held through WeakReferences, so every
 * callback checks that the view is still alive, and results arrive nowhere until attachView has
 * been called. Discovery results pass through filterDeviceByProductKeyLocally using the key stored
 * by filter(). Bind results are posted to the main-thread handler before they reach the view.
 */
package com.aliyun.iot.ilop.module.find.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.module.find.data.DeviceFindCallBack;
import com.aliyun.iot.ilop.module.find.data.OnBindListener;
import com.aliyun.iot.ilop.module.find.model.DeviceFindModelImpl;
import com.aliyun.iot.ilop.module.find.view.IDeviceFindView;
import com.aliyun.iot.ilop.module.scan.AddVirtualDeviceScanHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备发现presenter结构
 */

public class DeviceFindPresenterImpl implements IDeviceFindPresenter {

    public static final String TAG = "provision-DeviceFindPresenterImpl";

    /**
     * Weak references, so the presenter does not keep a closed screen in memory; get() can return
     * null at any time, which is why each view call is guarded.
     */
    public WeakReference<Activity> activity;
    public WeakReference<IDeviceFindView> iDeviceFindView;

    /**
     * Created once in the constructor and used for every scan, filter and bind request.
     */
    public DeviceFindModelImpl model;

    /**
     * 用于按productKey过滤发现的设备
     */
    public String mProductkey;

    /**
     * 设备Presenter层构造函数
     */
    public DeviceFindPresenterImpl(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.model = new DeviceFindModelImpl();
    }

    /**
     * 绑定View
     *
     * @param view IDeviceFindView 实现IDeviceFindView接口的View层
     */
    @Override
    public void attachView(IDeviceFindView view) {
        // Replaces any previously attached view; callbacks still pending from earlier requests
        // will reach the new one.
        iDeviceFindView = new WeakReference<>(view);
    }

    /**
     * 设置用于过滤的productKey
     */
    public void filter(String productkey) {
        // Applies only to discovery results delivered after this call; null or empty turns
        // filtering off.
        this.mProductkey = productkey;
    }

    /**
     * 根据扫码结果过滤设备
     */
    public void filterScanProduct(String productKey, final String deviceName) {
        ALog.d(TAG, "-->+--productKey--" + productKey + "--" + "deviceName--" + deviceName);
        if (iDeviceFindView != null && iDeviceFindView.get() != null) {
            // In this method loading is hidden only on the failure path; on success the view's
            // onScan receives the data instead.
            iDeviceFindView.get().showLoading();
        }
        model.filterScanProduct(productKey, deviceName, new ScanQRCodeCallBack() {

            @Override
            public void onScanQRCodeFilterSuccess(DistributionData data) {
                // Overwrites the name with the one read from the QR code, so the view sees the
                // scanned device name whatever the model filled in.
                data.deviceName = deviceName;
                if (iDeviceFindView != null && iDeviceFindView.get() != null) {
                    iDeviceFindView.get().onScan(data);
                }
            }

            @Override
            public void onScanQRCodeFilterFail(String errorReason) {
                if (iDeviceFindView != null && iDeviceFindView.get() != null) {
                    iDeviceFindView.get().hideLoading();
                    // Loading is hidden before the error is reported, so the error is not shown
                    // under a spinner.
                    iDeviceFindView.get().onScanFail(errorReason);
                }
            }
        });
    }

    /**
     * 初始化Adapter适配器
     */
    @Override
    public void initAdapter() {
        if (iDeviceFindView != null && iDeviceFindView.get() != null) {
            iDeviceFindView.get().initAdapter();
        }
    }

    /**
     * 初始化设备数据
     */
    @Override
    public void initData() {
        if (iDeviceFindView != null && iDeviceFindView.get() != null) {
            iDeviceFindView.get().initData();
        }
    }

    /**
     * 初始化View层控件
     */
    @Override
    public void initView() {
        if (iDeviceFindView != null && iDeviceFindView.get() != null) {
            iDeviceFindView.get().initView();
        }
    }

    /**
     * 处理扫码结果
     *
     * @param data Intent 扫码结果
     */
    @Override
    public void onScan(Intent data) {
        // Without an intent there is no scan text, so nothing is reported to the view.
        if (data == null) {
            return;
        }

        // The text is read from the "result" extra first and from "barCode" only when that is
        // empty.
        String code = data.getStringExtra("result");
        if (TextUtils.isEmpty(code)) {
            code = data.getStringExtra("barCode");
        }
        ALog.d(TAG, "+<--qrCode:" + code);

        // If both extras are empty the method returns silently, without calling onScanFail.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        try {
            // Parsing "?pk=abc&dn=dev1" gives productKey "abc" and deviceName "dev1", while locale
            // and experience_pk are null. Uri.getQueryParameter throws on non-hierarchical URIs,
            // and the catch below handles that.
            Uri uri = Uri.parse(code);
            String productKey = uri.getQueryParameter("pk");
            String deviceName = uri.getQueryParameter("dn");
            String localCode = uri.getQueryParameter("locale");
            String experiencingPk = uri.getQueryParameter("experience_pk");

            // experience_pk takes precedence over pk. When it is present, the helper is built with
            // the view, the activity, that key and the locale, and no reference to it is kept
            // here.
            if (!TextUtils.isEmpty(experiencingPk)) {
                ALog.d(TAG, "+<--扫码结果：experience_pk--" + experiencingPk + "--" + "deviceName--" + deviceName);

                new AddVirtualDeviceScanHelper(iDeviceFindView, activity, experiencingPk, localCode);
            }
            else {
                ALog.d(TAG, "+<--扫码结果：productKey--" + productKey + "--" + "deviceName--" + deviceName);
                // For example "?dn=dev1" reaches this branch. onScanFail then receives the empty
                // or null key itself, so the view gets no message text.
                if (TextUtils.isEmpty(productKey)) {
                    if (iDeviceFindView != null && iDeviceFindView.get() != null) {
                        iDeviceFindView.get().onScanFail(productKey);
                    }
                    return;
                }
                filterScanProduct(productKey, deviceName);
            }
        }
        catch (Exception e) {
            // Any parse or processing failure is only logged; the view is not told.
            ILog.e(TAG, "exception happens when dealCode:" + code);
            e.printStackTrace();
        }

    }

    /**
     * 开始设备扫描
     */
    @Override
    public void onStartDeviceScan(Context context) {
        ALog.d(TAG, "onStartDeviceScan");
        // Success results are narrowed to mProductkey before display, and a failure is reported to
        // the view as a search timeout.
        model.onStartScan(context, new DeviceFindCallBack() {
            @Override
            public void onSuccess(List<DeviceFindData> list) {
                //本地过滤出当前产品列表
                List<DeviceFindData> filterList = filterDeviceByProductKeyLocally(list);
                if (iDeviceFindView != null && iDeviceFindView.get() != null) {
                    iDeviceFindView.get().onDeviceFindSuccess(filterList);
                }
            }

            @Override
            public void onFail() {
                if (iDeviceFindView != null && iDeviceFindView.get() != null) {
                    iDeviceFindView.get().onDeviceSearchTimeOut();
                }
            }
        });
    }

    /**
     * 停止蓝牙设备扫描
     */
    @Override
    public void onStopBtDeviceScan(Context context) {
        ALog.d(TAG, "onStopBtDeviceScan");
        // Stops only the Bluetooth part of the scan through the model; onStopDeviceScan calls the
        // model's general stop instead.
        model.onStopBtScan(context);
    }

    /**
     * 停止扫描
     */
    @Override
    public void onStopDeviceScan(Context context) {
        ALog.d(TAG, "onStopDeviceScan");
        model.onStopScan(context);
    }

    /**
     * 开始绑定设备
     */
    @Override
    public void setOnDeviceBind(DeviceFindData data) {
        model.onDistributionOrBind(data, new OnBindListener() {
            @Override
            public void onSuccess(final String iotId, final String pk, final String dn,
                                  final String pageRouterUrl) {
                // Both outcomes are posted to the main-thread handler, so the view is touched on
                // the UI thread whichever thread the model calls back on.
                ThreadPool.MainThreadHandler.getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The view is checked again inside the runnable
                                                    // because it may have been released between posting
                                                    // and running.
                                                    if (iDeviceFindView != null
                                                            && iDeviceFindView.get() != null) {
                                                        iDeviceFindView.get()
                                                                       .onBindSuccess(iotId,
                                                                                      pk,
                                                                                      dn,
                                                                                      pageRouterUrl);
                                                    }
                                                }
                                            });
            }

            @Override
            public void onFailed(final String flag, final String localizedMsg) {
                ThreadPool.MainThreadHandler.getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (iDeviceFindView != null
                                                            && iDeviceFindView.get() != null) {
                                                        iDeviceFindView.get()
                                                                       .onBindFailed(flag, localizedMsg);
                                                    }
                                                }
                                            });
            }
        });
    }

    /**
     * 按productKey在本地过滤设备
     */
    private List<DeviceFindData> filterDeviceByProductKeyLocally(List<DeviceFindData> list) {
        // When the list is null or no key is set, the same list instance is returned unchanged,
        // possibly null.
        if (list != null && !TextUtils.isEmpty(this.mProductkey)) {
            ALog.d(TAG, "productKey:" + this.mProductkey + " " + "device:" + list.size());
            for (DeviceFindData data : list) {
                ALog.d(TAG, data.getProductKey() + "+" + data.getDeviceName());
            }

            List<DeviceFindData> filterList = new ArrayList<>();
            for (DeviceFindData data : list) {
                // Matching ignores case, so key "AbC" keeps a device with "abc". A device with a
                // null product key never matches.
                if (this.mProductkey.equalsIgnoreCase(data.getProductKey())) {
                    filterList.add(data);
                }
            }

            //移除被过滤的产品
            List<DeviceFindData> filterOutList = new ArrayList<>();
            // The rejected devices are found by copying the input and removing the kept ones; the
            // result is used only for the warning log.
            filterOutList.addAll(list);
            for (DeviceFindData data : filterList) {
                filterOutList.remove(data);
            }
            for (DeviceFindData data : filterOutList) {
                ALog.w(TAG, "device has filter out. " + data.getProductKey() + "+" + data.getDeviceName());
            }
            // A new list is returned, and the caller's list is left unchanged.
            return filterList;
        }
        return list;
    }
}
