/*
 * Gives the flow's fragments a top bar, looked up from the inflated view after the parent's
 * onViewCreated; subclasses must call super before using mTopBar.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.view.TopBarView;

public class BaseFragment extends com.aliyun.iot.ilop.BaseFragment {
    public TopBarView mTopBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopBar = (TopBarView) view.findViewById(R.id.top_bar);
    }
}
