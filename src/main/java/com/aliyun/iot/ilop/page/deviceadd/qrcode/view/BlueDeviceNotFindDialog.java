/*
 * Shows a full-width dialog anchored to the bottom edge when a device is not found. The
 * constructor sets up the window, inflates the layout and wires the views. The dialog shows the
 * guide image of the current awss entry and has a close button. It also has a settings button that
 * dismisses the dialog and then notifies the caller.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BlueDeviceNotFindDialog extends Dialog {

    public View       closeBtn;
    public ImageView guiImageView;
    public View      settingWifiBtn;

    public BlueNotFindClickListener clickListener;

    public BlueDeviceNotFindDialog(Context context, BlueNotFindClickListener clickListener) {
        super(context);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        // The transparent background and zero decor padding let the layout reach both screen
        // edges.
        w.setBackgroundDrawableResource(R.color.transparent);
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(wl);
        w.setWindowAnimations(R.style.DialogFromBottom);

        // The layout must be set before initView, because initView looks up views in it.
        setContentView(R.layout.blue_not_find_layout);
        this.clickListener = clickListener;
        initView();

    }

    public interface BlueNotFindClickListener {
        void buttonClickListener();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void initGuiImg() {
        String gifUrl = "";
        AwssInfo info = SimpleModel.getInstance().getCurrentAwssInfo();
        if (info != null) {
            // The animated guide icon is preferred and the static one is the fallback; if both are
            // empty, gifUrl becomes "".
            gifUrl = !TextUtils.isEmpty(info.dnGuideGifIcon) ? info.dnGuideGifIcon : info.dnGuideIcon;
            if (TextUtils.isEmpty(gifUrl)) {
                gifUrl = "";
            }
            RequestOptions options = new RequestOptions();
            // The bundled guide drawable shows while the image loads. If no awss info exists,
            // nothing is loaded at all.
            options.placeholder(R.drawable.device_add_guide);
            Glide.with(getContext()).load(gifUrl).apply(options).into(guiImageView);
        }
    }

    private void initView() {
        closeBtn = findViewById(R.id.not_find_close_btn);
        guiImageView = findViewById(R.id.guiImageView);
        settingWifiBtn = findViewById(R.id.settingWifiBtn);

        closeBtn.setOnClickListener(this::onCloseClicked);
        initGuiImg();
        settingWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses itself first, then notifies the listener, which may be
                // null.
                dismiss();
                if (clickListener != null) {
                    clickListener.buttonClickListener();
                }
            }
        });
    }
}
