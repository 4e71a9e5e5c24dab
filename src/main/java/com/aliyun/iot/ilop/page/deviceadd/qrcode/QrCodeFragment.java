/*
 * Displays a QR code built from the string given to newInstance, plus a next button that hands
 * control back to the hosting activity. newInstance stores the content in the arguments bundle and
 * onViewCreated reads it back, so the fragment must be created through newInstance.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.view.QCodeImage;

/**
 * Shows the Wi-Fi QR code for a camera device to scan; next goes on to the progress page.
 */
public class QrCodeFragment extends BaseFragment {
    public static final String KEY_QR_CONTENT = "KEY_QR_CONTENT";

    /**
     * Arguments survive the system recreating the fragment, which a constructor parameter would
     * not.
     */
    public static QrCodeFragment newInstance(String qrContent) {
        QrCodeFragment fragment = new QrCodeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_QR_CONTENT, qrContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopBar.setTopBar(getActivity(), getString(R.string.deviceadd_qrcode_title), getString(R.string.deviceadd_qrcode_desc));
        ((QCodeImage) view.findViewById(R.id.qrcode_image)).setmQrCodeContent(getArguments().getString(KEY_QR_CONTENT));
        // The host activity must be a ProvisionActivity, because the listener casts getActivity()
        // to that type when next is tapped.
        view.findViewById(R.id.qrcode_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProvisionActivity) getActivity()).onQrcodeNextStep();
            }
        });
    }
}
