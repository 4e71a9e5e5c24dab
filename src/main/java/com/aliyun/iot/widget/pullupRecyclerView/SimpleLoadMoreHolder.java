/*
 * Provides the default footer row for PullUpRecyclerView, built from an icon and a text view.
 * State 1 shows the icon spinning with a loading message. State 2 hides the icon, shows a finished
 * message and cancels the spin. Any other state leaves the row as it was.
 */
package com.aliyun.iot.widget.pullupRecyclerView;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.R;

/**
 * 底部自动加载更多视图
 */
@Deprecated
public class SimpleLoadMoreHolder extends PullUpRecyclerView.BLoadMoreViewHolder {

    public ImageView mLoadIcon;
    public TextView mTip;
    public RotateAnimation mRotateAnimation;

    public SimpleLoadMoreHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * The animation is created once and reused on later binds. It turns three full circles (1080
     * degrees) every 1000 ms around the icon's centre and repeats.
     */
    private void startAnimation() {
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);
            mRotateAnimation.setDuration(1000);
        }
        mLoadIcon.setAnimation(mRotateAnimation);
        mRotateAnimation.start();
    }

    @Override
    public void initView() {
        mLoadIcon = (ImageView) itemView.findViewById(R.id.message_recyclerview_foot_laodmore_imageview);
        mTip = (TextView) itemView.findViewById(R.id.message_recyclerview_foot_laodmore_textview);
    }

    /**
     * Does nothing if the animation was never started.
     */
    public void stopAnimation() {
        if (mRotateAnimation == null){
            return;
        }

        mRotateAnimation.cancel();
        itemView.setAnimation(null);
    }

    @Override
    public void updateState(int state) {
        // These literals match PullUpRecyclerView's LOADSTATE_LOADING (1) and
        // LOADSTATE_COMPLETEOVER (2).
        if (state == 1) {
            mLoadIcon.setVisibility(View.VISIBLE);
            mTip.setText(itemView.getContext().getResources().getString(R.string.mine_tp_loading));
            startAnimation();
        } else if (state == 2) {
            mLoadIcon.setVisibility(View.GONE);
            mTip.setText(itemView.getContext().getResources().getString(R.string.message_loading_over));
            stopAnimation();
        }
    }
}
