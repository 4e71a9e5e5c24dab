/*
 * Shows a full-width dialog anchored to the bottom edge for a network or Wi-Fi problem. Back
 * presses and outside taps do not close it. Its close and settings buttons only call the caller's
 * listener and never dismiss the dialog, so the caller decides when it goes away. It shows the
 * same awss guide image as the device-not-found dialog.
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

public class NetWorkWifiErrorDialog extends Dialog {

    public View closeBtn;
    public ImageView guiImageView;
    public View settingWifiBtn;

    public NetWorkWifiErrorClickListener clickListener;

    public NetWorkWifiErrorDialog(Context context, NetWorkWifiErrorClickListener clickListener) {
        super(context);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.setBackgroundDrawableResource(R.color.transparent);
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(wl);
        w.setWindowAnimations(R.style.DialogFromBottom);

        setContentView(R.layout.net_work_wifi_error_layout);
        // With these two settings, back presses and outside taps leave the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.clickListener = clickListener;
        initView();

    }

    /**
     * Neither callback is followed by dismiss here, so the implementation must close the dialog
     * itself.
     */
    public interface NetWorkWifiErrorClickListener {
        void closeClickListener();

        void settingWiFiClickListener();
    }

    private void onCloseClicked(View view) {
        // With a null listener the close button does nothing, and the dialog cannot be closed any
        // other way.
        if(clickListener != null){
            clickListener.closeClickListener();
        }
    }

    private void onSettingWifiClicked(View view) {
        if(clickListener != null){
            clickListener.settingWiFiClickListener();
        }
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
            // nothing is loaded.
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
        settingWifiBtn.setOnClickListener(this::onSettingWifiClicked);
    }
}
