/*
 * Shows the final screen of a batch addition: a label with the number of devices added, read from
 * the SUCCESS_COUNT_KEY argument, and one button that routes to the home page and finishes the
 * host activity.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.complete;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.BaseFragment;

//完成添加 添加的设备数量以及返回首页的页面
public class BatchAddDeviceCompleteFragment extends BaseFragment{

    public View rootView;
    public TextView tvLable;
    public Button completeBtn;
    public static final String SUCCESS_COUNT_KEY = "SUCCESS_COUNT_KEY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_add_sdk_batch_network_complete_fraglemt, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopBar.setTopBar(getActivity(), getString(R.string.batch_addition_completed), " \n \n ");
        // The back control is hidden, so the button is the only visible way to leave this screen.
        mTopBar.setBackVisibility(View.INVISIBLE);
        tvLable=view.findViewById(R.id.tv_add_label);
        completeBtn=view.findViewById(R.id.batch_network_complete_btn);
        // Without arguments, the label keeps the text from the layout.
        if (getArguments()!=null){
            // getInt returns 0 when the key is absent. With a count of 3, devices_added_num is
            // formatted with 3.
            int successCount=getArguments().getInt(SUCCESS_COUNT_KEY);
            tvLable.setText(String.format(getString(R.string.devices_added_num),successCount));
        }

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotToHome();
            }
        });
        mTopBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Finishing after routing keeps the back button from returning to this flow.
     */
    private void gotToHome() {
        Router.getInstance().toUrl(getActivity(), "page/home");
        getActivity().finish();
    }

}
