/*
 * Shows a full-width, 340dp-tall PopupWindow built from a layout and anchored to the bottom of a
 * given view's window; a close icon inside it dismisses it. show posts to the anchor view's queue
 * and does nothing once popupWindow is null. dismiss() clears that reference, so after it the
 * instance shows nothing and isShowing returns false, while the close icon only hides the popup
 * and keeps it reusable.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;

/**
 * 底部拉起的窗口
 */
public class DialogFromBottom {


    public View contentView;
    public PopupWindow popupWindow;
    public Context mContext;

    // view

    public ImageView ivBg;
    public ImageView ivClose;

    public DialogFromBottom(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ilop_bottom_view, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dip2px(context,340));
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ilop_add_bottom_bg));
        // With a background drawable set, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.DialogFromBottom);

        initView();
    }

    private void initView() {
        ivClose = contentView.findViewById(R.id.iv_close);
        ivBg = contentView.findViewById(R.id.iv_bg);

        Glide.with(mContext).asDrawable()
                .load(R.drawable.deviceadd_open_ble_bg)
                .into(ivBg);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike dismiss(), this keeps the popupWindow reference, so show can be called
                // again.
                popupWindow.dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * 设置popuwindow覆盖状态栏
     */
    public void fitPopupWindowOverStatusBar(boolean isNeed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(popupWindow, isNeed);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void show(final View view) {
        if (null == view) {
            return;
        }
        // The null check inside the posted task covers a dismiss() that runs between show and the
        // task itself.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow == null) {
                    return;
                }

                fitPopupWindowOverStatusBar(false);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });
    }
}
