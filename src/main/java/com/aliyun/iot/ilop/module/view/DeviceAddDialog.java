/*
 * A two-button confirmation dialog with an optional title and message. Its layout is inflated in
 * the constructor, so the setters can be called right after construction. Clicks on either button
 * go through onClick to the OnDialogButtonClickListener, which receives the dialog itself. onClick
 * does not dismiss the dialog, so closing it is left to the listener.
 */
package com.aliyun.iot.ilop.module.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.R;

public class DeviceAddDialog extends Dialog implements View.OnClickListener{

    public TextView mTitle, mContent;
    public Button mNegativeButton, mPositiveButton;

    public OnDialogButtonClickListener mListener;

    /**
     * 构造方法
     * @param context
     */
    public DeviceAddDialog(Context context) {
        super(context, R.style.BleDialogStyle);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.deviceadd_device_dialog, null);
        setContentView(view);

        mTitle = (TextView) view.findViewById(R.id.mine_dialog_title_textview);
        mContent = (TextView) view.findViewById(R.id.mine_dialog_content_textview);
        mNegativeButton = (Button) view.findViewById(R.id.mine_dialog_negative_button);
        mPositiveButton = (Button) view.findViewById(R.id.mine_dialog_positive_button);

        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // view id.
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.mine_dialog_negative_button == v.getId()) {
            // With no listener set, a click on either button does nothing.
            if (mListener != null) {
                mListener.onNegativeClick(this);
            }
        } else if (R.id.mine_dialog_positive_button == v.getId()) {
            if (mListener != null) {
                mListener.onPositiveClick(this);
            }
        }
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title,boolean isbold) {
        // A null or empty title hides the title view rather than leaving blank space.
        if (mTitle == null || TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
            // The normal style is set explicitly so a later non-bold call undoes an earlier bold
            // one.
            if(isbold){
                mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        // Same rule as the title: null or empty content hides the message view.
        if (mContent == null || TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setText(content);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置按钮文字
     * @param str
     */
    public void setNegativeButtonText(String str) {
       if (mNegativeButton != null) {
           mNegativeButton.setText(str);
       }
    }

    /**
     * 设置按钮文字
     * @param str
     */
    public void setPositiveButtonText(String str) {
        if (mPositiveButton != null) {
            mPositiveButton.setText(str);
        }
    }

    /**
     * 设置点击按钮监听者
     * @param listener
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks get the dialog, so the handler can dismiss it or read its views.
     */
    public interface OnDialogButtonClickListener {
        void onPositiveClick(DeviceAddDialog dialog);
        void onNegativeClick(DeviceAddDialog dialog);
    }
}
