/*
 * Builds an agreement prompt: an AlertDialog wrapped around an inflated layout and set up once
 * from a Builder's options. Depending on the builder it shows either a single close button or an
 * agree and disagree pair. Agree and disagree are passed on to the builder's listener, while the
 * two agreement links open a bottom web dialog on a service or privacy URL. The prompt appears
 * only when show() is called, which also sets the window's width and background.
 */
package com.aliyun.iot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkBottomWebDialog;
import com.aliyun.iot.utils.EditionUtil;

public class LinkAlertChinaMainlandAgreementDialog implements View.OnClickListener {

    public AlertDialog alertDialog;
    public Context context;
    public TextView mDisAgreeTv;
    public TextView mAgreeTv;
    public TextView mAgreementTv1;
    public TextView mAgreementTv2;
    public TextView mCloseTv;
    /**
     * Kept so onClick reads the listener from the builder at click time; a listener set on the
     * builder after create() still takes effect.
     */
    public Builder mBuidler;
    public LinkBottomWebDialog mLinkBottomWebDialog;
    public LinearLayout mLLagreeButton;//包含同意与不同意的按钮

    /**
     * A color of -1 keeps the layout's own color; any other value is treated as a color resource
     * id and passed to getColor.
     */
    public LinkAlertChinaMainlandAgreementDialog(Builder builders) {
        this.alertDialog = new AlertDialog.Builder(builders.mContext).create();
        this.context = builders.mContext;
        this.mBuidler = builders;
        this.alertDialog.setCancelable(builders.mCancelable);
        this.alertDialog.setCanceledOnTouchOutside(builders.mCanceledOnTouchOutside);

        View view = LayoutInflater.from(builders.mContext).inflate(R.layout.dialog_alert_china_mainland_agreement,null);
        mAgreeTv = (TextView) view.findViewById(R.id.tv_agree);
        mDisAgreeTv = (TextView) view.findViewById(R.id.tv_disagree);
        mAgreementTv1 = (TextView) view.findViewById(R.id.tv_agreement1);
        mAgreementTv2 = (TextView) view.findViewById(R.id.tv_agreement2);
        mCloseTv = (TextView) view.findViewById(R.id.tv_close);
        mLLagreeButton = (LinearLayout) view.findViewById(R.id.ll_agree);


        if (builders.closeColorText != -1) {
            mCloseTv.setTextColor(context.getResources().getColor(builders.closeColorText));
        }

        if (builders.cancleColorText != -1) {
            mDisAgreeTv.setTextColor(context.getResources().getColor(builders.cancleColorText));
        }

        if (builders.jumpColorText != -1) {
            mAgreeTv.setTextColor(context.getResources().getColor(builders.jumpColorText));
        }

        if (builders.mShowCloseBtn) {//如果展示关闭按钮
            mCloseTv.setVisibility(View.VISIBLE);
            mLLagreeButton.setVisibility(View.GONE);
        } else {
            mCloseTv.setVisibility(View.GONE);
            mLLagreeButton.setVisibility(View.VISIBLE);
        }

        // All five views share this object as their click listener, and onClick tells them apart
        // by id.
        mAgreeTv.setOnClickListener(this);
        mDisAgreeTv.setOnClickListener(this);
        mAgreementTv1.setOnClickListener(this);
        mAgreementTv2.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);

        this.alertDialog.setView(view);
    }

    /**
     * A new web dialog is built on every link click and replaces the field. Its only button
     * dismisses it, and neither back nor an outside touch cancels it. Margins are 0 dp on top and
     * 44 dp below, e.g. 88 px at density 2.0.
     */
    private void setAgreementWebDialog(String url) {
        this.mLinkBottomWebDialog = new LinkBottomWebDialog.Builder(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(AApplication.getInstance().getResources().getString(R.string.mine_about_service_protocol))
                .setUrl(url)
                .setOnclick(new LinkBottomWebDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomWebDialog dialog) {
                        dialog.dismiss();
                    }
                }).create();

        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, AApplication.getInstance().getResources().getDisplayMetrics());

        int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, AApplication.getInstance().getResources().getDisplayMetrics());


        mLinkBottomWebDialog.show(
                marginTop,
                marginBottom
        );
    }

    public static class Builder {

        public Context mContext;
        /**
         * Defaults: cancelable by back and by an outside touch, agree and disagree buttons shown,
         * layout colors kept.
         */
        public boolean mCanceledOnTouchOutside = true;
        public boolean mCancelable = true;
        public String mTitle = "";
        public String mUrl = "";
        public boolean mShowCloseBtn = false;
        public int closeColorText = -1;
        public int cancleColorText = -1;
        public int jumpColorText = -1;


        public LinkAlertChinaMainlandAgreementDialog.OnJumpClickListener mOnJumpClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public LinkAlertChinaMainlandAgreementDialog create() {
            return new LinkAlertChinaMainlandAgreementDialog(this);
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }


        public LinkAlertChinaMainlandAgreementDialog.Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }


        public LinkAlertChinaMainlandAgreementDialog.Builder setShowCloseBtn(Boolean isUpradate) {
            this.mShowCloseBtn = isUpradate;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setCloseClickTextColor(int closeColorText) {
            this.closeColorText = closeColorText;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setCancleClickTextColor(int cancleColorText) {
            this.cancleColorText = cancleColorText;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setJumpClickTextColor(int jumpColorText) {
            this.jumpColorText = jumpColorText;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setCanceledOnTouchOutside(boolean cancelable) {
            this.mCanceledOnTouchOutside = cancelable;
            return this;
        }

        public LinkAlertChinaMainlandAgreementDialog.Builder setOnJumpClickListener(LinkAlertChinaMainlandAgreementDialog.OnJumpClickListener listener) {
            this.mOnJumpClickListener = listener;
            return this;
        }

    }

    /**
     * Agree and disagree only call back and neither dismisses the prompt, so the listener receives
     * the dialog in order to dismiss it itself.
     */
    public interface OnJumpClickListener {
        void onAgressClick(LinkAlertChinaMainlandAgreementDialog dialog);
        void onDisAgressClick(LinkAlertChinaMainlandAgreementDialog dialog);

    }

    public void dismiss() {
        this.alertDialog.dismiss();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View v) {
        // With no listener set, agree and disagree do nothing.
        if (v.getId() == R.id.tv_agree) {
            LinkAlertChinaMainlandAgreementDialog.OnJumpClickListener mOnJumpClickListener = this.mBuidler.mOnJumpClickListener;
            if (mOnJumpClickListener != null) {
                mOnJumpClickListener.onAgressClick(this);
            }
        }else if (v.getId() == R.id.tv_disagree) {
            LinkAlertChinaMainlandAgreementDialog.OnJumpClickListener mOnJumpClickListener = this.mBuidler.mOnJumpClickListener;
            if (mOnJumpClickListener != null) {
                mOnJumpClickListener.onDisAgressClick(this);
            }
        }else if (v.getId() == R.id.tv_agreement1) { //service
            String url = "";

            // Release builds use the live service-agreement URL and all others use the test one.
            if(EditionUtil.isPublish())
                url = AApplication.getInstance().getResources().getString(R.string.mine_url_service_protocol);
            else
                url = AApplication.getInstance().getResources().getString(R.string.mine_url_service_protocol_test);

            setAgreementWebDialog(url);
        }else if (v.getId() == R.id.tv_agreement2) {  //privacy
            String url = AApplication.getInstance().getResources().getString(R.string.ilop_privacy_policy_url_china);
            setAgreementWebDialog(url);
        } else if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }

    /**
     * The window's flags, rounded white background, centering and width are applied after
     * alertDialog.show(), once the window is in use.
     */
    public void show(int marginLeftRight) {
        this.alertDialog.show();
        Window window = this.alertDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(this.context.getResources().getDrawable(com.aliyun.iot.link.ui.component.R.drawable.shape_ffffff_12));

        WindowManager.LayoutParams p = window.getAttributes();

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();

        int width = dm.widthPixels; //屏幕宽度

        p.gravity = Gravity.CENTER;

        // A negative margin selects 72% of the screen width, e.g. 1080 px becomes 777 px.
        // Otherwise the whole margin is subtracted once, e.g. 1080 − 96 = 984, so it covers both
        // sides together.
        if (marginLeftRight < 0) {
            p.width = (int) (width * 0.72);
        } else {
            p.width = width - marginLeftRight;
        }

        window.setAttributes(p);
    }
}
