/*
 * Shows the rooms in a RecyclerView, with one extra row at the end for adding a room, and switches
 * every row between browse and edit mode. The item count is the room count plus one, and
 * getItemViewType marks the last position as the create row; onCreateViewHolder and
 * onBindViewHolder choose the holder from that type. The shared isEdit flag is read by both
 * holders at bind time to decide which icons and which divider inset to show. setEditStatus and
 * notifyData trigger a full rebind. Clicks go to the two listener interfaces set through the
 * setters.
 */
package com.aliyun.iot.ilop.page.device.room.manager.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理适配器
 */
public class RoomManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by both holders whenever they bind, so changing it needs a rebind to take effect.
     */
    public boolean isEdit = false;
    public List<RoomData> roomDataList = new ArrayList<>();

    /**
     * View type ids compared against getItemViewType; CREAT_TYPE marks the trailing add-room row.
     */
    public int DATA_TYPE = 0;
    public int CREAT_TYPE = 1;

    public RoomManagerAdapter(boolean isEdit, List<RoomData> roomDataList) {
        this.isEdit = isEdit;
        this.roomDataList = roomDataList;
    }

    @Override
    public int getItemCount() {
        // The extra item is the create row, so an empty room list still gives a count of 1.
        return roomDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rooms, positions 0 to 2 are data rows and position 3 is the create row.
        return position >= roomDataList.size() ? CREAT_TYPE : DATA_TYPE;
    }

    public void notifyData(List<RoomData> roomDataList) {
        // The given list itself is stored, not a copy, and every row is rebound.
        this.roomDataList = roomDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast matches because onCreateViewHolder built the holder from the same view type.
        if (getItemViewType(position) == CREAT_TYPE) {
            ((RoomCreateViewHolder) holder).bindData();
        } else {
            ((RoomManagerViewHolder) holder).bindData(roomDataList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CREAT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_create_item, parent, false);
            return new RoomCreateViewHolder(view);
        } else if (viewType == DATA_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_manager_item, parent, false);
            return new RoomManagerViewHolder(view);
        }
        return null;
    }

    /**
     * 设置是否在编辑
     */
    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        // A full refresh is needed so every visible row re-reads isEdit.
        notifyDataSetChanged();
    }

    public class RoomManagerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mRootView;
        public ImageView mRoomDelete;
        public LinearLayout mLineView;
        public TextView mRoomName;
        public ImageView mRoomArrow;
        public ImageView mRoomEdit;
        public TextView mRoomDeviceNum;
        public LinearLayout mRoomContext;

        public RoomManagerViewHolder(View itemView) {
            super(itemView);
            mRoomDelete = itemView.findViewById(R.id.iv_room_delete);
            mRoomName = itemView.findViewById(R.id.tv_room_name);
            mRoomArrow = itemView.findViewById(R.id.iv_room_arrow);
            mRoomEdit = itemView.findViewById(R.id.iv_room_edit);
            mRoomDeviceNum = itemView.findViewById(R.id.tv_room_device_num);
            mRoomContext = itemView.findViewById(R.id.ll_context);
            mLineView = itemView.findViewById(R.id.view_line);
            mRootView = itemView.findViewById(R.id.ll_root);
        }

        public void bindData(RoomData roomData) {
            // The divider's layout params are read first and set back after its padding changes
            // below.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLineView.getLayoutParams();
            if (isEdit) {
                mRoomDelete.setVisibility(View.VISIBLE);
                mRoomEdit.setVisibility(View.VISIBLE);
                mRoomArrow.setVisibility(View.GONE);

                // getItemCount() minus one is the room count; with exactly one room the edit icon
                // is INVISIBLE, so it keeps its space but is not shown.
                if (getItemCount() - 1 == 1) {
                    mRoomEdit.setVisibility(View.INVISIBLE);
                } else {
                    mRoomEdit.setVisibility(View.VISIBLE);
                }

                // The divider inset is converted from dp to pixels (62 dp in edit mode, 16 dp
                // otherwise). At a density of 2.0, 62 dp becomes 124 px, and the int cast
                // truncates any fraction.
                mLineView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, AApplication.getInstance().getResources().getDisplayMetrics()), 0, 0, 0);
            } else {
                mRoomDelete.setVisibility(View.GONE);
                mRoomEdit.setVisibility(View.GONE);
                mRoomArrow.setVisibility(View.VISIBLE);
                mLineView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, AApplication.getInstance().getResources().getDisplayMetrics()), 0, 0, 0);
            }

            mLineView.setLayoutParams(layoutParams);

            if (roomData != null) {
                // A room with a count of zero or below shows the no-device text; otherwise the
                // count is formatted into the device-count string.
                String deviceNum = AApplication.getInstance().getResources().getString(R.string.device_noequipment);
                if (roomData.getDeviceCnt() > 0) {
                    deviceNum = String.format(AApplication.getInstance().getResources().getString(R.string.device_devices_num), roomData.getDeviceCnt());
                }
                mRoomDeviceNum.setText(deviceNum);
                mRoomName.setText(roomData.getName());
            }

            // Listeners are attached only if onRoomManagerClick is set when the row binds.
            // getAdapterPosition is read at click time, so it gives the row's current position.
            if (onRoomManagerClick != null) {
                mRoomDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRoomManagerClick.onDeleteRoomClick(v, getAdapterPosition());
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRoomManagerClick.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        /**
         * Marks the row as selected by swapping its background and hiding its divider; onItemClear
         * reverses both.
         */
        public void onItemSelected() {
            mRoomContext.setBackgroundResource(R.drawable.item_swip_back);
            mLineView.setVisibility(View.INVISIBLE);
        }

        public void onItemClear() {
            mRoomContext.setBackgroundColor(Color.WHITE);
            mLineView.setVisibility(View.VISIBLE);
        }
    }

    public class RoomCreateViewHolder extends RecyclerView.ViewHolder {
        public View mLineView;
        public TextView mAddRoomTv;

        public RoomCreateViewHolder(View itemView) {
            super(itemView);
            mAddRoomTv = itemView.findViewById(R.id.device_add_room_tv);
            mLineView = itemView.findViewById(R.id.view_line);
        }

        public void bindData() {
            // The add-room text shows only outside edit mode.
            if (!isEdit) {
                mAddRoomTv.setVisibility(View.VISIBLE);
                mAddRoomTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read when the click happens, not when the row
                        // binds.
                        OnRoomCreateClick.onAddRoomClick(v);
                    }
                });
                // With no rooms the create row is the only row, so its divider is hidden.
                if (roomDataList.size() == 0)
                    mLineView.setVisibility(View.GONE);
                else
                    mLineView.setVisibility(View.VISIBLE);
            } else {
                mAddRoomTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set through setOnRoomManagerClick and read by data rows at bind time.
     */
    public OnRoomManagerClick onRoomManagerClick;
    public OnRoomCreateClick OnRoomCreateClick;

    public interface OnRoomManagerClick {
        /**
         * position is the adapter position of the clicked room row and indexes roomDataList.
         */
        void onDeleteRoomClick(View V, int position);

        void onItemClick(View V, int position);
    }

    public interface OnRoomCreateClick {
        void onAddRoomClick(View V);
    }

    public void setOnRoomCreateClick(OnRoomCreateClick OnRoomCreateClick) {
        this.OnRoomCreateClick = OnRoomCreateClick;
    }

    public void setOnRoomManagerClick(OnRoomManagerClick onRoomManagerClick) {
        this.onRoomManagerClick = onRoomManagerClick;
    }

}
