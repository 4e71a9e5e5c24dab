/*
 * A bottom-sheet DialogFragment that lists the seven weekdays with toggles and returns the chosen
 * ones as DateKeys week codes. The builder carries the starting selection and a listener.
 * newInstance also copies the selection into the arguments so it survives recreation. onCreate
 * marks each day whose code is in that selection. Each tap flips one day. OK needs at least one
 * day, then passes the codes in list order to the listener and dismisses.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.app.AlertDialog;

public class WeekRepeatDialog extends DialogFragment {

    /**
     * Holds the initial week codes and the result listener. show2 builds the fragment and shows it
     * in one call.
     */
    public static class WeekRepeatDialogBuilder{
        public List<Integer> selectedDays;
        public WeekSelectListener listener;

        public WeekRepeatDialogBuilder setSelectedDays(List<Integer> selectedDays) {
            this.selectedDays = selectedDays;
            return this;
        }

        public WeekRepeatDialogBuilder setListener(WeekSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public WeekRepeatDialog build(){
            return newInstance(this);
        }

        public WeekRepeatDialog show2(FragmentManager fm, String tag){
            WeekRepeatDialog dialog = build();
            dialog.show(fm,tag);
            return dialog;
        }
    }

    /**
     * Held in a field, not in the arguments. onCreate reads it, so it must be set before the
     * fragment is created, as newInstance does. When the system recreates the fragment, onCreate
     * rebuilds it from the days kept in the arguments, without a listener.
     */
    public WeekRepeatDialogBuilder builder;
    public Dialog dialog;
    /**
     * The tag WeekPlanFragment passes to show2.
     */
    public static final String TAG = "w";
    private static final String ARG_SELECTED_DAYS = "selected_days";
    /**
     * Always seven entries, one per weekNames index, in the order DateKeys.weekCode(i) uses.
     */
    public List<WeekItem> dayItems;

    public CommonAdapter<WeekItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment has no builder, so a listener-free one is rebuilt from the copied
        // days. With no days saved, all start unchecked.
        if (builder == null) {
            builder = new WeekRepeatDialogBuilder().setSelectedDays(getArguments() != null ? getArguments().getIntegerArrayList(ARG_SELECTED_DAYS) : null);
        }
        String[] weekNames = getResources().getStringArray(R.array.WeekNames);
        dayItems = new ArrayList<>(7);
        for(int i=0;i<7;i++){
            boolean selected = builder.selectedDays != null && builder.selectedDays.contains(DateKeys.weekCode(i));
            dayItems.add(new WeekItem(selected,weekNames[i]));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Lays out a bottom-aligned dialog with the IPC_BottomDialog style. It can't be closed by
        // touching outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.IPC_BottomDialog);
        View view = View.inflate(getActivity(),R.layout.ipc_view_wheelview,null);

        initViews(view);
        builder.setView(view);
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp =window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // -1 is MATCH_PARENT, so the dialog spans the screen width.
        lp.width = -1;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The window size is applied again on each start: match parent width, wrap content
            // height (-2).
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    public static WeekRepeatDialog newInstance(WeekRepeatDialogBuilder builder){
        Bundle args = new Bundle();
        if (builder.selectedDays != null) {
            // A copy is stored, so later changes to the caller's list don't alter the saved
            // arguments.
            args.putIntegerArrayList(ARG_SELECTED_DAYS, new ArrayList<>(builder.selectedDays));
        }
        WeekRepeatDialog fragment = new WeekRepeatDialog();
        fragment.setArguments(args);
        fragment.setBuilder(builder);
        return fragment;
    }

    public void setBuilder(WeekRepeatDialogBuilder builder) {
        this.builder = builder;
    }

    private void initViews(View parentView){
        final LinearLayout container = (LinearLayout)parentView.findViewById(R.id.ll_container);
        ListView listView = new RepeatListView(getContext());
        listView.setDividerHeight(1);

        // Binds each WeekItem's selected flag to the row icon's selected state and its label to
        // tv_date.
        adapter = new CommonAdapter<WeekItem>(getContext(),dayItems,R.layout.ipc_list_item_week_repeat) {
            @Override
            public void convert(ViewHolder holder, WeekItem weekItem, int position) {
                ((ImageView) holder.findView(R.id.ib)).setSelected(weekItem.selected);
                holder.setText(R.id.tv_date,weekItem.label);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((WeekItem) adapter.getItem(position)).selected ^= true;
                adapter.notifyDataSetChanged();
            }
        });
        container.addView(listView);


        TextView tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
        ImageView ivClose = (ImageView) parentView.findViewById(R.id.iv_close);
        Button btnOk = (Button) parentView.findViewById(R.id.btn_ok);
        tvTitle.setText(R.string.ipc_alarm_plan_repeat_week);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends nothing to the listener.
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, as after recreation, OK does nothing and the dialog stays
                // open.
                if(builder.listener != null && adapter != null){
                    List<WeekItem> list = adapter.getItems();
                    List<Integer> selectedStrs = new ArrayList<>(7);
                    for(int i=0;i<list.size();i++) {
                        if (list.get(i).selected) {
                            // Codes are collected by list index, so they come out in weekday
                            // order, not tap order.
                            selectedStrs.add(DateKeys.weekCode(i));
                        }
                    }
                    // An empty selection only shows a toast. The dialog stays open and the
                    // listener is not called.
                    if(selectedStrs.size() == 0){
                        Toast.makeText(getContext(),R.string.ipc_alarm_plan_hint_select_less_one_day,Toast.LENGTH_SHORT).show();
                    }else{
                        builder.listener.onSelected(selectedStrs);
                        dismiss();
                    }
                }
            }
        });
    }

    public static interface WeekSelectListener{
        void onSelected(List<Integer> selectedDays);
    }
}
