/*
 * A step of the shortcut launch chain that lets a shortcut open only for the signed-in account
 * that still owns its device. It first compares the extras with the current session on the device,
 * then asks the cloud. The answer arrives in a callback and is moved to the UI thread before the
 * chain goes on or the activity closes. intercept returns before that decision, so chain.next()
 * runs later, or never.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The chain continues only for the account that pinned the shortcut (extra "identity") and only
 * while that account still has the device (extra "iotId", checked with the cloud). Otherwise a
 * toast is shown and the activity finishes.
 */
public class MatchDeviceInterceptor implements ShortcutInterceptor {
    public static final String TAG = "MatchDeviceInterceptor";

    /**
     * Only chooses which message is shown, as in OpenAccountInterceptor.
     */
    public boolean factoryMode;

    public MatchDeviceInterceptor(boolean factoryMode) {
        this.factoryMode = factoryMode;
    }

    @Override
    public void intercept(final Chain chain) {
        final AppCompatActivity activity = chain.getCurrentActivity();
        // Extras are null when the activity was started without any; both values then stay null
        // and the check on the device fails.
        Bundle bundle = activity.getIntent().getExtras();
        String identity = bundle == null ? null : bundle.getString("identity");
        String iotId = bundle == null ? null : bundle.getString("iotId");
        // The session is read at the moment of the call; when no one is signed in it is null and
        // the shortcut is refused.
        OpenAccountSession session = OpenAccountSDK.getService(OpenAccountService.class).getSession();
        // Example: identity "A" with session user "B" stops here without a network call, and so do
        // an empty iotId or a missing session.
        if (TextUtils.isEmpty(iotId) || session == null || !TextUtils.equals(identity, session.getUserId())) {
            ILog.d(TAG, "shortcut of another account");
            onNoMatch(activity);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Only iotId is sent as a parameter.
        params.put("iotId", iotId);
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/getByAccountAndDev")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                ILog.e(TAG, "device check failed " + e);
                // A network or client error counts as not owned, so the activity closes.
                onResult(false);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // The device counts as owned only when the code is 200 and data is present; a 200
                // with null data also closes the activity.
                onResult(ioTResponse.getCode() == 200 && ioTResponse.getData() != null);
            }

            private void onResult(final boolean owned) {
                // The toast, finish() and chain.next() all run on the UI thread, whatever thread
                // the callback came on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (owned) {
                            chain.next();
                        } else {
                            onNoMatch(activity);
                        }
                    }
                });
            }
        });
    }

    public void onNoMatch(Activity activity) {
        // An activity that is already finishing, for example one the user left during the request,
        // gets no toast and no second finish().
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, factoryMode ? R.string.fail_open_control_app_factory
                : R.string.short_cut_device_not_match, Toast.LENGTH_SHORT).show();
        // The chain ends here without chain.next(), so later interceptors never run.
        activity.finish();
    }
}
