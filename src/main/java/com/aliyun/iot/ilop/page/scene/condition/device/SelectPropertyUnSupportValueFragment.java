/*
 * Titles the page with the property's name and reveals the not-supported notice. The delay
 * controls are still set up, but no Save button is added, so this page hands nothing back.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.scene.R;

/**
 * A property whose kind (text, date, struct ...) can't be set in a scene: says so.
 */
public class SelectPropertyUnSupportValueFragment extends SelectPropertyValueFragment {

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTopBar.setTitle(mProperty.getName());
        TextView tips = view.findViewById(R.id.select_property_unsupported_tv);
        tips.setVisibility(View.VISIBLE);
        PropertyValuePage.initDelay(this, view);
    }
}
