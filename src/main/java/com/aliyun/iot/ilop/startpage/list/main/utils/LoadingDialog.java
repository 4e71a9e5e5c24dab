/*
 * Cancelable, untitled loading dialog whose window is a square 35% of the screen width, centered
 * with no dimming. init looks up the message view after setContentView, and both
 * setProgressMesssage overloads write to that view.
 */
package com.aliyun.iot.ilop.startpage.list.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.iot.ilop.startpage.R;

public class LoadingDialog extends Dialog {

    public TextView tvProgressMesssage;

    public LoadingDialog(Context context) {
        // Theme 0 lets Dialog resolve its default dialog theme.
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init(){
        Window window = getWindow();
        // The feature request must come before setContentView, because the window rejects feature
        // requests once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ilop_loading_dialog);
        window.setBackgroundDrawableResource(R.drawable.ilop_loading_dialog_shape);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives a 378 x 378 px dialog.
        int dialogWidth = (int)(screenWidth * 0.35f);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = dialogWidth;
        wlp.height = dialogWidth;
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0;
        window.setAttributes(wlp);
        // The back key dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        tvProgressMesssage = findViewById(R.id.ilop_loading_message);
    }


    public void setProgressMesssage(String messsage) {
        tvProgressMesssage.setText(messsage);
    }

    public void setProgressMesssage(int resId) {
        tvProgressMesssage.setText(resId);
    }
}
