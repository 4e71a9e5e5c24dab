/*
 * All the work starts from the constructor: it shows loading, sends an iotAuth cloud request with
 * the product key and the selected home id, and finishes in done on the main thread. done hides
 * loading, then either shows the failure text, or posts a RefreshMyDeviceEvent with the new iotId
 * and opens the guide page with IOTID in its bundle. The view and activity are held weakly, so a
 * page closed meanwhile gets no loading, toast or navigation, while the event is still posted. V
 * may be any type; only a view that is a DeviceBaseView gets loading and messages.
 */
package com.aliyun.iot.ilop.module.scan;

import android.app.Activity;
import android.os.Bundle;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * Adds the virtual "experience" device of a product, named by a scanned code's experience_pk, to the current home:
 * the cloud creates it, the device lists refresh and its setup page (deploy guide) opens. The page that scanned
 * shows loading meanwhile and the cloud's message on failure (when it is a DeviceBaseView).
 */
public class AddVirtualDeviceScanHelper<V> {
    public static final String TAG = "provision-AddVirtualDeviceScanHelper";
    public static final String PATH = "/living/virtual/experience/device/add";

    /**
     * Keeps the caller's own WeakReference objects rather than making new ones.
     */
    private final WeakReference<V> view;
    private final WeakReference<Activity> activity;

    public AddVirtualDeviceScanHelper(WeakReference<V> view, WeakReference<Activity> activity, String experiencePk, String locale) {
        this.view = view;
        this.activity = activity;
        ALog.d(TAG, "add experience device " + experiencePk + " locale " + locale);
        // showLoading runs on the constructor's calling thread; only done switches to the main
        // thread.
        final DeviceBaseView baseView = baseView();
        if (baseView != null) {
            baseView.showLoading();
        }
        // The home id comes from UserHomeCachHelper.userSelectHomeId() at the moment of the call.
        IoTRequest request = new IoTRequestBuilder()
                .setPath(PATH)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("productKey", experiencePk)
                .addParam("homeId", UserHomeCachHelper.userSelectHomeId())
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // A transport failure passes the exception's message; when that message is null,
                // done shows no toast.
                done(null, e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                Object data = response.getData();
                // Success needs both code 200 and a JSONObject body; for example, code 200 with
                // any other body counts as a failure and shows the localized message.
                if (response.getCode() == 200 && data instanceof JSONObject) {
                    done(((JSONObject) data).optString("iotId"), null);
                } else {
                    done(null, response.getLocalizedMsg());
                }
            }
        });
    }

    /**
     * Null when the view is gone or is not a DeviceBaseView.
     */
    private DeviceBaseView baseView() {
        V v = view == null ? null : view.get();
        return v instanceof DeviceBaseView ? (DeviceBaseView) v : null;
    }

    private void done(final String iotId, final String message) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Re-read on the main thread, since the page may have closed while the request
                // ran.
                DeviceBaseView baseView = baseView();
                if (baseView != null) {
                    baseView.hideLoading();
                }
                // A null iotId marks failure, and the helper stops here without refreshing or
                // navigating.
                if (iotId == null) {
                    if (baseView != null && message != null) {
                        baseView.showToast(message);
                    }
                    return;
                }
                // The event is posted whether or not the activity still exists, so EventBus
                // subscribers learn of the new device even when no page opens.
                RefreshMyDeviceEvent event = new RefreshMyDeviceEvent();
                event.iotID = iotId;
                EventBus.getDefault().post(event);
                Activity page = activity == null ? null : activity.get();
                if (page != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("IOTID", iotId);
                    // The guide page receives the new device's id under the key IOTID.
                    Router.getInstance().toUrl(page, "https://com.aliyun.iot.ilop/page/device/deploy/guide", bundle);
                }
            }
        });
    }
}
