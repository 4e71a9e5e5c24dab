/*
 * A plan-creation page that lets the user pick a separate time range for each of the seven
 * weekdays. Seven PlanTimeSelectView rows are built in code inside ll_container. Each row after
 * the first offers to copy the previous day's range through onCopyClick. onConfirm checks the
 * title and the rows, then turns each day with a selected range into a PlanBean.Item in seconds
 * from midnight and sends it through the attached PlanCreateListener. If every day covers the
 * whole day, it sends a flag and an empty list instead.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean.PlanBean;
import com.aliyun.iotx.linkvisual.page.ipc.view.ClearEditText;
import com.aliyun.iotx.linkvisual.page.ipc.view.PlanTimeSelectView;

import java.util.ArrayList;
import java.util.List;

public class DayPlanFragment extends BaseFragment2 implements PlanTimeSelectView.OnCopyListener,PlanPage{

    /**
     * Index 0 to 6 matches weekNames and the DateKeys.weekCode(i) index used in buildPlans.
     */
    public PlanTimeSelectView[] dayViews;
    public TextView emptyTip;
    public ClearEditText titleEdit;
    public LinearLayout container;
    /**
     * The device iotId travels in the arguments bundle under "iotId".
     */
    public static DayPlanFragment newInstance(String iotId){
        Bundle bundle = new Bundle();
        bundle.putString("iotId", iotId);
        DayPlanFragment fragment = new DayPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads weekNames, which onCreate fills, and needs at least seven names. Each row starts
     * editable with its error display off.
     */
    private void initDayViews(){
        container = (LinearLayout)findView(R.id.ll_container);
        int margin = (int) DensityUtil2.dp2px(getContext(), 20.0F);
        FragmentManager fm = getFragmentManager();
        dayViews = new PlanTimeSelectView[7];
        for(int i=0;i<7;i++){
            PlanTimeSelectView v = new PlanTimeSelectView(getContext());
            v.setFragmentManager(fm);
            v.setShowDateTitle(true);
            v.setEditable(true);
            v.setShowError(false);
            v.setDateStr(weekNames[i]);
            // Row 0 gets an empty copy label because it has no previous day. Row i's label names
            // day i-1.
            v.setCopyStr(i == 0 ? "" : String.format(getString(R.string.ipc_reg_alarm_plan_copy),weekNames[i-1]));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows are spaced 20dp apart, with no gap above the first.
            params.topMargin = i == 0 ? 0 : margin;
            v.setLayoutParams(params);
            v.setOnViewClick(this);
            container.addView(v);
            dayViews[i] = v;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ipc_fragment_create_plan_day;
    }

    /**
     * Set only when the hosting context implements PlanCreateListener. Otherwise onConfirm
     * validates but never submits.
     */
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

    public String[] weekNames;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weekNames = getResources().getStringArray(R.array.WeekNames);
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        titleEdit = (ClearEditText)parentView.findViewById(R.id.cet_plan_title);
        emptyTip = (TextView)parentView.findViewById(R.id.tv_warm_title_empty);
        initDayViews();
    }

    /**
     * Checks run in order and stop at the first failure: empty title shows emptyTip, any row error
     * stops silently, and no selected day shows a toast. With dayViews null, emptySelect stays
     * true and the toast appears.
     */
    @Override
    public void onConfirm() {
        if(titleEdit.length() == 0) {
            ViewVisibility.visible(emptyTip);
            return;
        }
        boolean hasError = false;
        boolean emptySelect = true;
        // The loop visits every row, so each row's hasError is queried even after an earlier row
        // has failed.
        if(dayViews != null){
            for(PlanTimeSelectView v : dayViews){
                if(v.hasError()){
                    hasError = true;
                }
                if(v.hasSelectedTime()){
                    emptySelect = false;
                }
            }
        }
        if(hasError){
            return;
        }
        if(emptySelect){
            showToast(R.string.ipc_alarm_plan_days_empty);
            return;
        }
        List<PlanBean.Item> list = buildPlans();
        if(callback != null){
            // A null list from buildPlans means all seven days are whole-day, so the plan is sent
            // as an all-week plan (true) with an empty list.
            if(list != null) {
                callback.onPlanSubmit(titleEdit.getText().toString(), false, list);
            }else{
                callback.onPlanSubmit(titleEdit.getText().toString(), true, new ArrayList<PlanBean.Item>(0));
            }
        }
    }

    @Override
    public void onViewReady(){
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
    }

    /**
     * Copies day i-1's selection into the row that raised the event. Row 0 never matches the loop,
     * so its copy request does nothing.
     */
    @Override
    public void onCopyClick(PlanTimeSelectView owner) {
        if(dayViews == null || dayViews.length != 7){
            return;
        }
        // the first day has no previous day to copy from
        for(int i=1;i<7;i++){
            if(owner == dayViews[i]){
                owner.setSelectedDatas(dayViews[i-1].getSeletedDatas());
            }
        }
    }

    // returns null when all seven days are selected for the whole day
    private List<PlanBean.Item> buildPlans(){
        // Each day's data is four ints: start hour, start minute, end hour and end minute. Days
        // with nothing selected are skipped.
        List<PlanBean.Item> list = new ArrayList<>(7);
        boolean holeDay = true;
        for(int i=0;i<dayViews.length;i++){
            PlanTimeSelectView v = dayViews[i];
            if(v.hasSelectedTime()) {
                int[] datas = v.getSeletedDatas();
                PlanBean.Item item = new PlanBean.Item();
                item.setWeek(DateKeys.weekCode(i));
                // 08:30 becomes 8*3600 + 30*60 = 30600 seconds.
                item.setStartTime(datas[0] * 60 * 60 + datas[1] * 60);
                int endSecond;
                // 23:59 is stored as 86399, the last second of the day, not 86340. This makes a
                // 00:00 to 23:59 pick count as a whole day below.
                if(23 == datas[2] && 59 == datas[3]){
                    endSecond = 24 * 3600 - 1;
                }else{
                    endSecond = datas[2] * 60 * 60 + datas[3] * 60;
                }
                item.setEndTime(endSecond);
                list.add(item);
                if(!(item.getStartTime() == 0 && item.getEndTime() == 24 * 3600 - 1)){
                    holeDay = false;
                }
            }
        }
        // The list must hold all seven days, so six whole days plus one empty day still return the
        // list.
        return holeDay && list.size() == 7  ? null : list;
    }
}
