/*
 * Confirms account removal in a dialog fragment. The caller sets the listener before showing it.
 * onCreateView binds that listener to the confirm button and binds cancel to dismiss.
 */
package com.aliyun.iot.ilop.page.mine.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.mine.R;

/**
 * Confirmation before an account is removed: "remove" (btn_remove_sure) is handed to the listener, "cancel"
 * closes the dialog.
 */
public class RemoveSelectorDialogFragment extends DialogFragment {
    public View.OnClickListener mListener;

    /**
     * Must be called before the view is created; a later call does not reach the button.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ilop_mine_remove_selector_dialog, container, false);
        // The confirm button does not close the dialog by itself; the listener decides what
        // happens.
        view.findViewById(R.id.btn_remove_sure).setOnClickListener(mListener);
        view.findViewById(R.id.btn_remove_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /** Shows the dialog even after the activity's state was saved. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Unlike show, commitAllowingStateLoss does not throw after onSaveInstanceState; the
        // dialog may then be missing after a state restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
