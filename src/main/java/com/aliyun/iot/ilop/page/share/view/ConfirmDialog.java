/*
 * Shows a confirmation dialog with a title and two text buttons, built from a layout when the
 * dialog is created. Callers store string resource ids and click listeners through the setters
 * before the dialog is first shown. onCreate then loads the layout, copies the stored values onto
 * the views and sizes the window. Setters called after that point only change the fields and do
 * not update the visible views.
 */
package com.aliyun.iot.ilop.page.share.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.iot.ilop.share.R;

public class ConfirmDialog extends AlertDialog {

    public TextView tvTitle, tvNegativeButton, tvPositiveButton;

    public View.OnClickListener negativeClickListener = null;
    public View.OnClickListener positiveClickListener = null;
    //title 内容
    public int titleId = 0;
    public int subTitleId = 0;
    public int positiveStrId = 0;
    public int negativeStrId = 0;

    public ConfirmDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    private void initView() {
        tvTitle = (TextView) this.findViewById(R.id.share_confirm_dialog_title);
        tvNegativeButton = (TextView) this.findViewById(R.id.share_confirm_dialog_sub_negative_button);
        tvPositiveButton = (TextView) this.findViewById(R.id.share_confirm_dialog_sub_positive_button);
        // Only ids above zero are applied, so leaving a field at 0 keeps the text given in the
        // layout.
        if (titleId > 0) tvTitle.setText(titleId);
        if (positiveStrId > 0) tvPositiveButton.setText(positiveStrId);
        if (negativeStrId > 0) tvNegativeButton.setText(negativeStrId);
        // Listeners are set even when null, in which case tapping the button does nothing.
        tvPositiveButton.setOnClickListener(positiveClickListener);
        tvNegativeButton.setOnClickListener(negativeClickListener);
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.ilop_share_confirm_dialog);
        //设置窗口的宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is fixed in density-independent pixels, e.g. 270 dp on a density-2.0 screen
        // gives 540 px.
        layoutParams.width = dip2px(getContext(), 270);
        window.setAttributes(layoutParams);
        // Taps outside the window do not dismiss the dialog, so the buttons are the intended way
        // to close it.
        setCanceledOnTouchOutside(false);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeClickListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveClickListener = listener;
    }

    @Override
    public void setTitle(int id) {
        // Stores the id instead of calling super, so the text appears in the custom title view via
        // initView rather than AlertDialog's own title.
        titleId = id;
    }


    public void setPositiveStr(int id) {
        positiveStrId = id;
    }

    public void setNegativeStr(int id) {
        negativeStrId = id;
    }


    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share_confirm_dialog);
        // The layout must be set first because initView looks up its views by id.
        initView();
        initDialog();
    }
}
