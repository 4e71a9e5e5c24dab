/*
 * Shows the hotspot guide: a top bar with a fixed title and its description hidden, and a confirm
 * button that follows a check box and calls the activity's onGuideHotSpotOk when pressed.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;

import com.bumptech.glide.request.RequestOptions;

public class GuideHotSpotFragment extends BaseFragment {

    public Button mOK;
    public CheckBox mCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_guide_hotspot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String desc = "";
        AwssInfo awssInfo = SimpleModel.getInstance().getCurrentAwssInfo();
        if (awssInfo != null) {
            desc = awssInfo.dnCopywriting;
            RequestOptions options = new RequestOptions().placeholder(R.drawable.device_add_guide);
            desc = "hot spot TODO";
        }

        mTopBar.setTopBar(getActivity(),
                getString(R.string.native_device_title_device_hotspot), desc);
        mTopBar.getDescV().setVisibility(View.GONE);

        mOK = (Button) view.findViewById(R.id.i_confirm);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        // The confirm button's enabled state mirrors the check box after each change. Before the
        // first change, its state comes from the layout.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOK.setEnabled(isChecked);
            }
        });

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a ProvisionActivity.
                ProvisionActivity activity = (ProvisionActivity) getActivity();
                activity.onGuideHotSpotOk();
            }
        });
    }
}
