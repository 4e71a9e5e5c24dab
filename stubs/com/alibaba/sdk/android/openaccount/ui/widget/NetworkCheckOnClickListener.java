// Stand-in for the sign-in SDK's click listener that checks the network first: without a connection it shows a
// toast instead of calling afterCheck.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.util.CommonUtils;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

public abstract class NetworkCheckOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (CommonUtils.isNetworkAvailable(view.getContext())) {
            afterCheck(view);
        } else {
            Toast.makeText(view.getContext(), ResourceUtils.getString(view.getContext(),
                    "ali_sdk_openaccount_text_network_unavailable"), Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void afterCheck(View view);
}
