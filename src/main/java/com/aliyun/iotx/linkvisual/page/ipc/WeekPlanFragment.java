/*
 * A plan-creation page where one time range, or the whole day, applies to a set of weekdays chosen
 * in WeekRepeatDialog. The chosen week codes are kept in weekDays. The all-day switch turns off
 * editing of the time picker. onConfirm checks the title, the days and the time range, then sends
 * either an all-week flag with an empty list or one PlanBean.Item per chosen day to the attached
 * PlanCreateListener.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean.PlanBean;
import com.aliyun.iotx.linkvisual.page.ipc.view.ClearEditText;
import com.aliyun.iotx.linkvisual.page.ipc.view.NItemView;
import com.aliyun.iotx.linkvisual.page.ipc.view.PlanTimeSelectView;

import java.util.ArrayList;
import java.util.List;

public class WeekPlanFragment extends BaseFragment2 implements PlanPage {

    public ClearEditText titleEdit;
    public PlanTimeSelectView timeSelect;
    public NItemView allDaySwitch;
    public NItemView repeatItem;
    public TextView emptyTip;
    public TextView repeatEmptyTip;
    /**
     * Week codes as returned by WeekRepeatDialog. It is null until the user confirms the dialog at
     * least once.
     */
    public List<Integer> weekDays;
    @Override
    public int getLayoutId() {
        return R.layout.ipc_fragment_create_plan_week;
    }

    public PlanCreateListener callback;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof PlanCreateListener){
            callback = (PlanCreateListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    public static WeekPlanFragment newInstance(String iotId) {
        Bundle bundle = new Bundle();
        bundle.putString("iotId", iotId);
        WeekPlanFragment fragment = new WeekPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A range counts as set when the picker returns four values and neither the start hour nor the
     * end hour is -1. Minutes are not checked.
     */
    private boolean isTimeValid(){
        if(timeSelect != null){
            int[] times = timeSelect.getSeletedDatas();
            if(times == null || times.length != 4){
                return false;
            }
            if(times[0] == -1 || times[2] == -1){
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        titleEdit = (ClearEditText)parentView.findViewById(R.id.cet_plan_title);
        emptyTip = (TextView)parentView.findViewById(R.id.tv_warm_title_empty);
        timeSelect = (PlanTimeSelectView)parentView.findViewById(R.id.plan_time_select);
        allDaySwitch = (NItemView)parentView.findViewById(R.id.niv_hole_day);
        repeatItem = (NItemView)parentView.findViewById(R.id.niv_repeat);
        repeatEmptyTip = (TextView)parentView.findViewById(R.id.tv_warm_repeat_empty);
        timeSelect.setFragmentManager(getFragmentManager());
    }

    /**
     * Validation order: title, then repeat days, then the time range unless all-day is on. Each
     * failure shows its own tip and stops.
     */
    @Override
    public void onConfirm() {
        if(titleEdit.length() == 0) {
            ViewVisibility.visible(emptyTip);
            return;
        }
        if(weekDays == null || weekDays.size() == 0){
            ViewVisibility.visible(repeatEmptyTip);
            return;
        }
        if(!allDaySwitch.isChecked() && !isTimeValid()) {
            timeSelect.setShowError(true);
            return;
        }

        // The callback check comes after validation, so the tips still appear when no listener is
        // attached.
        if(callback == null){
            return;
        }
        boolean allDay = allDaySwitch.isChecked();
        int[] times = timeSelect.getSeletedDatas();
        // Seven days that are whole-day, through the switch or a 00:00 to 23:59 pick, are sent
        // like DayPlanFragment's whole-week case: true with an empty list.
        if(weekDays.size() == 7 && (allDay || (times[0] == 0 && times[1] == 0 && times[2] == 23 && times[3] == 59))){
            // every day of the week, whole day
            callback.onPlanSubmit(titleEdit.getText().toString(), true, new ArrayList<PlanBean.Item>(0));
        }else{
            // For example, three days with 09:00 to 18:00 give three items of 32400 to 64800
            // seconds.
            List<PlanBean.Item> list = buildPlans(allDay, times, weekDays);
            callback.onPlanSubmit(titleEdit.getText().toString(), false, list);
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    ViewVisibility.gone(emptyTip);
                }
            }
        });
        allDaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch and makes the time picker read-only while all-day is on.
                // Turning all-day on also clears the range error.
                boolean newCheck = !allDaySwitch.isChecked();
                allDaySwitch.setSwitchChecked(newCheck);
                timeSelect.setEditable(!newCheck);
                if(newCheck){
                    timeSelect.setShowError(false);
                }
            }
        });
        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it doesn't cover the bottom dialog.
                KeyboardUtil.hide(getContext(),titleEdit);

                // The dialog starts with the current weekDays checked. Its listener replaces
                // weekDays with the newly confirmed list.
                new WeekRepeatDialog.WeekRepeatDialogBuilder()
                        .setSelectedDays(weekDays)
                        .setListener(new WeekRepeatDialog.WeekSelectListener() {
                            @Override
                            public void onSelected(List<Integer> selectedDays) {
                                weekDays = selectedDays;
                                ViewVisibility.gone(repeatEmptyTip);
                            }
                        })
                        .show2(getFragmentManager(),WeekRepeatDialog.TAG);
            }
        });
    }

    /**
     * When allDay is true, times is ignored and each item spans 0 to 86399. Items keep the order
     * of weekDays.
     */
    private List<PlanBean.Item> buildPlans(boolean allDay,int[] times,List<Integer> weekDays){
        List<PlanBean.Item> list = new ArrayList<>(weekDays.size());
        for(int i=0,count=weekDays.size();i<count;i++){
            PlanBean.Item item = new PlanBean.Item();
            item.setWeek(weekDays.get(i));
            if(allDay){
                item.setStartTime(0);
                item.setEndTime(24 * 3600 - 1);
            }else{
                item.setStartTime(times[0] * 60 * 60 + times[1] * 60);
                int endSecond;
                // 23:59 maps to 86399, matching DayPlanFragment.buildPlans.
                if(23 == times[2] && 59 == times[3]){
                    endSecond = 24 * 3600 - 1;
                }else{
                    endSecond = times[2] * 60 * 60 + times[3] * 60;
                }
                item.setEndTime(endSecond);
            }
            list.add(item);
        }
        return list;
    }
}
