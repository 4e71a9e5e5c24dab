/*
 * Shows a labelled row with the time as HH:MM that expands, when tapped, into hour and minute
 * wheels. Each wheel callback writes mHour or mMinute and then calls updateTime, which refreshes
 * the text and reports the pair to the OnTimeSelectorListener, so the listener hears every
 * intermediate value while a wheel is still moving, not only the final pick. setHour and setMinute
 * move the wheels and report the same way, and setEnabled covers the row with a mask and collapses
 * an open panel.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.page.scene.utils.animation.Anim;
import com.aliyun.iot.ilop.page.scene.utils.animation.AnimationListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.support.v4.content.ContextCompat;

public class TimeSelector extends LinearLayout {

    public TextView mNameTv;
    public TextView mTimeTv;
    public ImageView mTriangleIv;
    public View mMask;
    public LinearLayout mTimeSelectorLl;
    public RelativeLayout mRl;
    public ILopWheelView<String> mHourWv;
    public ILopWheelView<String> mMinuteWv;
    public View mDivider;

    /**
     * Hour 0 to 23 and minute 0 to 59, the ranges of the wheel data; both start at 0, so the row
     * first reads 00:00.
     */
    public int mHour;
    public int mMinute;

    /**
     * True from the start of an expand or collapse until that animation's stop callback runs.
     */
    public boolean isToggling;

    public TimeSelector(Context context) {
        this(context, null);
    }

    public TimeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.scene_view_time_selector, this);

        mNameTv = (TextView) findViewById(R.id.time_selector_name_tv);
        mTimeTv = (TextView) findViewById(R.id.time_selector_time_tv);
        mTriangleIv = (ImageView) findViewById(R.id.time_selector_iv);
        mMask = findViewById(R.id.time_selector_mask);
        mTimeSelectorLl = (LinearLayout) findViewById(R.id.time_selector_ll);
        mRl = (RelativeLayout) findViewById(R.id.time_selector_rl);
        mHourWv = (ILopWheelView<String>) findViewById(R.id.time_selector_hour);
        mMinuteWv = (ILopWheelView<String>) findViewById(R.id.time_selector_minute);
        mDivider = findViewById(R.id.divider);

        // Both wheels get the same pair of layers: a unit label from string resources and a
        // three-colour mask with stops at 0, 0.5 and 1.
        mHourWv.addWheelLayer(new WheelSuffixLayer(getResources().getString(R.string.scene_hour), 12, ContextCompat.getColor(context, R.color.component_color_666666), 3));
        mHourWv.addWheelLayer(new WheelMaskLayer(new int[]{0xffffffff, 0x00ffffff, 0xffffffff}, new float[]{0f, 0.5f, 1f}));

        mMinuteWv.addWheelLayer(new WheelSuffixLayer(getResources().getString(R.string.scene_minute), 12, ContextCompat.getColor(context, R.color.component_color_666666), 3));
        mMinuteWv.addWheelLayer(new WheelMaskLayer(new int[]{0xffffffff, 0x00ffffff, 0xffffffff}, new float[]{0f, 0.5f, 1f}));

        // Listeners are attached before the data is loaded; initData then ends with updateTime,
        // which fills the time text while no OnTimeSelectorListener can yet be registered.
        initEvent();
        initData();
    }

    private void initData() {
        List<String> hourData = new ArrayList<>();
        // Item i is the string of i, so positions and values coincide: position 7 holds "7".
        for (int i = 0; i < 24; i++) {
            hourData.add(String.valueOf(i));
        }
        mHourWv.setData(hourData);

        List<String> minuteData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteData.add(String.valueOf(i));
        }
        mMinuteWv.setData(minuteData);

        updateTime();
    }

    private void initEvent() {

        mRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimePicker();
            }
        });

        mHourWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                // Parses the shown string instead of using pos; with this data both give the same
                // number.
                mHour = Integer.parseInt(item);
                updateTime();
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
                mHour = Integer.parseInt(item);
                updateTime();
            }
        });

        mMinuteWv.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int pos) {
                mMinute = Integer.parseInt(item);
                updateTime();
            }

            @Override
            public void onWheelSelecting(String item, int pos) {
                mMinute = Integer.parseInt(item);
                updateTime();
            }
        });
    }

    private void toggleTimePicker() {

        isToggling = true;

        if (mTimeSelectorLl.getVisibility() == VISIBLE) {

            // Stops any running wheel motion before the panel collapses.
            mHourWv.stopScroll();
            mMinuteWv.stopScroll();

            // Collapse: height from the current height to 0, fade out, triangle from -180 back to
            // 0 degrees and divider inset moved to 16 dp; GONE is applied only in the stop
            // callback so the shrinking panel stays visible while it animates.
            Anim.animate(mTimeSelectorLl)
                    .height(mTimeSelectorLl.getHeight(), 0)
                    .alpha(1f, 0f)
                    .withAnim(mTriangleIv)
                    .rotation(-180f, 0)
                    .withAnim(mDivider)
                    .leftMargin(mDivider.getLeft(), DimensionUtil.dip2px(16f))
                    .onStop(new AnimationListener.OnStopListener() {
                        @Override
                        public void onStop() {
                            mTimeSelectorLl.setVisibility(GONE);
                            isToggling = false;
                        }
                    })
                    .start();
        } else {
            // The panel must be VISIBLE before the expand animation, which grows it from 0 to 200
            // dp, fades it in, turns the triangle to -180 degrees and moves the divider to the
            // left edge.
            mTimeSelectorLl.setVisibility(VISIBLE);
            Anim.animate(mTimeSelectorLl)
                    .height(0f, DimensionUtil.dip2px(200f))
                    .alpha(0f, 1f)
                    .withAnim(mTriangleIv)
                    .rotation(0f, -180f)
                    .withAnim(mDivider)
                    .leftMargin(mDivider.getLeft(), 0)
                    .onStop(new AnimationListener.OnStopListener() {
                        @Override
                        public void onStop() {
                            isToggling = false;
                        }
                    })
                    .start();
        }
    }

    private void updateTime() {
        // Zero-padded to two digits, so hour 9 and minute 5 give 09:05; the default locale decides
        // which digit characters appear.
        mTimeTv.setText(String.format(Locale.getDefault(), "%02d:%02d", mHour, mMinute));
        if (mOnTimeSelectorListener != null) {
            mOnTimeSelectorListener.onTimeSelect(mHour, mMinute);
        }
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling shows the mask over the row and collapses the wheel panel if it is open;
        // enabling only removes the mask and leaves the panel closed.
        if (enabled) {
            mMask.setVisibility(GONE);
        } else {
            mMask.setVisibility(VISIBLE);
            if (mTimeSelectorLl.getVisibility() == VISIBLE) {
                toggleTimePicker();
            }
        }
    }

    /**
     * Stores the hour, moves the hour wheel, then reports through updateTime, so the listener
     * fires even for values set from code.
     */
    public void setHour(int hour) {
        mHour = hour;
        if(mHourWv != null){
            mHourWv.setDefault(hour);
        }
        updateTime();
    }

    public void setMinute(int minute) {
        mMinute = minute;
        if(mMinuteWv != null) {
            mMinuteWv.setDefault(minute);
        }
        updateTime();
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void showBottomLine(boolean show) {
        if (mDivider != null) {
            mDivider.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public OnTimeSelectorListener mOnTimeSelectorListener;

    public void setOnTimeSelectorListener(OnTimeSelectorListener listener) {
        mOnTimeSelectorListener = listener;
    }

    /**
     * Halts both wheels, the same step toggleTimePicker takes before a collapse.
     */
    public void stopScroll() {
        mHourWv.stopScroll();
        mMinuteWv.stopScroll();
    }

    /**
     * Receives hour and minute together on every change from either wheel or from setHour and
     * setMinute.
     */
    public interface OnTimeSelectorListener {
        void onTimeSelect(int hour, int minute);
    }

}
