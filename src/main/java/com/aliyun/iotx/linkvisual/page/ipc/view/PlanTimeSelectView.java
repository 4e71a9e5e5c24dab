/*
 * A vertical view for one time range: an optional title, a row with the start, end and copy texts,
 * and an error text underneath. The selection is a four-entry int array that every method shares.
 * Tapping start or end opens a TimeDialog, whose result comes back through setTime. Every change
 * calls refresh, which redraws both times and decides whether the error text shows. Tapping a time
 * does nothing until setFragmentManager has been called, and nothing while the view is not
 * editable.
 */
package com.aliyun.iotx.linkvisual.page.ipc.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aliyun.iotx.linkvisual.page.ipc.R;

import java.util.Locale;

/**
 * One time range of an alarm plan: an optional date title (the weekday), the start and end times,
 * each picked in a time dialog, a "copy the day before" link and an error line. The selection is
 * {startHour, startMinute, endHour, endMinute}; -1 marks a time not picked yet.
 */
public class PlanTimeSelectView extends LinearLayout {

    /** Told when the copy link of a row is tapped. */
    public interface OnCopyListener {
        void onCopyClick(PlanTimeSelectView owner);
    }

    public TextView dateView;
    public TextView startView;
    public TextView endView;
    public TextView copyView;
    public TextView errorView;

    /**
     * Indices 0 and 1 hold the start hour and minute, 2 and 3 the end hour and minute. Only the
     * hour entries are checked for -1, so a minute counts as set whenever its hour is.
     */
    public int[] selected = {-1, -1, -1, -1};
    /**
     * Controls both the time dialogs and the copy link. setEditable also disables the two time
     * texts.
     */
    public boolean editable = true;
    /**
     * Sets how strict refresh is: when it is on, a range with a time missing also counts as an
     * error.
     */
    public boolean showError;
    public FragmentManager fragmentManager;
    public OnCopyListener copyListener;

    public PlanTimeSelectView(Context context) {
        this(context, null);
    }

    public PlanTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateView = new TextView(context);
        // Hidden until setShowDateTitle(true) is called.
        dateView.setVisibility(GONE);
        addView(dateView);
        LinearLayout row = new LinearLayout(context);
        startView = new TextView(context);
        TextView to = new TextView(context);
        to.setText(" - ");
        endView = new TextView(context);
        copyView = new TextView(context);
        copyView.setPadding(40, 0, 0, 0);
        row.addView(startView);
        row.addView(to);
        row.addView(endView);
        row.addView(copyView);
        addView(row);
        errorView = new TextView(context);
        errorView.setText(R.string.ipc_alarm_plan_time_error);
        // Starts out visible, but refresh at the end of the constructor hides it because the
        // selection is empty.
        errorView.setTextColor(getResources().getColor(R.color.ipc_txt_red));
        addView(errorView);

        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 and 2 are the hour positions of start and end in selected. The matching minute
                // is read from index + 1.
                pickTime(0);
            }
        });
        endView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(2);
            }
        });
        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable && copyListener != null) {
                    copyListener.onCopyClick(PlanTimeSelectView.this);
                }
            }
        });
        // Draws the placeholder texts and hides the error line before the view is first shown.
        refresh();
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setShowDateTitle(boolean show) {
        dateView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDateStr(String date) {
        dateView.setText(date);
    }

    public void setCopyStr(String copy) {
        copyView.setText(copy);
        // A null or empty string hides the copy link completely.
        copyView.setVisibility(TextUtils.isEmpty(copy) ? GONE : VISIBLE);
    }

    public void setOnViewClick(OnCopyListener listener) {
        this.copyListener = listener;
    }

    /**
     * copyView is not disabled here; its click handler checks editable itself.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        startView.setEnabled(editable);
        endView.setEnabled(editable);
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
        refresh();
    }

    /** Only one of the two times is picked, or the end is not after the start. */
    public boolean hasError() {
        boolean start = selected[0] != -1;
        boolean end = selected[2] != -1;
        // For example, start 08:30 and end 08:00 give 480 <= 510, which is an error. A start with
        // the end still -1 is an error through start != end. Nothing picked is not an error.
        return start != end || (start && minutes(2) <= minutes(0));
    }

    public boolean hasSelectedTime() {
        return selected[0] != -1 && selected[2] != -1;
    }

    public int[] getSeletedDatas() {
        // Returns a copy, so callers cannot change the view's state through the array.
        return selected.clone();
    }

    public void setSelectedDatas(int[] datas) {
        // datas must hold at least four entries. The copy keeps later changes to the caller's
        // array from reaching the view.
        selected = datas.clone();
        refresh();
    }

    /** Sets the start (index 0) or end (index 2) time. */
    public void setTime(int index, int hour, int minute) {
        // The index is not checked: it must be 0 or 2, so that index + 1 is the matching minute.
        selected[index] = hour;
        selected[index + 1] = minute;
        refresh();
    }

    private void pickTime(int index) {
        if (!editable || fragmentManager == null) {
            return;
        }
        TimeDialog dialog = new TimeDialog();
        dialog.owner = this;
        dialog.index = index;
        dialog.show(fragmentManager, "plan_time");
    }

    private int minutes(int index) {
        // Minutes since midnight; for example, 13:05 gives 13*60 + 5 = 785. Only meaningful for a
        // picked time, since an hour of -1 gives a negative value.
        return selected[index] * 60 + selected[index + 1];
    }

    private void refresh() {
        startView.setText(format(0, R.string.ipc_alarm_plan_start));
        endView.setText(format(2, R.string.ipc_alarm_plan_end));
        // With showError off, the error shows only for a complete but reversed range. With it on,
        // the error also shows when a time is missing. For example, an empty selection shows no
        // error normally but shows one with showError on.
        boolean invalid = showError ? !hasSelectedTime() || hasError() : hasSelectedTime() && hasError();
        errorView.setVisibility(invalid ? VISIBLE : GONE);
    }

    private String format(int index, int unset) {
        if (selected[index] == -1) {
            return getContext().getString(unset);
        }
        // Locale.US keeps ASCII digits whatever the device locale, and the values are padded to
        // two digits: hour 9 and minute 5 give 09:05.
        return String.format(Locale.US, "%02d:%02d", selected[index], selected[index + 1]);
    }

    /** The time dialog of one of the row's times; the picked time goes back to the row. */
    public static class TimeDialog extends DialogFragment {
        /**
         * Set directly by pickTime and not kept in the fragment's saved state, so a restored
         * dialog has no owner.
         */
        public PlanTimeSelectView owner;
        public int index;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restored after the activity was recreated: the row it belongs to is gone, so the
            // dialog closes instead of being built.
            if (owner == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An unpicked time opens the picker at 00:00. The minute is checked through its hour
            // entry, not through its own value.
            int hour = owner.selected[index] == -1 ? 0 : owner.selected[index];
            int minute = owner.selected[index] == -1 ? 0 : owner.selected[index + 1];
            // The final true asks for a 24-hour picker, which matches the HH:mm texts.
            return new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Writes back through setTime, so the row redraws its times and its error
                    // line.
                    owner.setTime(index, hourOfDay, minute);
                }
            }, hour, minute, true);
        }
    }
}
