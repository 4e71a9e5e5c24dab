/*
 * Shows an error panel in the device-add flow. It offers close, retry and feedback actions and
 * hands each click to a listener held by the host TransparentDeviceAddActivity. newInstance packs
 * the animation flag and two optional error lines into the arguments, and onViewCreated reads them
 * back. onViewCreated also records the panel's Y position, which the host's enter and exit
 * animations share through mViewY. Close and feedback clicks end in stopFragment, which finishes
 * the host activity once the exit animation stops. Retry leaves the panel open.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.component.R;

/**
 * All four clickable views route here, and the view id picks the action.
 */
public class DeviceAddErrorFragment extends BaseFragment implements View.OnClickListener {

    public View mContext;
    public ImageView mExit;
    public TextView mRetry;
    public TextView mFackBack;
    public LinearLayout mContextll;
    public TextView mTextError1;
    public TextView mTextError2;

    /**
     * When true, the panel stays hidden until the host's enter animation starts. When false, it is
     * shown straight away.
     */
    public boolean mShowAnimation = false;
    /**
     * The panel's laid-out Y position, passed to both the enter and exit animations. It is
     * refreshed on every layout change, so stopFragment animates from the current place.
     */
    public float mViewY;

    /**
     * Empty means the matching text view keeps its layout text, or is hidden when only the other
     * title is set.
     */
    public String mErrorTitle1 = "";
    public String mErrorTitle2 = "";

    /**
     * Either title may be null or empty, because onViewCreated tests them with TextUtils.isEmpty.
     */
    public static DeviceAddErrorFragment newInstance(boolean showAnimation , String errortitle1 , String errortitle2) {
        DeviceAddErrorFragment deviceAddErrorFragment = new DeviceAddErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOWANIMATION", showAnimation);
        bundle.putString("ERRORTITLE1" , errortitle1);
        bundle.putString("ERRORTITLE2" , errortitle2);
        deviceAddErrorFragment.setArguments(bundle);
        return deviceAddErrorFragment;
    }

    @Override
    public void onClick(View v) {
        // A tap on the background view counts as a close, the same as the exit icon.
        if (v.getId() == R.id.view_context || v.getId() == R.id.iv_exit) {
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof TransparentDeviceAddActivity) {
                    // The host's back listener runs before the exit animation, so it sees the
                    // activity still alive.
                    View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
                // Called even when the host has no back listener, so closing always tries to
                // animate out.
                stopFragment();
            }
        } else if (v.getId() == R.id.tv_device_retry) {
            // The instanceof test is false for a null activity, so it also covers the null case.
            if (activity instanceof TransparentDeviceAddActivity) {
                if (!activity.isFinishing()) {
                    View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmRetryListener();
                    // With no retry listener, the host falls back to showDeviceAddFragment(1,
                    // false). This panel does not stop itself here.
                    if (listener == null) {
                        ((TransparentDeviceAddActivity) activity).showDeviceAddFragment(1,false);
                    } else {
                        listener.onClick(v);
                    }
                }
            }
        } else if (v.getId() == R.id.tv_feedback) {
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof TransparentDeviceAddActivity) {
                    View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmFeedbackListener();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
                // Feedback closes the panel after the listener runs, just as the close branch
                // does.
                stopFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ilop_component_device_add_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = view.findViewById(R.id.view_context);

        mExit = view.findViewById(R.id.iv_exit);

        mRetry = view.findViewById(R.id.tv_device_retry);

        mFackBack = view.findViewById(R.id.tv_feedback);

        mContextll = view.findViewById(R.id.ll_context);

        mTextError1 = view.findViewById(R.id.tv_error_info1);

        mTextError2 = view.findViewById(R.id.tv_error_info2);

        // These listeners are set before the customization check below, which may remove the
        // feedback listener again.
        mContext.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mFackBack.setOnClickListener(this);


        // getArguments is assumed non-null, so the fragment must be built through newInstance.
        mShowAnimation = getArguments().getBoolean("SHOWANIMATION");
        mErrorTitle1 = getArguments().getString("ERRORTITLE1");
        mErrorTitle2 = getArguments().getString("ERRORTITLE2");

        // INVISIBLE rather than GONE keeps the panel in layout, so getY in the posted task returns
        // its real laid-out position.
        mContextll.setVisibility(View.INVISIBLE);
        // Posting defers the work until after layout, when getY is meaningful.
        mContextll.post(new Runnable() {
            @Override
            public void run() {
                mViewY = mContextll.getY();
                if (mShowAnimation) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (activity instanceof TransparentDeviceAddActivity) {
                            ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The panel becomes visible only when the animation begins, so
                                    // it never flashes at its final spot first.
                                    mContextll.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                    }
                } else {
                    // Without the animation flag, the panel is shown at once but mViewY is still
                    // recorded for the exit animation.
                    mContextll.setVisibility(View.VISIBLE);
                }
            }
        });

        // This keeps mViewY current if the panel moves after the first measurement.
        mContextll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mViewY = mContextll.getY();
            }
        });

        // When both titles are empty, both views stay visible with whatever text the layout gives
        // them.
        if (TextUtils.isEmpty(mErrorTitle1) && TextUtils.isEmpty(mErrorTitle2)) {
            mTextError1.setVisibility(View.VISIBLE);
            mTextError2.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mErrorTitle1)) {
            mTextError1.setVisibility(View.INVISIBLE);
            mTextError2.setVisibility(View.VISIBLE);
            mTextError2.setText(mErrorTitle2);
        } else if (TextUtils.isEmpty(mErrorTitle2)) {
            mTextError2.setVisibility(View.INVISIBLE);
            mTextError1.setVisibility(View.VISIBLE);
            mTextError1.setText(mErrorTitle1);
        } else {
            mTextError1.setVisibility(View.VISIBLE);
            mTextError2.setVisibility(View.VISIBLE);
            mTextError1.setText(mErrorTitle1);
            mTextError2.setText(mErrorTitle2);
        }

        // 自定义Feedback的显示。
        if (Customize.getInstance().isCustomized()) {
            // The feedback action is hidden only when customization is on and the "feedback" key
            // is marked not visible.
            if (!Customize.getInstance().isVisible("feedback")) {
                mFackBack.setVisibility(View.INVISIBLE);
                // Dropping the listener makes the INVISIBLE view ignore taps on its space.
                mFackBack.setOnClickListener(null);
            }
        }
    }

    /**
     * Plays the exit animation and finishes the host activity when it ends.
     */
    public void stopFragment() {
        // If the host is not a TransparentDeviceAddActivity, nothing happens and the activity
        // stays open.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof TransparentDeviceAddActivity) {
                ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The host activity finishes only after the exit animation has run.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Finishing on cancel as well means an interrupted animation still closes
                        // the activity.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }
}
