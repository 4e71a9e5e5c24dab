/*
 * Shows a spinning progress image and a counter while a device is being added. The top bar text is
 * set once the view exists: diagnosis mode when the JumpType argument equals ERROR_DIAGNOSIS, a
 * waiting-for-AP message when SimpleModel describes a Wi-Fi device using the "phone ap" strategy,
 * and the adding message otherwise. The activity later calls onDeviceConnect2Ap to move from
 * waiting to adding, and updateProgress to refresh the counter.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;

public class ProgressFragment extends BaseFragment {
    public static final String TAG = "ProgressFragment";
    public String mJumpType = "";
    public final String ERROR_DIAGNOSIS = "ErrorDiagnosis";
    public ImageView mProgressBar;

    public TextView mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_adding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString may return null; TextUtils.isEmpty below handles that, so a missing key
            // falls to the non-diagnosis branch.
            mJumpType = bundle.getString("JumpType");
        }
        if (!TextUtils.isEmpty(mJumpType) && mJumpType.equals(ERROR_DIAGNOSIS)) {
            mTopBar.setTopBar(getActivity(), getString(R.string.deviceadd_diagnosis), "");
        } else {

            SimpleModel model = SimpleModel.getInstance();
            AwssInfo awssInfo = model.getCurrentAwss();
            // Both string checks ignore case, and a null AwssInfo falls back to the adding text.
            if ("NET_WIFI".equalsIgnoreCase(model.netType) && awssInfo != null && "phone ap".equalsIgnoreCase(awssInfo.strategy)) {
                updateWaitApConnectingText();
            } else {
                updateAddingText();
            }
        }

        mProgressBar = (ImageView) view.findViewById(R.id.progress_bar);
        mText = (TextView) view.findViewById(R.id.tv_time);

        mProgressBar = (ImageView) view.findViewById(R.id.progress_bar);
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.deviceadd_distribution_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed rather than easing at each
        // cycle.
        rotateAnimation.setInterpolator(lin);
        mProgressBar.startAnimation(rotateAnimation);
    }

    public void onDeviceConnect2Ap() {
        updateAddingText();
    }

    public void updateAddingText() {
        String title = getString(R.string.native_devie_adding_desc);
        // Zigbee devices get their own subtitle; every other net type uses the default adding
        // description.
        if ("NET_ZIGBEE".equalsIgnoreCase(SimpleModel.getInstance().netType)) {
            title = getString(R.string.native_devie_adding_desc_zigbee);
        }
        mTopBar.setTopBar(getActivity(), getString(R.string.device_batch_device_adding), title);
    }

    public void updateWaitApConnectingText() {
        String title = getString(R.string.native_device_desc_connecting_ap);
        mTopBar.setTopBar(getActivity(), getString(R.string.native_device_title_connecting_ap), title);
    }

    /**
     * Shows the number as plain text, for example 42 becomes "42"; before the view exists mText is
     * null and the call only logs.
     */
    public void updateProgress(int progress) {
        ALog.d(TAG, "updateProgress progress:" + progress);
        try {
            if (mText != null) {
                mText.setText("" + progress);
            }
        } catch (Exception e) {
        }
    }
}
