/*
 * Binds a list of OwnerDeviceData to device rows and turns row clicks either into single-item
 * callbacks or into a multi-selection capped at MAX_SELECTED_COUNT. The selection lives in
 * checkStates, keyed by adapter position, and selectedCount tracks how many entries are true;
 * setList and setChoiceType reset both. In SINGLE mode a click reports the position, and so does a
 * long click if a listener is set; in MULTI mode a click flips that position's state, redraws its
 * circle and notifies the choice listener. The choice and click listeners are read at click time,
 * but the long-click listener must be set before binding to take effect.
 */
package com.aliyun.iot.ilop.page.share.owner;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.BitmapUtil;

import java.util.List;
import java.util.Locale;

import android.support.v4.content.ContextCompat;

public class OwnerDeviceAdapter extends RecyclerView.Adapter<MyDeviceViewHolder> {
    // 最大选中个数
    public static final int MAX_SELECTED_COUNT = 20;
    /**
     * Used only as the log tag for the bind trace in onBindViewHolder.
     */
    public static final String BUG_REF = "24518862";
    public OnItemChoiceClickListener onItemChoiceClickListener;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    /**
     * Maps position to selected for MULTI mode; a missing key reads as false.
     */
    public SparseBooleanArray checkStates = new SparseBooleanArray();

    public List<OwnerDeviceData> list;
    /**
     * Starts in SINGLE mode, so rows show arrows and clicks go to onItemClickListener until
     * setChoiceType changes the mode.
     */
    public MyDeviceViewHolder.ChoiceType choiceType = MyDeviceViewHolder.ChoiceType.SINGLE;

    // 选中个数
    public int selectedCount = 0;


    public interface OnItemChoiceClickListener {
        void onItemChoiceClick(int position, boolean choiced);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * The field holds the given list itself, so later changes to it show only after a notify call.
     */
    public OwnerDeviceAdapter(List<OwnerDeviceData> lst) {
        list = lst;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return list == null ? 0 : list.size();
    }

    /**
     * Switching mode clears every item's selected flag, the count and checkStates, then redraws
     * all rows. With a null or empty list the call does nothing and does not store the new type,
     * so the mode stays as before.
     */
    public void setChoiceType(MyDeviceViewHolder.ChoiceType type) {
        if (list != null && list.size() > 0) {
            choiceType = type;
            // 置空处理
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
            }
            selectedCount = 0;
            checkStates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replacing the list drops all selection state, because checkStates is keyed by position and
     * old positions do not map onto the new list.
     */
    public void setList(List<OwnerDeviceData> lst) {
        selectedCount = 0;
        checkStates.clear();
        list = lst;
        notifyDataSetChanged();
    }

    public void setOnItemChoiceClickListener(OnItemChoiceClickListener listener) {
        onItemChoiceClickListener = listener;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final MyDeviceViewHolder holder, int i) {
        final int position = i;
        // The circle is redrawn from checkStates on every bind because holders are reused; without
        // this, a recycled row would keep the previous row's image.
        if (checkStates.get(position, false)) {
            holder.ivChoice.setImageBitmap(BitmapUtil.tintBitmap(BitmapFactory.decodeResource(AApplication.getInstance().getResources(), R.drawable.check_circle), ContextCompat.getColor(AApplication.getInstance(), R.color.color_custom_action)));

        } else {
            holder.ivChoice.setImageResource(R.drawable.ilop_share_device_item_unchoice);
        }
        holder.setChoiceState(choiceType);
        // Passing position 0 as isFirst makes the top row hide its divider.
        holder.update(list.get(position), position == 0);
        ALog.w(BUG_REF, String.format(Locale.getDefault(), "position: %d, product: %s", position, list.get(position).getProductName()));
        if (choiceType == MyDeviceViewHolder.ChoiceType.MULTI) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 重复点击会反转选中状态
                    boolean selected = !checkStates.get(position, false);
                    // Only a new selection is blocked at the cap. With 20 rows selected, clicking
                    // an unselected row shows the tip and changes nothing, while clicking a
                    // selected row still clears it.
                    if (selected && selectedCount == MAX_SELECTED_COUNT) {
                        LinkToast.makeText(view.getContext(), R.string.share_max_tip).show();
                    } else {
                        // The listener learns only the states the adapter takes.
                        if (onItemChoiceClickListener != null) {
                            onItemChoiceClickListener.onItemChoiceClick(position, selected);
                        }
                        // Storing the state by position lets the next bind of this row redraw the
                        // same state.
                        checkStates.put(position, selected);
                        if (selected) {
                            holder.ivChoice.setImageBitmap(BitmapUtil.tintBitmap(BitmapFactory.decodeResource(AApplication.getInstance().getResources(), R.drawable.check_circle), ContextCompat.getColor(AApplication.getInstance(), R.color.color_custom_action)));

                        } else {
                            holder.ivChoice.setImageResource(R.drawable.ilop_share_device_item_unchoice);
                        }
                        // For example, with 3 selected, a click on an unselected row stores true
                        // and raises the count to 4, and a second click stores false and brings it
                        // back to 3.
                        if (selected) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                    }
                }
            });
        } else {
            // In SINGLE mode a click only reports the position and keeps no state.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        // A long click is wired only in SINGLE mode with a listener present; otherwise the
        // listener is cleared so a reused holder does not keep one from an earlier bind.
        if ((onItemLongClickListener != null) && (choiceType != MyDeviceViewHolder.ChoiceType.MULTI)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemLongClickListener.onItemLongClick(position);
                    // Returning true consumes the long press, so a plain click does not also fire.
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public MyDeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the row
        // keeps the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_my_device_list_recycle_item, viewGroup, false);
        return new MyDeviceViewHolder(view);
    }
}
