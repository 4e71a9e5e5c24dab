/*
 * Last step of the shortcut launch chain. It reads productKey and iotId from the current
 * activity's extras, hides the container, and shows a loading dialog that checks a token for the
 * router URL. It then opens that URL through Router for a result and finishes the launch activity.
 * Missing extras end the launch with an error toast instead.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.aep.sdk.shortcut.external.callback.ActivityLifecycleObserver;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import unnamed.LoadingDialog;
import unnamed.TokenCallback;

public class BoneRouterInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        AppCompatActivity activity = chain.getCurrentActivity();
        final Bundle bundle = activity.getIntent().getExtras();

        if (bundle == null || !bundle.containsKey("productKey")
                || !bundle.containsKey("iotId")) {
            onError(activity, 0);
            return;
        }

        final String url = "link://router/" + bundle.getString("productKey");

        activity.findViewById(R.id.ll_contrainer).setVisibility(View.GONE);

        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Dismisses the dialog when the activity is destroyed, which the finish calls in both
        // callbacks below lead to.
        activity.getLifecycle().addObserver(new ActivityLifecycleObserver(){
            @Override
            public void onDestroy(LifecycleOwner owner) {
                super.onDestroy(owner);
                loadingDialog.dismiss();
            }
        });
        // Failure and success route the same way, with request code 1005 and the original extras,
        // so the token check only delays routing.
        loadingDialog.checkAndLoad(url, new TokenCallback() {
            @Override
            public void onFailure(int code, String errMsg) {
                Router.getInstance().toUrlForResult(activity, url, 1005, bundle);
                activity.finish();
            }

            @Override
            public void onSuccess() {
                Router.getInstance().toUrlForResult(activity, url, 1005, bundle);
                activity.finish();
            }
        });
    }

    /**
     * Only code 0 shows a toast; every code finishes the activity.
     */
    public void onError(Activity activity, int errorCode) {
        if(errorCode == 0) {
            Toast.makeText(activity, activity.getString(R.string.short_cut_error), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}
