/*
 * Base for intelligence-service callbacks that pairs a typed success hook with a default failure
 * path. A failure prints its stack trace and, when a Context is held, shows a centered toast: an
 * IOException shows the fixed network-error string, and any other exception shows its own
 * localized message.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;
import android.view.Gravity;

import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.io.IOException;

public abstract class IotCallbackBase<T> implements IIntelligenceCallback {
    public Context mContext;

    public IotCallbackBase(Context context) {
        this.mContext = context;
    }

    public abstract void onResponse(T data);

    public void onFailureOverrideThis(Exception e) {
        e.printStackTrace();
        if (mContext != null) {
            toastError(e);
        }
    }

    /**
     * Needs a non-null mContext, because only onFailureOverrideThis checks for null before calling
     * here.
     */
    public void toastError(Exception e) {
        if (e instanceof IOException) {
            LinkToast.makeText(mContext, mContext.getString(R.string.component_network_error))
                    .setGravity(Gravity.CENTER).show();
        } else {
            LinkToast.makeText(mContext, e.getLocalizedMessage())
                    .setGravity(Gravity.CENTER).show();
        }
    }
}
