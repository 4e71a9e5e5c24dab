/*
 * Extends the humidity picker into a temperature picker with Celsius and Fahrenheit unit buttons.
 * It keeps a Celsius value and a Fahrenheit value in step. Each wheel change stores the value for
 * the active unit and recomputes the other one, rounded and clamped to that unit's range. Tapping
 * a unit swaps the wheel's list and reselects that unit's stored value. An action given through
 * initWithAction is applied once the unit views exist.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class TemperatureView extends HumiditySelectView implements View.OnClickListener {

    /**
     * The list for each unit runs from its minimum to its maximum, so a value v sits at index v -
     * min. For example, 20°C is at 20 + 50 = 70, which is why onClick can use CENTIGRADE_MAX +
     * value.
     */
    public static final int CENTIGRADE_MAX = 50;
    public static final int CENTIGRADE_MIN = -50;
    public static final int FAHRENHEIT_MIN = -58;
    public static final int FAHRENHEIT_MAX = 122;


    public TextView mUnitCTextView;
    public TextView mUnitFTextView;
    public int mSelection;
    public List<Integer> mCentigradeValueList = new ArrayList<>();
    public List<Integer> mFahrenheitValueList = new ArrayList<>();
    public boolean mIsCentigradeType = true;
    /**
     * The defaults match: 9/5 × 20 + 32 = 68.
     */
    public int mCentigradeValue = 20;
    public int mFahrenheitValue = 68;
    public AtmosphereTemperatureAction mAction;

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        // Passing the picker view as root attaches the unit buttons to it, so that view must be a
        // ViewGroup.
        View temperatureLayout = LayoutInflater.from(context).inflate(R.layout.scene_view_temperature_type, (ViewGroup) view);
        mUnitCTextView = (TextView) temperatureLayout.findViewById(R.id.temperature_unit_c_tv);
        mUnitFTextView = (TextView) temperatureLayout.findViewById(R.id.temperature_unit_f_tv);
        mUnitCTextView.setOnClickListener(this);
        mUnitFTextView.setOnClickListener(this);
        for (int i = CENTIGRADE_MIN; i <= CENTIGRADE_MAX; i++) {
            mCentigradeValueList.add(i);
        }
        for (int i = FAHRENHEIT_MIN; i <= FAHRENHEIT_MAX; i++) {
            mFahrenheitValueList.add(i);
        }
        setData(mCentigradeValueList);

        // Both callbacks run the same update, so the value for the other unit follows the wheel
        // while it is still scrolling, not only when it stops.
        mDataWheel.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(Integer data, int index) {
                    mSelection = index;

                    if (mIsCentigradeType) {
                        mCentigradeValue = data;
                        updateF();
                    } else {
                        mFahrenheitValue = data;
                        updateC();
                    }


            }

            @Override
            public void onWheelSelecting(Integer data, int index) {
                mSelection = index;

                if (mIsCentigradeType) {
                    mCentigradeValue = data;
                    updateF();
                } else {
                    mFahrenheitValue = data;
                    updateC();
                }

            }
        });
        realInitAction();


        return view;
    }

    public void initWithAction(AtmosphereTemperatureAction action) {
        this.mAction = action;
        // Before createView the unit views are null, so the action is only stored here; createView
        // applies it through realInitAction.
        if (null == mUnitFTextView) {
            return;
        }
        realInitAction();
    }

    private void realInitAction(){

        if (null != mAction) {

            // A leading minus is allowed. Unit types other than "C" or "F" are ignored.
            if(!TextUtils.isEmpty(mAction.getCompareValue()) && TextUtils.isDigitsOnly(mAction.getCompareValue().replaceFirst("^-", ""))) {

                // callOnClick runs onClick, which loads that unit's list and selects the value.
                // For example, "F" with "77" sets 77°F, updateC gives 25°C, and the wheel selects
                // index 77 + 58 = 135.
                if ("C".equals(mAction.getUnitType())) {
                    mCentigradeValue = Integer.parseInt(mAction.getCompareValue());
                    updateF();
                    mUnitCTextView.callOnClick();
                } else if ("F".equals(mAction.getUnitType())) {
                    mFahrenheitValue = Integer.parseInt(mAction.getCompareValue());
                    ILog.d("init","" + mFahrenheitValue);
                    updateC();
                    mUnitFTextView.callOnClick();
                }
            }

            if (!TextUtils.isEmpty(mAction.getCompareType())) {

                // Only "<" changes the comparison, to index 1. Any other type leaves it as it was,
                // which is index 0 unless set earlier.
                if ("<".equals(mAction.getCompareType())) {
                    setCompareSelection(1);
                }
            }
        } else {
            // With no action the wheel selects the default 20°C, at index 70.
            setSelection(CENTIGRADE_MAX+mCentigradeValue);
        }
    }

    public boolean isCentigradeType() {

        return mIsCentigradeType;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.temperature_unit_c_tv) {
            mIsCentigradeType = true;
            mUnitCTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_custom_action));
            mUnitFTextView.setTextColor(ContextCompat.getColor(mContext, R.color.component_color_999999));
            // Swapping the list first means setSelection indexes into the list for the unit just
            // chosen.
            setData(mCentigradeValueList);
            setSelection(CENTIGRADE_MAX+mCentigradeValue);

        } else if (view.getId() == R.id.temperature_unit_f_tv){
            mIsCentigradeType = false;
            mUnitCTextView.setTextColor(ContextCompat.getColor(mContext, R.color.component_color_999999));
            mUnitFTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_custom_action));
            setData(mFahrenheitValueList);
            setSelection(mFahrenheitValue-FAHRENHEIT_MIN);

        }
    }

    private void updateC() {
        //T = 5 * (F-32) / 9
        double temp  = 5 * (mFahrenheitValue-32) / 9.0d;
        mCentigradeValue = (int) Math.round(temp);

        // The clamp keeps the value inside the Celsius list. For example, 200°F gives about 93,
        // which is clamped to 50.
        if (mCentigradeValue < CENTIGRADE_MIN) {
            mCentigradeValue = CENTIGRADE_MIN;
        } else if (mCentigradeValue > CENTIGRADE_MAX) {
            mCentigradeValue = CENTIGRADE_MAX;
        }
    }

    private void updateF() {

        //F = 9/5 T + 32
        double temp = 9.0d / 5 * mCentigradeValue + 32;
        mFahrenheitValue = (int) Math.round(temp);

        if (mFahrenheitValue < FAHRENHEIT_MIN) {
            mFahrenheitValue = FAHRENHEIT_MIN;
        } else if (mFahrenheitValue > FAHRENHEIT_MAX) {
            mFahrenheitValue = FAHRENHEIT_MAX;
        }

    }
}
