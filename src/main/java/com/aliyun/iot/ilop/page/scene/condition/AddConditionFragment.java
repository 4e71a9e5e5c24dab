/*
 * Screen that lists the condition kinds a scene or automation can use and opens the page for the
 * one chosen. initView builds the adapter and fills mConditionList through mockData. handleTcaEdit
 * then either jumps straight to editing an existing time-point condition, or disables entries that
 * clash with triggers already on the host SceneBaseCreateActivity. Clicks identify rows by
 * comparing their display name with string resources, and push the target page onto the AFManager
 * stack with the shared argument bundle.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.AtmosphereQualityFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDeviceFragment;
import com.aliyun.iot.ilop.page.scene.condition.fence.FenceTypeFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 添加情景、自动化条件
 */

public class AddConditionFragment extends SceneBaseTcaFragment {

    public RecyclerView mRecyclerView;
    public AddConditionAdapter mAdapter;

    /**
     * The adapter holds this same list, so changes made here show up after notifyDataSetChanged.
     */
    public List<ConditionType> mConditionList = new ArrayList<>();
    /**
     * Set to true when an existing trigger is a TimeAction or AtmosphereSunAction. It is forwarded
     * to the device chooser as condition_is_choice_time.
     */
    public boolean conditionIsChoiseTime = false;


    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_add_condition;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_add_condition_rv);
        //设置adapter
        mAdapter = new AddConditionAdapter(mConditionList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //如果不可用则不响应跳转事件
                if (!mConditionList.get(position).isEnable()) {
                    return;
                }
                Class target = null;
                String name = mConditionList.get(position).getName();


                // Returns this fragment's own argument bundle when there is one, so the keys put
                // below are written into it and travel to the next page with everything the caller
                // passed in.
                Bundle bundle = getOrCreateArguments();

                // Rows are matched by their localized name, so these checks and mockData must use
                // the same string resources. If no name matches, target stays null and is passed
                // to addFragment as it is.
                if (name.equals(getString(R.string.scene_set_time_point))) {
                    target = SetTimePointFragment.class;
                } else if (name.equals(getString(R.string.scene_time_period))) {
                    target = SetTimePeriodFragment.class;
                } else if (name.equals(getString(R.string.scene_device_status))) {
                    // getArguments is read directly here, so this branch needs arguments to exist.
                    // A CONDITION_TYPE_KEY of 65585 is the value the code treats as any-condition
                    // mode.
                    boolean isConditionTypeAny = getArguments().getInt("CONDITION_TYPE_KEY") == 65585;

                    bundle.putBoolean("is_condition", true);
                    bundle.putBoolean("is_type_any", isConditionTypeAny);
                    bundle.putBoolean("condition_is_choice_time",conditionIsChoiseTime);

                    target = ChooseDeviceFragment.class;

                } else if (name.equals(getString(R.string.scene_geographical_fence))) {
                    target = FenceTypeFragment.class;
                } else if (name.equals(getString(R.string.scene_sunrise_and_sunset))) {
                    // One page class serves three rows, told apart by atmosphereType: 0 for
                    // sunrise and sunset, 1 for outdoor temperature and 2 for outdoor humidity.
                    target = AtmosphereQualityFragment.class;
                    bundle.putInt("atmosphereType", 0);
                } else if (name.equals(getString(R.string.scene_outdoor_temprature))) {
                    target = AtmosphereQualityFragment.class;
                    bundle.putInt("atmosphereType", 1);
                } else if (name.equals(getString(R.string.scene_outdoor_humidity))) {
                    target = AtmosphereQualityFragment.class;
                    bundle.putInt("atmosphereType", 2);
                }
                getAFManager().addFragment(target, bundle);

            }
        });
        // mockData must run after the adapter exists, because it calls notifyDataSetChanged. It
        // must also run before handleTcaEdit, which disables and removes rows of the filled list.
        mockData();
        handleTcaEdit();
    }


    /**
     * 处理条件的编辑回填
     */
    private void handleTcaEdit() {
        //获取编辑模式下,原本就存在的条件选项
        TCA tca = getTransferredTcaData(TCA.class);


        // A transferred TCA means an existing condition is being edited. Without one, the screen
        // is adding a condition and checks the triggers already chosen.
        if (tca!=null) {

            Bundle argument = getArguments();
            if (tca instanceof TimeAction) {
                //编辑时间点直接跳转,跳转时移除当前页面
                getAFManager().popBackStack();
                // This page was popped just above, so the time-point editor takes its place and
                // going back skips the list. The original arguments, including the TCA, are passed
                // on unchanged.
                getAFManager().addFragment(SetTimePointFragment.class, argument);
                return;
            } else if (tca instanceof DevicePropertyAction) {
                //编辑设备状态时不做处理
            }
        } else {

            List<TCA> triggerList = new ArrayList<>();

            // The cast requires the host to be a SceneBaseCreateActivity. Its trigger list is
            // copied into a local list before the loop.
            triggerList.addAll(((SceneBaseCreateActivity) getMActivity()).getTriggerList());

            //是否为任一条件
            boolean isTypeAny = false;
            if (getArguments().getInt("CONDITION_TYPE_KEY") == 65585) {
                isTypeAny = true;
            }

            for (TCA triggerItem : triggerList) {
                //添加时间条件时,获取是否有时间条件,决定各个时间item是否禁用
                if (triggerItem instanceof TimeAction) {

                    // Example: one TimeAction outside any mode disables time point, time period
                    // and sunrise/sunset. In any mode, sunrise/sunset stays enabled.
                    conditionIsChoiseTime = true;

                    disableItemByName(R.string.scene_set_time_point);
                    disableItemByName(R.string.scene_time_period);

                    //如果是任一条件,不禁用其他的时间条件
                    if (!isTypeAny) {
                        disableItemByName(R.string.scene_sunrise_and_sunset);
                    }
                } else if (triggerItem instanceof AtmosphereSunAction) {

                    // A sunrise/sunset trigger always disables sunrise/sunset and time period.
                    // Time point is disabled too, unless the screen is in any mode.
                    conditionIsChoiseTime = true;

                    disableItemByName(R.string.scene_sunrise_and_sunset);
                    disableItemByName(R.string.scene_time_period);
                    //如果不是任一条件,则禁用其他时间条件
                    if (!isTypeAny) {
                        disableItemByName(R.string.scene_set_time_point);
                    }

                } else if (triggerItem instanceof AtmosphereTemperatureAction) {
                    // An existing outdoor temperature or humidity trigger disables its own row, so
                    // a second one of that kind cannot be added.
                    disableItemByName(R.string.scene_outdoor_temprature);
                } else if (triggerItem instanceof AtmosphereHumidityAction) {
                    disableItemByName(R.string.scene_outdoor_humidity);
                } else if (triggerItem instanceof DevicePropertyAction && !isTypeAny) {
                    // Device property triggers are checked only outside any mode. Property type 3
                    // disables sunrise/sunset and time point.
                    boolean disablePropertyAbout = ((DevicePropertyAction) triggerItem).getPropertyType() == 3;

                    //属性类型为3时禁用日出日落和时间点
                    if (disablePropertyAbout) {
                        disableItemByName(R.string.scene_sunrise_and_sunset);
                        disableItemByName(R.string.scene_set_time_point);
                    }

                }


            }


            if(isTypeAny) {
                // mockData always places the time-period row at index 1, so in any mode that row
                // is removed. The removal happens after the disabling above.
                mConditionList.remove(1);
            }



            //数据更新
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 禁用某个item (按照名称选择)
     *
     * @param stringRes1 条件名称的字符串资源id
     */
    private void disableItemByName(@StringRes int stringRes1) {
        // The loop stops at the first row whose localized name matches. An id with no matching row
        // leaves the list unchanged.
        for (ConditionType type : mConditionList) {
            if (type.getName().equals(getString(stringRes1))) {
                type.setEnable(false);
                break;
            }
        }
    }

    private void mockData() {
        // Each row is built from a string array holding the drawable id as a string, the name and
        // the hint. The three base rows come first, in the order time point, time period and
        // device status. The three atmosphere rows are added only when Customize reports 10001
        // enabled.
        mConditionList.clear();

        String[][] mockData = new String[][]{
                new String[]{String.valueOf(R.drawable.scene_time_alarm), getString(R.string.scene_set_time_point), getString(R.string.scene_time_point_hint)},
                new String[]{String.valueOf(R.drawable.scene_calandar), getString(R.string.scene_time_period), getString(R.string.scene_time_period_hint)},
                new String[]{String.valueOf(R.drawable.scene_device_status), getString(R.string.scene_device_status), getString(R.string.scene_device_status_hint)},
        };

        String[][] productData = new String[][]{
                new String[]{String.valueOf(R.drawable.scene_atmosphere_quality), getString(R.string.scene_sunrise_and_sunset), getString(R.string.scene_sunrise_hint)},
                new String[]{String.valueOf(R.drawable.scene_temperature), getString(R.string.scene_outdoor_temprature), getString(R.string.scene_outdoor_temprature_hint)},
                new String[]{String.valueOf(R.drawable.scene_humidity), getString(R.string.scene_outdoor_humidity), getString(R.string.scene_outdoor_humidity_hint)},
        };


        /**
         * 基础数据
         */

        for (String[] mockItem : mockData) {
            mConditionList.add(new ConditionType(mockItem[0], mockItem[1], mockItem[2]));
        }

        /**
         * 根据不同的产品定制
         */
        if (Customize.getInstance().isEnable(10001)) {
            for (String[] productItem : productData) {
                mConditionList.add(new ConditionType(productItem[0], productItem[1], productItem[2]));
            }
        }

        //通知此次数据变化
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewIntent(Bundle intent) {
        // Incoming bundles are only logged, and the list is not refreshed.
        ALog.d(TAG,intent.toString()) ;
    }
}
