/*
 * Builds a bottom-anchored, full-width list dialog for picking a home. A Builder collects the
 * context, adapter, title, list size and two callbacks. create() turns these into an AlertDialog
 * that wraps a title, a list and a delete icon, and show() displays and sizes it. Clicks on the
 * delete icon and on list rows are forwarded to the builder's callbacks together with the
 * AlertDialog. The dialog does not dismiss itself on these clicks, so callers close it through
 * dismiss() or the dialog passed back.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

import java.lang.ref.WeakReference;

/**
 * 底部选择窗口，AlertDialog类型
 */
public class LinkBottomHomeDialog {
    public AlertDialog mDialog;
    public ImageView mDeleteImg;
    public ListView mHomeListView;
    public TextView mTitleText;

    /**
     * The title and adapter are read once here, while the two listeners look up the builder's
     * callbacks at click time and do nothing when a callback is null.
     */
    public LinkBottomHomeDialog(Builder builder) {
        final Builder builderFinal = builder;

        mDialog = new AlertDialog.Builder(builder.mContext).create();
        View contentView = LayoutInflater.from(builder.mContext)
                .inflate(R.layout.device_add_sdk_choose_home_dialog,null);
        mDeleteImg = (ImageView) contentView.findViewById(R.id.iv_delete);
        mHomeListView = (ListView) contentView.findViewById(R.id.lv_home);
        mTitleText = (TextView) contentView.findViewById(R.id.tv_title);

        mDialog.setView(contentView);
        mHomeListView.setAdapter(builder.mAdapter);
        mDialog.getWindow().setWindowAnimations(com.aliyun.iot.link.ui.component.R.style.ActionSheetDialogAnimation);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // A fully transparent window background means only the inflated layout's own drawing is
        // visible around the content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));


        mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(builderFinal.mOnClickListener != null){
                    builderFinal.mOnClickListener.onClick(mDialog);
                }
            }
        });

        mHomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(builderFinal.mOnItemClickListener != null){
                    // The item argument is always an empty string, so callers identify the chosen
                    // row by position.
                    builderFinal.mOnItemClickListener.onItemClick(mDialog, "", position);
                }
            }
        });

        mTitleText.setText(builderFinal.mTitle);
    }

    /**
     * Lists longer than 6 rows are capped at 80% of the display height, for example 1600 px on a
     * 2000 px display. Lists of 6 or fewer rows, including the default size 0, let the dialog wrap
     * its content.
     */
    private void setDialogHeight(int listSize,AlertDialog dialog, Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        if (listSize > 6){
            params.height = (int) (display.getHeight() * 0.8);
        }
        if (listSize <= 6){
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(params);
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    /**
     * Call after construction. Padding and full screen width are applied after show() so they act
     * on the shown window. The height step is skipped when the activity reference is null or
     * cleared, which leaves the wrap-content height.
     */
    public void show(Builder builder,WeakReference<Activity> mActivityRef){
        mDialog.show();
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setLayout(mDialog.getWindow().getContext().getResources().getDisplayMetrics().widthPixels,
                WindowManager.LayoutParams.WRAP_CONTENT);

        if (mActivityRef != null && mActivityRef.get() != null){
            setDialogHeight(builder.mListSize,mDialog,mActivityRef.get());
        }
    }

    public static class Builder {

        public static final int NORMAL = 1;
        public static final int INPUT = 1 << 1;
        public OnClickListener mOnClickListener;
        public OnItemClickListener mOnItemClickListener;
        public BaseAdapter mAdapter;
        public Context mContext;
        /**
         * Number of rows that show() uses to pick the dialog height; it is not taken from the
         * adapter, so callers must set it with setListSize.
         */
        public int mListSize = 0;
        public String mTitle;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder(Context context, BaseAdapter adapter) {
            this.mContext = context;
            this.mAdapter = adapter;
        }

        public LinkBottomHomeDialog create() {
            return new LinkBottomHomeDialog(this);
        }


        public Builder setDeleteListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setListSize(int size){
            mListSize = size;
            return this;
        }

        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }
    }

    public interface OnClickListener {
        void onClick(AlertDialog dialog);
    }

    public interface OnItemClickListener {
        void onItemClick(AlertDialog dialog, String item, int position);
    }
}
