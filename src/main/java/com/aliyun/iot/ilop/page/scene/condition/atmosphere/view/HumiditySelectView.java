/*
 * Builds a two-wheel picker: one wheel holds a comparison (greater than or less than) and the
 * other holds integer values with a unit suffix drawn beside them. Each setter stores its value in
 * a field and passes it to the wheel only if the wheel already exists, so setters may run before
 * or after createView, which then applies the stored data, selection and comparison. The getters
 * read the wheels directly, so they need createView to have run first.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class HumiditySelectView implements AtmosphereQualityView {

    public Context mContext;
    public ILopWheelView<Integer> mDataWheel;
    public ILopWheelView<String> mCompareWheel;

    public WheelSuffixLayer mSuffixLayer;
    public List<Integer> mData;
    public String mSuffix;
    public int mSelectPosition;
    public int mCompareSelection;

    @Override
    public View createView(Context context) {

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.scene_view_number_select, null);
        mCompareWheel = (ILopWheelView<String>) view.findViewById(R.id.compare_wheel);
        mDataWheel = (ILopWheelView<Integer>) view.findViewById(R.id.value_wheel);

        // The order sets the indices: 0 is greater than and 1 is less than, and getCompareType
        // returns this index.
        String[] states = {mContext.getString(R.string.scene_create_scene_compare_greater_than),
                mContext.getString(R.string.scene_create_scene_compare_less_than)};

        List<String> stateList = new ArrayList<>(Arrays.asList(states));
        mCompareWheel.setData(stateList);

        // white at the edges, fully transparent white in the middle
        int[] compareColors = {Color.WHITE,0x00FFFFFF,Color.WHITE};
        float[] compareLocations = {0.0f,0.5f,1.0f};
        mCompareWheel.addWheelLayer(new WheelMaskLayer(compareColors,compareLocations));

        int[] dataColors = {Color.WHITE,0x00FFFFFF,Color.WHITE};
        float[] dataLocations = {0.0f,0.5f,1.0f};
        mDataWheel.addWheelLayer(new WheelMaskLayer(dataColors,dataLocations));

        // The suffix layer is built from whatever mSuffix holds at this moment; setSuffix updates
        // the same layer later.
        mSuffixLayer = new WheelSuffixLayer(mSuffix, 12f, ContextCompat.getColor(mContext, R.color.component_color_666666), 9);
        mDataWheel.addWheelLayer(mSuffixLayer);



        // The selection is applied only together with data, since a default position means nothing
        // on an empty wheel.
        if (mData != null) {

            mDataWheel.setData(mData);
            mDataWheel.setDefault(mSelectPosition);
        }
        mCompareWheel.setDefault(mCompareSelection);


        return view;
    }

    public int getCompareType() {
        return mCompareWheel.getSelectedItemPosition();
    }

    public int getSelectValue() {
        return mDataWheel.getSelectedItemData();
    }

    /**
     * The value is kept so that a later createView can apply it, even if the wheel does not exist
     * yet.
     */
    public void setCompareSelection(int select) {
        mCompareSelection = select;
        if(null != mCompareWheel){
            mCompareWheel.setDefault(mCompareSelection);
        }
    }

    public void setData(List<Integer> data) {
        mData = data;
        if (mDataWheel != null) {
            mDataWheel.setData(mData);
        }
    }

    public void setSelection(int selection) {
        mSelectPosition = selection;
        if (mDataWheel != null) {
            mDataWheel.setDefault(selection);
        }
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
        if (mDataWheel != null) {
            mSuffixLayer.setSuffix(mSuffix);
        }
    }
}
