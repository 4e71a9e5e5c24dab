/*
 * Drives a category's product-list page, holding the activity and the view weakly and checking the
 * view again before each use. initDeviceList shows loading and requests the first page of the
 * category. It then posts to the main thread, hides loading and hands the list or the failure
 * message to the view. onScan reads a scanned code from the intent and takes one of three paths:
 * add an experience device, report a missing product key, or look the product up and pass it to
 * the view. Until attachView runs, every view call here is skipped.
 */
package com.aliyun.iot.ilop.module.device.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.DeviceFindBusiness;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.NetBusiness;
import com.aliyun.iot.ilop.module.device.data.DeviceDataCallBack;
import com.aliyun.iot.ilop.module.device.view.IDeviceListView;
import com.aliyun.iot.ilop.module.scan.AddVirtualDeviceScanHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Presenter of a category's product list: loads the products from the cloud (one page of up to PAGE_SIZE) and reads
 * a scanned code as its siblings do (pk, dn, locale, experience_pk).
 */
public class DeviceListPresenterImpl {
    public static final String TAG = "provision-DeviceListPresenterImpl";
    public static final int PAGE_SIZE = 100;

    /**
     * Weak references, so a pending request does not keep a closed page alive; either may be
     * cleared while a callback is in flight.
     */
    public WeakReference<Activity> activity;
    public WeakReference<IDeviceListView> view;

    public DeviceListPresenterImpl(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void attachView(IDeviceListView view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Null until attachView runs or once the view has been collected, which is why every caller
     * checks it first.
     */
    private IDeviceListView view() {
        return view == null ? null : view.get();
    }

    /**
     * These set-up forwards do nothing when no view is attached.
     */
    public void initView() {
        if (view() != null) {
            view().initView();
        }
    }

    public void initAdapter() {
        if (view() != null) {
            view().initAdapter();
        }
    }

    public void initData() {
        if (view() != null) {
            view().initData();
        }
    }

    public void initDeviceList(String categoryKey) {
        if (view() != null) {
            view().showLoading();
        }
        // Always asks for page 1 with PAGE_SIZE (100) items; nothing here requests further pages.
        NetBusiness.requestProductList(categoryKey, 1, PAGE_SIZE, new DeviceDataCallBack() {
            @Override
            public void onSuccess(final List<DeviceData> list) {
                // Posted to the main thread because the view updates widgets; the view is re-read
                // there, since the page may have closed while the request ran.
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view() != null) {
                            view().hideLoading();
                            view().onSuccess(list);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view() != null) {
                            view().hideLoading();
                            view().onFailed(msg);
                        }
                    }
                });
            }
        });
    }

    public void onScan(Intent intent) {
        if (intent == null) {
            return;
        }
        // The scanner's text is taken from the "result" extra, or from "barCode" when that is
        // empty or absent.
        String code = intent.getStringExtra("result");
        if (TextUtils.isEmpty(code)) {
            code = intent.getStringExtra("barCode");
        }
        ALog.d(TAG, "+<--qrCode:" + code);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // For example, a code whose query string is pk=A&dn=B yields pk "A", dn "B" and no
        // experience_pk, so the product lookup branch runs.
        Uri uri = Uri.parse(code);
        String pk = uri.getQueryParameter("pk");
        final String dn = uri.getQueryParameter("dn");
        String experienceKey = uri.getQueryParameter("experience_pk");
        // experience_pk wins over pk: the helper sends its own request and updates the view from
        // its constructor, so nothing else happens here.
        if (!TextUtils.isEmpty(experienceKey)) {
            new AddVirtualDeviceScanHelper<>(view, activity, experienceKey, uri.getQueryParameter("locale"));
        } else if (TextUtils.isEmpty(pk)) {
            if (view() != null) {
                view().onScanFail(pk);
            }
        } else {
            if (view() != null) {
                view().showLoading();
            }
            DeviceFindBusiness.onScanProductInfo(pk, dn, new ScanQRCodeCallBack() {
                @Override
                public void onScanQRCodeFilterSuccess(DistributionData data) {
                    // Overwrites the device name on the lookup result with the scanned dn before
                    // the view receives it.
                    data.deviceName = dn;
                    if (view() != null) {
                        view().onScan(data);
                    }
                }

                @Override
                public void onScanQRCodeFilterFail(String errorReason) {
                    if (view() != null) {
                        view().hideLoading();
                        view().onScanFail(errorReason);
                    }
                }
            });
        }
    }
}
