/*
 * MVP presenter for a manual device-add screen that pairs a category list with a product list for
 * the chosen category. It holds the view and the activity only through weak references. Each call
 * into the view first checks the reference and its target, so calls made before attachView, or
 * after the view is collected, do nothing. initView, initData and initAdapter only forward to the
 * view. initRootList and initRightList ask the shared model for data and post the results to the
 * main thread before updating the view. onScan parses a scanned code into either a virtual
 * experience-device flow or a product lookup.
 */
package com.aliyun.iot.ilop.module.manual.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRightDataCallBack;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootDataCallBack;
import com.aliyun.iot.ilop.module.manual.model.DeviceManualModelImpl;
import com.aliyun.iot.ilop.module.manual.view.IDeviceManualView;
import com.aliyun.iot.ilop.module.scan.AddVirtualDeviceScanHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceManualPresenterImpl  implements IDeviceManualPresenter {
    public static final String TAG = "provision-DeviceManualPresenterImpl";
    /**
     * Weak references keep the presenter from holding the view or activity alive after the screen
     * is gone. This field stays null until attachView is called.
     */
    public WeakReference<IDeviceManualView> iDeviceManualView;
    public WeakReference<Activity> activity;

    public DeviceManualModelImpl model;

    public DeviceManualPresenterImpl(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        // One model instance is reused by every request this presenter makes.
        model = new DeviceManualModelImpl();
    }

    @Override
    public void attachView(IDeviceManualView view) {
        iDeviceManualView = new WeakReference<IDeviceManualView>(view);
    }

    /**
     * 过滤二维码查询产品
     */
    public void filterScanProduct(String pk,final String dn) {
        // Loading is shown before the lookup. Failure hides it, while success leaves it to the
        // view's onScan.
        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
            iDeviceManualView.get().showLoading();
        }
        model.filterScanProduct(pk, dn, new ScanQRCodeCallBack() {
            @Override
            public void onScanQRCodeFilterFail(String errorCode) {
                if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                    iDeviceManualView.get().onScanFail(errorCode);
                    iDeviceManualView.get().hideLoading();
                }
            }

            @Override
            public void onScanQRCodeFilterSuccess(DistributionData data) {
                // Replaces the result's deviceName with the dn from the scanned code, which may be
                // null.
                data.deviceName = dn;
                if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                    iDeviceManualView.get().onScan(data);
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
            iDeviceManualView.get().initAdapter();
        }
    }

    @Override
    public void initData() {
        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
            iDeviceManualView.get().initData();
        }
    }

    @Override
    public void initRightList(final String categoryName, long categoryId, String categoryKey) {
        // categoryName is not sent to the model. It is captured here and returned with the result
        // so the view can label the product list. No loading indicator is shown for this request.
        model.initRightList(categoryId, categoryKey, new ManualRightDataCallBack() {
            @Override
            public void onRightFailed(final String error) {
                // Results are posted through the main-thread handler before reaching the view. The
                // weak reference is checked again inside the Runnable, because the view can be
                // gone by the time it runs.
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                            iDeviceManualView.get().rightDeviceFail(error);
                        }
                    }
                });
            }

            @Override
            public void onRightSuccess(final List<ManualRightData> manualRightDataList) {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                            iDeviceManualView.get().rightDeviceSuccess(categoryName, manualRightDataList);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initRootList() {
        // This showLoading is paired with hideLoading in both callbacks below, and hideLoading
        // runs before the view is given the result or the error.
        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
            iDeviceManualView.get().showLoading();
        }

        model.initRootList(new ManualRootDataCallBack() {

            @Override
            public void onFail(final String error) {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                            iDeviceManualView.get().hideLoading();
                            iDeviceManualView.get().rootDeviceFail(error);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final List<ManualRootData> manualRootDataList) {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                            iDeviceManualView.get().hideLoading();
                            iDeviceManualView.get().rootDeviceSuccess(manualRootDataList);
                        }
                    }
                });
            }

        });
    }

    @Override
    public void initView() {
        if (iDeviceManualView != null && iDeviceManualView.get() != null) {
            iDeviceManualView.get().initView();
        }
    }

    /**
     * 处理扫描code
     */
    @Override
    public void onScan(Intent intent) {
        if(intent==null){
            return ;
        }
        // The code is taken from the "result" extra, falling back to "barCode"; if both are empty,
        // the scan is ignored.
        String code = intent.getStringExtra("result");
        if(TextUtils.isEmpty(code)){
            code  = intent.getStringExtra("barCode");
        }
        ALog.d(TAG, "+<--qrCode:"+code);
        if(TextUtils.isEmpty(code)){
            return ;
        }
        try{
            // The code is read as a URI and its query parameters are used. A query of pk=A&dn=B
            // with no experience_pk leads to filterScanProduct(A, B).
            Uri uri = Uri.parse(code);
            String pk = uri.getQueryParameter("pk");
            String dn = uri.getQueryParameter("dn");
            String locale = uri.getQueryParameter("locale");
            String experienceKey = uri.getQueryParameter("experience_pk");
            if (!TextUtils.isEmpty(experienceKey)) {
                // experience_pk takes precedence over pk. The presenter's own weak references are
                // passed on, and the view reference is still null if attachView was never called.
                new AddVirtualDeviceScanHelper<>(iDeviceManualView,activity,experienceKey,locale);
            }else {
                if(TextUtils.isEmpty(pk)){
                    if (iDeviceManualView != null && iDeviceManualView.get() != null) {
                        // A missing pk is reported through onScanFail with pk itself, null or
                        // empty, as the error code.
                        iDeviceManualView.get().onScanFail(pk);
                    }
                } else {
                    filterScanProduct(pk, dn);
                }
            }
        }catch (Exception e){
            // Any exception raised while parsing or dispatching the code is logged with the raw
            // code and swallowed, so the view gets no failure callback.
            ILog.e(TAG, "exception happens when dealCode:"+code);
            e.printStackTrace();
        }
    }
}
