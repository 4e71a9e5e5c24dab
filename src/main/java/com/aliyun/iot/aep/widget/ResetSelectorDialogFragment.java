/*
 * Chooser sheet of two reset choices. It replaces the parent's layout with its own and wires the
 * views in onViewCreated: both choices share the parent's onClickListener field, and cancel
 * dismisses the sheet.
 */
package com.aliyun.iot.aep.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.aliyun.iot.ilop.startpage.list.main.utils.SelectorDialogFragment;

/**
 * Bottom chooser of how to reset a forgotten password: by phone or by e-mail. It keeps the bottom window of
 * SelectorDialogFragment with its own two choices; both go to the listener given with setOnClickListener, which tells
 * them apart by their text; cancel closes the chooser.
 */
public class ResetSelectorDialogFragment extends SelectorDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without being attached; the fragment machinery adds the view to the dialog.
        return inflater.inflate(R.layout.oa_reset_selector_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The listener is read here, so it must be set before the chooser is shown.
        view.findViewById(R.id.tv_reset_phone).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_reset_email).setOnClickListener(onClickListener);
        // Kept in the parent's btnCancel field, so parent code that uses the field finds this
        // button.
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The variant that tolerates state loss, so cancel still works after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
