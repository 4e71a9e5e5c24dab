/*
 * Holds one static helper that value pages call from initView. initDelay assigns the delay
 * controls to the page's fields, hides the delay block and lets the page prepare its delay view.
 * It then forwards each switch change to the page's delayedSwitchChange. The private constructor
 * means no instance is ever made.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.view.View;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

/**
 * What the value pages share: finding the delay views (shown for an automation's action) and
 * filling them from an edited action.
 */
final class PropertyValuePage {
    private PropertyValuePage() {
    }

    static void initDelay(final SelectPropertyValueFragment page, View view) {
        page.delayRootView = view.findViewById(R.id.select_property_delay_root);
        page.delayedHourWheel = (ILopWheelView) view.findViewById(R.id.select_property_delay_hour_wheel);
        page.delayedMinuteWheel = (ILopWheelView) view.findViewById(R.id.select_property_delay_minute_wheel);
        page.delayedSwitch = view.findViewById(R.id.select_property_delay_switch);
        page.delayEnableView = view.findViewById(R.id.select_property_delay_mask);
        // Starts hidden; nothing in this helper shows it again.
        page.delayRootView.setVisibility(View.GONE);
        page.initDelayedView();
        // Attached last, after initDelayedView has run, so only later switch changes reach the
        // page.
        page.delayedSwitch.setOnCheckedChangeListener((button, checked) -> page.delayedSwitchChange(checked));
    }
}
