/*
 * Shows a full-width popup that lists devices through RhythmAdapter and dims the host Activity's
 * window while it is open. The caller builds it with the Activity and a click listener, fills it
 * through addList, marks the chosen row with setPosition, and then shows it against an anchor
 * view. Showing lowers the window alpha to 0.9, and the dismiss listener sets it back to 1 and
 * clears the dim flag. The Activity is kept for the popup's whole lifetime so that these window
 * changes can be made.
 */
package com.aliyun.iot.aep.page.debug.rhythm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.debug.performance.DeviceData;

import java.util.List;

public class RhythmView extends PopupWindow {
    public View conentView;
    public TextView pop_title;
    public TextView pop_cancel;
    public RhythmAdapter adapter;
    public RecyclerView listView;
    public Activity context;
    @SuppressLint({"InflateParams", "NewApi", "WrongConstant"})
    public RhythmView(final Activity context, OnItemClickListener itemClick) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        // Inflated with no parent, so the popup's own width and height set below decide its size.
        conentView = inflater.inflate(R.layout.list_rhythm, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key events, so the back key dismisses it and the dismiss
        // listener restores the window.
        this.setFocusable(true);
        this.update();
        this.setOutsideTouchable(false);

        // Fully transparent, so only the inflated layout's content shows over the dimmed window.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The second call replaces the mode from the first, so adjust-resize is the mode in
        // effect.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//显示虚拟键盘时弹出


        adapter = new RhythmAdapter();
        listView = (RecyclerView) conentView.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // The listener is passed to the adapter unchecked; it has to be non-null before a row is
        // tapped.
        adapter.setOnItemClickListener(itemClick);
        // The host window gets its full alpha back, without the dim, once the list closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }

    /**
     * Appends to the rows already shown; it does not replace them.
     */
    public void addList(List<DeviceData> data) {
        adapter.addRhythmList(data);
    }

    public void dismissPopupWindow() {
        this.dismiss();
    }
    /**
     * Forwards the selected index to the adapter, which redraws every row so only that index is
     * highlighted.
     */
    public void setPosition(int pos) {
         adapter.setPosition(pos);
    }
    public void showPopupWindow(View parentView) {
        // The isShowing guard keeps a second call while the popup is open from showing it again or
        // changing the dim.
        if (!this.isShowing()) {
            this.showAsDropDown(parentView);
            this.showAsDropDown(parentView, 0, 10);
            this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // At 0.9 the host window is drawn at 90% opacity behind the popup.
            darkenBackground(0.9f);


        }
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void darkenBackground(Float bgAlpha) {
        // The alpha only takes effect once setAttributes is called; the dim flag is added on both
        // calls, and the dismiss listener clears it after it restores alpha 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }
}
