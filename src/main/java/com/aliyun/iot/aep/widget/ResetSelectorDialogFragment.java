package com.aliyun.iot.aep.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.oa.ui.R;

/**
 * Bottom chooser of how to reset a forgotten password: by phone or by e-mail. Both choices go to
 * the listener given with setOnClickListener, which tells them apart by their text; cancel closes
 * the chooser.
 */
public class ResetSelectorDialogFragment extends DialogFragment {

    public View.OnClickListener onClickListener;
    public TextView tvPhone;
    public TextView tvEmail;
    public TextView btnCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.window_background);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // Pinned to the bottom, full screen width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oa_reset_selector_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPhone = (TextView) view.findViewById(R.id.tv_reset_phone);
        tvEmail = (TextView) view.findViewById(R.id.tv_reset_email);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // The listener is read here, so it must be set before the chooser is shown.
        tvPhone.setOnClickListener(onClickListener);
        tvEmail.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
