/*
 * Full-screen dialog without a title that slides in from the bottom, shows the current option's
 * help image and closes only through its close button. The constructor configures the window
 * before setting the content, then initView wires the close button and loads the image
 * asynchronously from SimpleModel's current entry.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;

public class HelpGuiDialog extends Dialog {

    public View closeBtn;
    public ImageView contentIv;

    public String imgUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1590644880612&di=5b83b16876af883c9371dd15c0ac2dcb&imgtype=0&src=http%3A%2F%2Fwx4.sinaimg.cn%2Forj360%2F006phWwQgy1ge4l3qhjdoj30qr2ni166.jpg";

    public HelpGuiDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        // A transparent background and zero decor padding let the layout fill the window edge to
        // edge.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0,0,0,0);
        //设置属性
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        // With both sizes set to MATCH_PARENT, the bottom gravity mainly anchors the slide-in
        // animation set below.
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.DialogFromBottom);

        setContentView(R.layout.device_add_sdk_help_dialog_layout);
        // With both cancel paths off, neither the back key nor an outside tap closes the dialog,
        // leaving the close button's dismiss as the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        closeBtn = findViewById(R.id.help_dialog_close_iv);
        contentIv = findViewById(R.id.help_dialog_contnet_iv);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AwssInfo info = SimpleModel.getInstance().getCurrentAwssInfo();
        // With no current entry, nothing is loaded and the image view keeps its layout content.
        if (info != null) {
            // A custom target sets the drawable by hand. A null resource is skipped, and
            // onLoadCleared leaves the view as it is.
            Glide.with(getContext()).load(info.helpIcon).into(new SimpleTarget<Drawable>() {

                /**
                 * 回调图像可用性的方法
                 *
                 * @param resource   要显示的资源
                 * @param transition 可能为null的过渡的实现
                 */
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        contentIv.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }
}
