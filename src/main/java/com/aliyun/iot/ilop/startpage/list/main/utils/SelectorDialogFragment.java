/*
 * Dialog fragment anchored to the bottom of the screen at full width, with a title and two
 * buttons. Callers set the texts and both click listeners before showing it, because onViewCreated
 * copies them into the views only once. Both showAllowingStateLoss overloads set private
 * DialogFragment flags through reflection, then add the fragment with commitAllowingStateLoss.
 * This lets it be shown even after the host's state is saved.
 */
package com.aliyun.iot.ilop.startpage.list.main.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.iot.ilop.startpage.R;

import java.lang.reflect.Field;

public class SelectorDialogFragment extends DialogFragment {

    public TextView tv_title;
    public String title = "";
    public String sure;
    public String cancle;
    public View.OnClickListener onClickListener;
    public TextView btnCancel;
    public TextView btnSure;
    public View.OnClickListener onCancleClickListener;

    /**
     * Writes the named private field declared on DialogFragment into the given object. If the
     * field is missing or the write fails, the exception is printed and the show goes on without
     * that flag.
     */
    private void setFiled(String filedName, Object object, Object onjectsamee) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField(filedName);
            mDismissed.setAccessible(true);
            mDismissed.set(object, onjectsamee);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window attributes are set here because the dialog exists by now: width is the full
        // screen width in pixels and height wraps the content.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置对话框样式
        setStyle(1, R.style.window_background);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selector_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);

        // Listeners are read at this point, so a listener set after the view is created is not
        // attached.
        btnCancel.setOnClickListener(onCancleClickListener);
        btnSure = (TextView) view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(onClickListener);
        tv_title.setText(title);
        btnSure.setText(sure);
        btnCancel.setText(cancle);
    }

    /**
     * Arguments come in the order sure, cancel, title. Until this is called, the title is "" and
     * both button texts are null.
     */
    public void setInfos(String sure, String cancle, String title) {
        this.title = title;
        this.sure = sure;
        this.cancle = cancle;
    }

    public void setOnCancleClickListener(View.OnClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // The normal show() path is bypassed, so mDismissed is cleared and mShownByMe is set by
        // hand before the fragment is added.
        setFiled("mDismissed", this, false);
        setFiled("mShownByMe", this, true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // This commit does not throw when the host state is already saved, but the add can be lost
        // if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    public void showAllowingStateLoss(FragmentTransaction ft, String tag) {
        setFiled("mDismissed", this, false);
        setFiled("mShownByMe", this, true);
        ft.add(this, tag);
        // This overload also clears mViewDestroyed, after the add but before the commit of the
        // caller's transaction.
        setFiled("mViewDestroyed", this, false);
        ft.commitAllowingStateLoss();
    }

}
