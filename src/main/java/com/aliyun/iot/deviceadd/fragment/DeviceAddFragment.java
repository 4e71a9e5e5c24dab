/*
 * Shows one found device (name and image) with an add button, and walks it through adding, success
 * and exit. The host TransparentDeviceAddActivity supplies the device data and click listeners and
 * runs the enter and exit slide animations. mState drives the flow: 0 scans for more devices of
 * the same product to batch-add, 1 shows the adding animation, 2 plays the success animation, and
 * 4 is set when handing off to Wi-Fi connection. Button clicks forward to the activity's listeners
 * and then call stopFragment, which finishes the activity once the exit animation ends or is
 * cancelled. On success the background shrinks to a centred 56dp shape, then a check bitmap is
 * revealed left to right.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.deviceadd.view.GoAnimateView;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Duration in milliseconds shared by the background shrink and the check reveal, as Android
     * animator durations are in milliseconds.
     */
    public final int ANIMATIONTIME = 300;
    public TextView mDeviceAdd;
    public ImageView mDeviceImg;
    public TextView mDeviceNameTv;
    public View mContext;
    public ImageView mExitImg;
    public ImageView mBackgroundImag;
    public GoAnimateView mGoAnimateView;
    public ImageView mSuccessView;
    public LinearLayout mContextll;
    /**
     * Y position of mContextll that the activity's enter and exit animations use; it is first read
     * after layout, then kept current by the layout-change listener.
     */
    public float mViewY = 0;//原始界面y
    public boolean mShowAnimation = false;
    public TextView mDeviceAddSuccessInfo;
    public TextView deviceCountTv;
    public View searchMoreBtn;

    /**
     * Besides 0, 1 and 2, startConnectWIFI sets 4; onClick has no branch for 4, so the add, exit
     * and background clicks do nothing in that state.
     */
    public int mState = 0;//状态 0初始化 1添加中 2返回动画

    /**
     * Reused by startOkAnimation; its animated int is the number of pixel columns of mBitmapOk to
     * show.
     */
    public ValueAnimator mValueAnimatorOK;
    public Bitmap mBitmapOk;
    /**
     * Holds the latest cropped slice of mBitmapOk shown in mSuccessView; it is replaced on each
     * animation frame and recycled in onDestroy.
     */
    public Bitmap mBitmapCip;

    /**
     * Same-product devices gathered while in state 0, capped at 16; attached to the add click only
     * when it holds more than one device.
     */
    public List<DeviceFindData> batchData;//批量添加

    /**
     * The two arguments are read back in onViewCreated: state 1 starts adding at once, state 2
     * goes straight to the success animation, and showAnimation controls the enter slide.
     */
    public static DeviceAddFragment newInstance(int state, boolean showAnimation) {
        DeviceAddFragment fragment = new DeviceAddFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("STATE", state);
        bundle.putBoolean("SHOWANIMATION", showAnimation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ilop_component_device_add, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDeviceAdd = (TextView) view.findViewById(R.id.tv_device_add);
        mContext = view.findViewById(R.id.view_context);
        mExitImg = (ImageView) view.findViewById(R.id.iv_exit);
        mDeviceImg = (ImageView) view.findViewById(R.id.iv_device_img);
        mDeviceNameTv = (TextView) view.findViewById(R.id.tv_device_name);
        mBackgroundImag = (ImageView) view.findViewById(R.id.iv_image);
        mGoAnimateView = (GoAnimateView) view.findViewById(R.id.animation_view);
        mSuccessView = (ImageView) view.findViewById(R.id.iv_ok);
        mContextll = (LinearLayout) view.findViewById(R.id.ll_context);
        mDeviceAddSuccessInfo = (TextView) view.findViewById(R.id.tv_device_add_info);
        deviceCountTv = (TextView) view.findViewById(R.id.tv_device_count);
        searchMoreBtn = view.findViewById(R.id.btn_search_more);


        mDeviceAdd.setOnClickListener(this);
        mContext.setOnClickListener(this);
        mExitImg.setOnClickListener(this);
        mSuccessView.setOnClickListener(this);
        searchMoreBtn.setOnClickListener(this);

        mBitmapOk = BitmapFactory.decodeResource(getResources(), R.drawable.ilop_component_choose_ok_write);
        // Built once here so startOkAnimation can reuse it; its range depends on the decoded check
        // bitmap's width.
        mValueAnimatorOK = ValueAnimator.ofInt(mBitmapOk.getWidth());

        // getArguments is dereferenced without a check, so the fragment must be created through
        // newInstance.
        mState = getArguments().getInt("STATE");
        mShowAnimation = getArguments().getBoolean("SHOWANIMATION");

        // In state 1 the activity's start-add listener is fired straight away with the root view,
        // with no user click.
        if (mState == 1) {
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmStartAddDeviceListener();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        } else if (mState == 2) {
            // In state 2 the add button is hidden up front, because the success animation replaces
            // it.
            mDeviceAdd.setVisibility(View.INVISIBLE);
        }
        if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
            DeviceAddInfo deviceInfos = ((TransparentDeviceAddActivity) activity).getDeviceData();
            if (deviceInfos != null) {
                setDeviceInfo(deviceInfos.getDeviceName(), deviceInfos.getDeviceImg());
                //发现设备
                if (mState == 0) {
                    // The count badge appears only for more than one found device; a single device
                    // leaves it GONE, which lets onClick play the add animation.
                    if (deviceInfos.getFindDataList() != null && deviceInfos.getFindDataList().size() > 1) {
                        updataDeviceCountView(deviceInfos.getFindDataList().size());
                    }
                    startScan(deviceInfos.getFindDataList());
                }
            }
        }

        // Posted so that mDeviceAdd has its measured size; the background and progress views copy
        // that size, so the shrink animation starts from the button's exact size.
        mDeviceAdd.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rblp = (RelativeLayout.LayoutParams) mBackgroundImag.getLayoutParams();
                RelativeLayout.LayoutParams agLp = (RelativeLayout.LayoutParams) mGoAnimateView.getLayoutParams();
                rblp.width = mDeviceAdd.getWidth();
                rblp.height = mDeviceAdd.getHeight();
                mBackgroundImag.setLayoutParams(rblp);
                agLp.width = mDeviceAdd.getWidth();
                agLp.height = mDeviceAdd.getHeight();
                mGoAnimateView.setLayoutParams(agLp);
                if (mState == 1) {
                    startAddDevice();
                } else if (mState == 2) {
                    // Waits a further 100 ms after the resize before the success animation starts.
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            addDeviceSuccess();
                        }
                    }, 100);
                }
            }
        });

        // Read after layout, because getY is only meaningful then; the enter slide needs this
        // resting position.
        mContextll.post(new Runnable() {
            @Override
            public void run() {
                mViewY = mContextll.getY();
                if (mShowAnimation && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    if (activity instanceof TransparentDeviceAddActivity) {
                        ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll, mViewY, null);
                    }
                }
            }
        });
        mContextll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps mViewY equal to the layout's top within its parent, so a later
                // stopFragment slides from the current position.
                mViewY = top;
            }
        });
    }

    /**
     * 添加设备成功
     */
    public void addDeviceSuccess() {
        // Hides the progress view and the add button, shows the success text, and starts the
        // shrink; setting mState to 2 lets exit and background clicks close directly.
        mGoAnimateView.setVisibility(View.GONE);
        mDeviceAdd.setVisibility(View.INVISIBLE);
        mDeviceAddSuccessInfo.setVisibility(View.VISIBLE);
        setAnimationBackground();
        mState = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoAnimateView != null) {
            mGoAnimateView.clear();
        }
        // Both bitmaps are recycled and nulled; the update listener checks mBitmapOk for null, so
        // no crop runs after this point.
        if (mBitmapOk != null) {
            mBitmapOk.recycle();
            mBitmapOk = null;
        }
        if (mBitmapCip != null) {
            mBitmapCip.recycle();
            mBitmapCip = null;
        }
        // The animator is cancelled and nulled only if it is still running.
        if (mValueAnimatorOK != null && mValueAnimatorOK.isRunning()) {
            mValueAnimatorOK.cancel();
            mValueAnimatorOK = null;
        }
    }

    /**
     * Switches to state 4 and asks the activity to show the Wi-Fi connection fragment; false is
     * passed through unchanged.
     */
    public void startConnectWIFI() {
        mState = 4;
        if (activity instanceof TransparentDeviceAddActivity) {
            ((TransparentDeviceAddActivity) activity).showDeviceConnectWIFIFragment(false);
        }
    }

    /**
     * Shows the progress animation and enters state 1, which changes what exit and background
     * clicks do.
     */
    public void startAddDevice() {
        mGoAnimateView.setVisibility(View.VISIBLE);
        mState = 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_device_add) {
            // The add button only reacts in the initial state, so repeated taps after adding
            // starts are ignored.
            if (mState == 0) {
                //未显示批量数量时才播放添加动画
                if (deviceCountTv != null && deviceCountTv.getVisibility() == View.GONE) {
                    startAddDevice();
                }

                if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                    // Scanning stops before the hand-off, so batchData no longer grows while the
                    // add is under way.
                    stopScan();
                    //开始添加
                    View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmStartAddDeviceListener();
                    if (onClickListener != null) {
                        //批量数据
                        if (batchData != null && batchData.size() > 1) {
                            // The listener receives the batch list through the view's tag; for a
                            // single device the tag is left unset.
                            v.setTag(batchData);
                        }

                        onClickListener.onClick(v);
                    }
                }
            }
        } else if (v.getId() == R.id.iv_exit || v.getId() == R.id.view_context) {
            // With no add in progress, the back listener runs and the fragment slides out at once.
            if (mState == 0 || mState == 2) {
                if (activity != null && !activity.isFinishing()) {
                    if (activity instanceof TransparentDeviceAddActivity) {
                        View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                    stopFragment();
                }
            } else if (mState == 1) {
                // While adding, a bottom dialog asks for confirmation; its exit item does the same
                // as a direct exit, and cancel only dismisses it.
                new LinkBottomDialog.Builder(getContext())
                        .addItem(getResources().getString(R.string.ali_sdk_openaccount_text_exit),
                                AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                                new LinkBottomDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                                        //退出添加设备
                                        dialog.dismiss();
                                        if (activity != null && !activity.isFinishing()) {
                                            if (activity instanceof TransparentDeviceAddActivity) {
                                                View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                                                if (onClickListener != null) {
                                                    onClickListener.onClick(v);
                                                }
                                            }
                                            stopFragment();
                                        }
                                    }
                                }).setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        dialog.dismiss();
                    }
                }).setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                        .setTitle(getResources().getString(R.string.device_batch_exit)).create().show();
            }
        } else if (v.getId() == R.id.iv_ok) {
            // The success check forwards to the activity's success listener, then closes.
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getmAddDeviceSuccessListener();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                stopFragment();
            }
        }
        //返回搜索设备
        else if (v.getId() == R.id.btn_search_more) {
            // Search more returns to device search through the activity's listener, then closes.
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                View.OnClickListener onClickListener = ((TransparentDeviceAddActivity) activity).getSearchMoreListener();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                stopFragment();
            }
        }
    }

    public void stopFragment() {
        // Does nothing if the activity is gone or finishing; otherwise the activity finishes when
        // the exit slide either ends or is cancelled.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof TransparentDeviceAddActivity) {
                ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    /**
     * Glide shows the default device icon while loading and if the image URL fails to load.
     */
    public void setDeviceInfo(String name, String imgUrl) {
        mDeviceNameTv.setText(name);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default)
                .error(R.drawable.component_device_icon_default);
        Glide.with(mDeviceImg.getContext()).load(imgUrl).apply(requestOptions).into(mDeviceImg);
    }

    /**
     * 动画背景
     */
    private void setAnimationBackground() {
        // ObjectAnimator drives the wrapper's setLeft and setTrueWidth. Worked example: 56dp at
        // density 3 gives 168 px; with left 0 and width 900, endLeft is 0 + 450 - 84 = 366, so the
        // shape shrinks towards the centre.
        ViewWrapper viewWrapper = new ViewWrapper(mBackgroundImag);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, AApplication.getInstance().getResources().getDisplayMetrics());
        final int endLeft = mBackgroundImag.getLeft() + (mBackgroundImag.getWidth() / 2 - width / 2);
        ALog.d(DeviceAddManager.TAG, "endLeft->" + endLeft + " width->" + width);
        ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "left", mBackgroundImag.getLeft(), endLeft);
        ObjectAnimator animatorWidth = ObjectAnimator.ofInt(viewWrapper, "trueWidth", mBackgroundImag.getWidth(), width);
        final AnimatorSet animatorSet = new AnimatorSet();
        // Left and width change together over 300 ms at a linear rate, so the centre stays fixed
        // while the width narrows.
        animatorSet.playTogether(animator, animatorWidth);
        animatorSet.setDuration(ANIMATIONTIME);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // If the set is paused, it is resumed at once so that the end callback, and with it the
        // check animation, still runs.
        animatorSet.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                animatorSet.resume();
                ALog.d(DeviceAddManager.TAG, "动画暂停" + endLeft);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画继续" + endLeft);
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画开始" + endLeft);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画结束" + endLeft);
                startOkAnimation(endLeft, width);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画取消");
                startOkAnimation(endLeft, width);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 渐变直接显示
     */
    private void startOkAnimation(final int endLeft, final int width) {
        // Writes the final left and width directly, so the shape ends in the same place even if
        // the shrink was cancelled midway.
        mBackgroundImag.setLeft(endLeft);
        mBackgroundImag.getLayoutParams().width = width;
        mBackgroundImag.requestLayout();

        mSuccessView.setVisibility(View.VISIBLE);
        mValueAnimatorOK.setDuration(ANIMATIONTIME);
        mValueAnimatorOK.start();
        // Each frame crops mBitmapOk to its first value columns; for example, 30 of a 60 px bitmap
        // shows the left half. A value of 0 is skipped because createBitmap rejects a width of 0.
        mValueAnimatorOK.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (Integer) animation.getAnimatedValue();
                    if (value > 0 && mBitmapOk != null) {
                        mSuccessView.setVisibility(View.VISIBLE);
                        mBitmapCip = Bitmap.createBitmap(mBitmapOk, 0, 0, value, mBitmapOk.getHeight());
                        mSuccessView.setImageBitmap(mBitmapCip);
                    }
                } catch (Exception e) {
                    ILog.e(DeviceAddManager.TAG, e.getMessage());
                }
            }
        });
    }


    /**
     * Property target for ObjectAnimator: the "left" name maps to setLeft and "trueWidth" to the
     * layout-param width. Start values are passed explicitly, so the getters do not have to supply
     * them.
     */
    public static class ViewWrapper {
        public View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        /**
         * Returns void and only logs; the animator is given its start value directly.
         */
        public void getLeft() {
            mTarget.getLeft();
            ALog.d(DeviceAddManager.TAG, "get left :" + mTarget.getLeft());
        }

        public void setLeft(int left) {
            mTarget.setLeft(left);
            ALog.d(DeviceAddManager.TAG, "set left :" + left);
        }

        /**
         * Changes the layout-param width rather than the view's bounds, so the new width is
         * applied on the next layout pass.
         */
        public void setTrueWidth(int trueWidth) {
            mTarget.getLayoutParams().width = trueWidth;
            mTarget.requestLayout();
        }

        public int getTrueWidth() {
            return mTarget.getLayoutParams().width;
        }
    }

    public void updataDeviceCountView(int count) {
        // Counts of one or less are ignored, so the badge never shows for a single device.
        if (deviceCountTv != null && count > 1) {
            deviceCountTv.setText("" + count);
            if (deviceCountTv.getVisibility() == View.GONE) {
                deviceCountTv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Linear search by MAC address; returns false for an empty or missing list, or a null
     * argument.
     */
    private boolean bachDataIsContains(DeviceFindData data) {
        if (batchData != null && batchData.size() > 0 && data != null) {
            for (DeviceFindData fd : batchData) {
                if (fd.getMac().equals(data.getMac())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 扫描设备
     */
    private void startScan(final List<DeviceFindData> deviceDataList) {
        // Only scans in the initial state; batchData starts as a copy of the initial list, so a
        // caller's list is not appended to.
        if (mState == 0 && deviceDataList != null) {
            batchData = new ArrayList<DeviceFindData>();
            batchData.addAll(deviceDataList);

            //定时刷新数据
            ILopScanHelper.getHelper().startLoopScan(deviceDataList, new ScanCallBack() {
                @Override
                public void onScanFilterSuccess(List<DeviceFindData> deviceDataList1) {
                    // New results are kept only if they share the first initial device's product
                    // key, are not already present by MAC, and the batch is below 16. For example,
                    // with 15 held and three new matches, only the first is added.
                    if (deviceDataList1 != null && deviceDataList1.size() > 0 && batchData.size() < 16) {
                        for (DeviceFindData df : deviceDataList1) {
                            if (df.getProductKey().equals(deviceDataList.get(0).getProductKey())) {
                                if (batchData.size() < 16 && !bachDataIsContains(df)) {
                                    //批量添加
                                    DeviceFindUISDKHelper.getInstance().addBachMac(df.getMac());
                                    batchData.add(df);
                                }
                            }
                        }

                        // The badge is refreshed after each non-empty result, even when nothing
                        // new was added.
                        updataDeviceCountView(batchData.size());
                    }
                }

                @Override
                public void onDeviceTimeOut() {

                }
            }, false);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        ILopScanHelper.getHelper().stopLoopScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops on pause only in state 0; in other states it was already stopped by the
        // add click or never started.
        if (mState == 0) {
            //页面pause 不扫描
            stopScan();
        }
    }
}
