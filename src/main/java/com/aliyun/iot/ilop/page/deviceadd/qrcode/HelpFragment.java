/*
 * Shows the help page for SimpleModel's current option. A non-empty helpTitle replaces the default
 * title, helpCopywriting becomes the subtitle, and helpIcon loads into the sample image. With no
 * current option, the default title and an empty subtitle are used and no image is loaded.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = getString(R.string.native_device_title_help);
        String subtitle = "";
        AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwssInfo();
        if (awssInfo != null) {
            // A null helpCopywriting is only logged and leaves the subtitle empty. An empty string
            // is used as it is.
            if (awssInfo.helpCopywriting == null)
                ALog.d("provision-ProvisionActivity","helpCopywriting null");
            else
                subtitle = awssInfo.helpCopywriting;

            if (!TextUtils.isEmpty(awssInfo.helpTitle))
                title = awssInfo.helpTitle;
            // The guide drawable is shown as a placeholder while helpIcon loads.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.device_add_guide);
            Glide.with(view).load(awssInfo.helpIcon).apply(options).into((ImageView) view.findViewById(R.id.add_device_sample));
        }

        mTopBar.setTopBar(getActivity(), title, subtitle);
    }
}
