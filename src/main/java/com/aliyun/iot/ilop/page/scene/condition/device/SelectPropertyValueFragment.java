/*
 * Base for screens that pick a value for one device property in a scene and, in some flows, a
 * delay before the action runs. newInstance chooses a subclass from the property's data type and
 * puts the device and property in the arguments, which doSomeDefaultSetting and initView read
 * back. generateBaseDeviceAction turns them into a DevicePropertyAction. The delay methods share
 * the wheel, switch and list fields: initDelayedView fills the wheels, initDelayData restores a
 * saved delay, delayedSwitchChange locks or frees them, and delayedTimeBuild writes the chosen
 * delay in seconds into the action.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

/**
 * 选择某个属性, 及属性值
 */
public abstract class SelectPropertyValueFragment extends SceneBaseTcaFragment {
    /**
     * 设备信息
     */
    public DeviceSnippet mDevice;
    /**
     * 属性信息
     */
    public DeviceTslResponse.Property mProperty;

    /**
     * Read in initView with -1 as default; with actionMulti they decide in hasDelay whether the
     * delay UI applies.
     */
    public int flowType;
    public int createType;
    public boolean actionMulti;

    public static SelectPropertyValueFragment newInstance(DeviceSnippet device, DeviceTslResponse.Property property) {
        Bundle bundle = new Bundle();

        return newInstance(device, property, bundle);
    }

    /**
     * int, float and double get the number picker, enum and bool the enum picker, and every other
     * type the unsupported page. The given bundle is changed in place and becomes the arguments,
     * so keys such as property_type or the flow flags must already be in it.
     */
    public static SelectPropertyValueFragment newInstance(DeviceSnippet device, DeviceTslResponse.Property property, Bundle bundle) {
        SelectPropertyValueFragment selectPropertyValueFragment = null;
        switch (property.getDataType().getType()) {
            case "int":
            case "float":
            case "double":
                selectPropertyValueFragment = new SelectPropertyNumberValueFragment();
                break;
            case "enum":
            case "bool":
                selectPropertyValueFragment = new SelectPropertyEnumValueFragment();
                break;
            case "text":
                selectPropertyValueFragment = new SelectPropertyUnSupportValueFragment();
                break;
            case "date":
                selectPropertyValueFragment = new SelectPropertyUnSupportValueFragment();
                break;
            case "struct":
                selectPropertyValueFragment = new SelectPropertyUnSupportValueFragment();
                break;
            default:
                selectPropertyValueFragment = new SelectPropertyUnSupportValueFragment();
                break;
        }

        bundle.putParcelable("property", property);
        bundle.putParcelable("device", device);
        selectPropertyValueFragment.setArguments(bundle);
        return selectPropertyValueFragment;
    }


    @Override
    public void doSomeDefaultSetting() {
        mDevice = getArguments().getParcelable("device");
        mProperty = getArguments().getParcelable("property");
        ILog.d(TAG,mDevice== null? "device == null":mDevice.toString());
        ILog.d(TAG,mProperty== null? "property == null":mProperty.toString());
    }

    /**
     * 构建action数据
     */
    public DevicePropertyAction generateBaseDeviceAction() {
        // A transferred action is reused with its device fields and property type; only a new one
        // is filled from mDevice and property_type, which Bundle.getInt reads as 0 when absent.
        DevicePropertyAction action = getTransferredTcaData(DevicePropertyAction.class);
        if (action == null) {
            action = new DevicePropertyAction();
            if (mDevice != null) {
                action.setDeviceName(mDevice.getDeviceName());
                action.setImageUrl(mDevice.getImage());
                action.setIotId(mDevice.getIotId());
                action.setProductKey(mDevice.getProductKey());
                action.setNickName(mDevice.getNickName());
            }

            action.setPropertyType(getArguments().getInt("property_type"));
        }
        // Set on reused and new actions alike; the event code is replaced only when the property
        // has one. mProperty must be non-null, so doSomeDefaultSetting has to run first.
        action.setIdentifier(mProperty.getIdentifier());
       if(mProperty.getEventCode() != null){
           action.setEventCode(mProperty.getEventCode());
       }
        action.setIdentifierName(mProperty.getName());
        return action;
    }

    @Override
    public void initView(View rootView) {
        Bundle arguments = getArguments();
        if(arguments != null){
            flowType = arguments.getInt("FLOW_TYPE_KEY", -1);
            createType = arguments.getInt("CREATE_TYPE_KEY", -1);
            actionMulti = getArguments().getBoolean("SELECT_TYPE_ACTION_MULTI", false);
            ALog.d(TAG, "flowType=" + flowType + " createType=" + createType + "actionMulti=" + actionMulti);
        }
    }

    /**
     * These delay fields are not assigned in this class; they must be set before initDelayedView,
     * delayedSwitchChange or initDelayData runs.
     */
    public ILopWheelView delayedHourWheel;
    public ILopWheelView delayedMinuteWheel;
    public LinkSwitchButton delayedSwitch;
    public LinearLayout delayRootView;
    public List<String> hourList;
    public List<String> minuteList1;
    public List<String> minuteList2;
    public View delayEnableView;

    /**
     * 控制延迟是否使能开关
     */
    public void delayedSwitchChange(boolean checked) {
        // delayEnableView covers the wheels while the delay is off.
        if(checked){
            delayEnableView.setVisibility(View.GONE);
            delayedHourWheel.setFroze(false);
            delayedMinuteWheel.setFroze(false);
        }else {
            delayEnableView.setVisibility(View.VISIBLE);
            delayedHourWheel.setFroze(true);
            delayedMinuteWheel.setFroze(true);
        }
    }

    /**
     * 计算当前延迟时间是多少
     */
    public void delayedTimeBuild(DevicePropertyAction action) {
        if (delayedHourWheel == null || delayedMinuteWheel==null || delayedSwitch==null || !hasDelay()) {
            action.setDelayedExecutionSeconds(0);
            return;
        }
        // Scrolling is stopped so the values read below are not taken while a wheel is still
        // moving.
        delayedHourWheel.stopScroll();
        delayedMinuteWheel.stopScroll();
        if (delayedSwitch.isChecked()) {
            int delayedHour = delayedTimenGet(delayedHourWheel);
            int delayedMinute = delayedTimenGet(delayedMinuteWheel);
            int finalDelay = 0;
            // An enabled delay is never 0: 0 h 0 min becomes one minute, 60 s. Example: 1 h 30 min
            // gives (1 * 60 + 30) * 60 = 5400 seconds.
            if (delayedHour == 0 && delayedMinute == 0) {
                delayedMinute = 1;
            }
            if (delayedHour + delayedMinute > 0) {
                finalDelay = (delayedHour * 60 + delayedMinute) * 60 ;
                ILog.d(TAG, "secods->" + finalDelay);
                action.setDelayedExecutionSeconds(finalDelay);
            } else {
                action.setDelayedExecutionSeconds(0);
            }
        } else {
            action.setDelayedExecutionSeconds(0);
        }


    }

    /**
     * 获取延时 延时时间
     */
    public int delayedTimenGet(ILopWheelView wheel) {
        int value = 0;
        // A null or non-numeric item is logged and counted as 0.
        String selectedItemData = (String) wheel.getSelectedItemData();
        try {
            value = Integer.parseInt(selectedItemData);
        } catch (Exception e) {
            e.printStackTrace();
            ILog.e(TAG, "delayedTimenGet Exception");
        }
        return value;
    }

    /**
     * 动作是否有延时
     */
    public boolean hasDelay() {
        // Outside these flow and create types, or when actions are multi-selected, no delay UI is
        // shown and delayedTimeBuild writes 0.
        return (createType == 2 || createType == 4)
                && flowType == 2
                && !actionMulti;
    }

    /**
     * 初始化ui,数据
     */
    public void initDelayedView() {
        // The wheels start frozen to match the switch being off. minuteList1 has no 0; its
        // position 4 is "5", so the default is five minutes, using setDefault positions as
        // initDelayData does.
        if (hasDelay()) {
            delayRootView.setVisibility(View.VISIBLE);
            delayedHourWheel.setFroze(true);
            delayedMinuteWheel.setFroze(true);

            initTimeView();
            delayedHourWheel.setData(hourList);
            delayedMinuteWheel.setData(minuteList1);
            delayedMinuteWheel.setDefault(4);

            delayedHourWheel.addWheelLayer(new SuffixLayer(AApplication.getInstance().getString(R.string.device_hour), 12, ContextCompat.getColor(getMActivity(), R.color.component_color_333333), 3));

            delayedMinuteWheel.addWheelLayer(new SuffixLayer(AApplication.getInstance().getString(R.string.scene_minute), 12, ContextCompat.getColor(getMActivity(), R.color.component_color_333333), 3));
        }
    }

    public void initTimeView() {
        // hourList, "0" to "23", is rebuilt each call; the minute lists are built only once, while
        // minuteList1 is null. minuteList1 gets "1" to "60" and then loses its last entry, ending
        // as "1" to "59"; minuteList2 holds "0" to "59".
        hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add("" + i);
            if (minuteList1 == null) {
                minuteList1 = new ArrayList<>();
                minuteList2 = new ArrayList<>();
                for (int temp = 0; temp < 60; temp++) {
                    minuteList1.add(temp + 1 + "");
                    minuteList2.add(temp + "");
                }
                minuteList1.remove(minuteList1.size() - 1);
            }
        }
    }

    public void initDelayData(int delayedSeconds) {
        if (delayedSeconds != 0) {
            // Example: 5400 s gives 1 h and 30 min; with an hour set 0 minutes is allowed, so the
            // wheel switches to minuteList2, where position 30 is "30". 300 s gives 0 h and 5 min,
            // so position 4 of minuteList1, "5", is chosen; under 60 s position 0, "1", is chosen.
            // A delay of 0 leaves everything unchanged.
            int delayedMinute = ((delayedSeconds / 60) % 60);
            int delayedHour = delayedSeconds / 3600;
            if (delayedHour > 0) {//超过1个小时, 分钟可以选0
                delayedMinuteWheel.setData(minuteList2);
                delayedMinuteWheel.setDefault(delayedMinute);
            } else {
                if (delayedMinute > 0){
                    delayedMinuteWheel.setDefault(delayedMinute - 1);
                } else {
                    delayedMinuteWheel.setDefault(0);
                }
            }
            delayedHourWheel.setDefault(delayedHour);
            delayEnableView.setVisibility(View.GONE);
            delayedSwitch.setChecked(true);
        }
    }

    public class SuffixLayer extends WheelSuffixLayer{

        public SuffixLayer(String suffix, float textSize, int textColor, int backDisplayType) {
            super(suffix, textSize, textColor, backDisplayType);
        }

        @Override
        public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect rect) {
            if (wheelView == null)
                return;
            // Measured once, as the larger width of the first and last items at the selected text
            // size, such as "0" and "23" for the hour list; with empty data it stays 0 and is
            // retried on the next draw. The size is set on the wheel's own Paint.
            if (mTextContentMaxWidth == 0) {
                Paint paint = wheelView.getPaint();
                paint.setTextSize(wheelView.getSelectedItemTextSize());
                if (wheelView.getData().size() > 0) {
                    mTextContentMaxWidth = Math.max(paint.measureText(wheelView.getItemDisplayText(wheelView.getData().get(0))),
                            paint.measureText(wheelView.getItemDisplayText(wheelView.getData().get(wheelView.getData().size() - 1))));
                }
            }
            super.onDraw(wheelView, canvas, rect);
        }
    }
}
