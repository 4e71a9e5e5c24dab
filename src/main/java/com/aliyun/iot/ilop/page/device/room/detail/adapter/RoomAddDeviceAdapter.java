/*
 * Feeds a RecyclerView that shows one room: a header row with the room name, then the devices
 * already in the room, then the devices that can still be added. Each row's type comes from its
 * position compared with the sizes of the two lists. onCreateViewHolder and onBindViewHolder both
 * switch on that type, so the lists, the name and the index math must agree. The three inner
 * holders read the adapter's lists, ids and listener directly, and report clicks to the
 * OnItemClickListener as indexes into those lists rather than as adapter positions.
 */
package com.aliyun.iot.ilop.page.device.room.detail.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomAddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor and notifyData store both lists by reference, so each bind reads the
     * caller's own lists; changing them without calling notifyData leaves the shown rows stale.
     */
    public List<DeviceData> deviceDataList = new ArrayList<>();
    public List<DeviceData> notDeviceDataList = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    /**
     * These are view type codes: getItemViewType returns them and onCreateViewHolder compares
     * against them, so the three values must stay distinct.
     */
    public int NOT_DEVICE_DATA = 0;
    public int DEVICE_DATA = 1;
    public int ROOM_DATA = 2;
    public String roomName, roomId, homeId;

    public RoomAddDeviceAdapter(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList, String roomId, String homeId, String roomName) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
        this.roomId = roomId;
        this.homeId = homeId;
        this.roomName = roomName;
    }


    @Override
    public int getItemCount() {
        // The extra row is the room name header; for example, 2 added and 3 not-added devices give
        // 6 rows.
        return deviceDataList.size() + 1 + notDeviceDataList.size();
    }

    // Position 0 is the room name header, followed by added devices, then devices not yet added
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ROOM_DATA;
        } else {
            // With 2 added devices, positions 1 and 2 are added rows and position 3 onward falls
            // through to not-added rows; with none added, every position after 0 is a not-added
            // row.
            if (deviceDataList.size() > 0 && position <= deviceDataList.size()) {
                return DEVICE_DATA;
            } else {
                return NOT_DEVICE_DATA;
            }
        }
    }

    /**
     * Replaces both lists and redraws everything, including the header, whose divider depends on
     * whether any device is added.
     */
    public void notifyData(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
        notifyDataSetChanged();
    }

    public void notifyDataName(String roomName) {
        this.roomName = roomName;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == ROOM_DATA) {
            RoomNameViewHolder roomNameViewHolder = (RoomNameViewHolder) viewHolder;
            roomNameViewHolder.bindData();
        } else if (getItemViewType(position) == DEVICE_DATA) {
            RoomAddDeviceViewHolder addDeviceViewHolder = (RoomAddDeviceViewHolder) viewHolder;
            // Shifts past the header, so position 1 reads index 0.
            addDeviceViewHolder.bindData(deviceDataList.get(position - 1));
        } else {
            RoomNotAddDeviceViewHolder notAddDeviceViewHolder = (RoomNotAddDeviceViewHolder) viewHolder;
            // Subtracting the header and the added rows gives the index in notDeviceDataList; for
            // example, position 3 with 2 added devices is index 0. That index is also passed in so
            // the holder can tell the first and last rows.
            notAddDeviceViewHolder.bindData(notDeviceDataList.get(position - deviceDataList.size() - 1), position - deviceDataList.size() - 1);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ROOM_DATA) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_activity_room_detail_name_item, viewGroup, false);
            return new RoomNameViewHolder(view);
        } else if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_activity_room_add_device_item, viewGroup, false);
            return new RoomAddDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_activity_room_noadd_device_item, viewGroup, false);
            return new RoomNotAddDeviceViewHolder(view);
        }

    }

    public class RoomNameViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLLRoomName;
        public TextView mRoomName;
        public View mLineView;


        public RoomNameViewHolder(@NonNull View itemView) {
            super(itemView);
            mLLRoomName = itemView.findViewById(R.id.ll_room_nane);
            mRoomName = itemView.findViewById(R.id.tv_room_name);
            mLineView = itemView.findViewById(R.id.view_line);
        }

        /**
         * Hides the header divider when the room has no devices. The click listener is set anew on
         * each bind and checks for a listener only when clicked, so a listener set after binding
         * still works.
         */
        public void bindData() {
            if (deviceDataList.size() == 0) {
                mLineView.setVisibility(View.GONE);
            } else {
                mLineView.setVisibility(View.VISIBLE);
            }
            mRoomName.setText(roomName);
            mLLRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onRoomNameListener(v);
                    }
                }
            });

        }
    }

    public class RoomAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mDeleteDeviceIv;
        public ImageView mDeviceIv;
        public TextView mDeviceName;
        public LinearLayout mLine;
        public ImageView mSort;
        public LinearLayout mContext;

        public RoomAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeleteDeviceIv = itemView.findViewById(R.id.iv_delete_device);
            mDeviceIv = itemView.findViewById(R.id.iv_device_img);
            mDeviceName = itemView.findViewById(R.id.tv_device_name);
            mLine = itemView.findViewById(R.id.v_line);
            mSort = itemView.findViewById(R.id.iv_sort);
            mContext = itemView.findViewById(R.id.ll_context);
        }

        /**
         * The delete listener is attached only if a listener was already set when the row was
         * bound.
         */
        public void bindData(final DeviceData deviceData) {
            DeviceCommonUtil.showDeviceImage(mDeviceIv, deviceData.getProductImage());
            // The nickname wins; the product name is shown when the nickname is null or empty.
            mDeviceName.setText(TextUtils.isEmpty(deviceData.getNickName()) ? deviceData.getProductName() : deviceData.getNickName());
            if (onItemClickListener != null) {
                mDeleteDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time and shifted past the header, which
                        // gives the current deviceDataList index even after rows have moved.
                        int position = getAdapterPosition() - 1;
                        onItemClickListener.onDeleteItem(view, position);
                    }
                });
            }

            // The adapter position equals the list size only on the last added row, for example
            // position 2 of 2, and that row's divider is hidden.
            if (getAdapterPosition() == deviceDataList.size()) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
            // With a single device there is nothing to reorder against, so the sort handle is
            // hidden.
            if (deviceDataList.size() == 1) {
                mSort.setVisibility(View.INVISIBLE);
            } else {
                mSort.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Paired with onItemClear, which restores the white background and the divider.
         */
        public void onItemSelected() {
            mContext.setBackgroundResource(R.drawable.item_swip_back);
            mLine.setVisibility(View.INVISIBLE);

        }

        public void onItemClear() {
            mContext.setBackgroundColor(Color.WHITE);
            mLine.setVisibility(View.VISIBLE);

        }
    }

    public class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;
        public TextView mDeviceRoomTv;
        public TextView mDeviceNotText;
        public View mLine;

        public RoomNotAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mAddDeviceIv = itemView.findViewById(R.id.iv_add_device);
            mDeviceImg = itemView.findViewById(R.id.iv_device_img);
            mDeviceNameTv = itemView.findViewById(R.id.tv_device_name);
            mDeviceRoomTv = itemView.findViewById(R.id.tv_device_room);
            mLine = itemView.findViewById(R.id.v_line);
            mDeviceNotText = itemView.findViewById(R.id.tv_not_add);
        }

        /**
         * position is the index within notDeviceDataList, not the adapter position; the not-added
         * label shows only above index 0.
         */
        public void bindData(final DeviceData deviceData, final int position) {
            if (position == 0) {
                mDeviceNotText.setVisibility(View.VISIBLE);
            } else {
                mDeviceNotText.setVisibility(View.GONE);
            }
            // setImageTintList exists only from API 21, so older devices keep the icon's own
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAddDeviceIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
            if (onItemClickListener != null) {
                mAddDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the index captured at bind time, unlike the delete button, which
                        // reads its position at click time.
                        onItemClickListener.addItemListener(view, position);
                    }
                });
            }

            DeviceCommonUtil.showDeviceImage(mDeviceImg, deviceData.getProductImage());
            mDeviceNameTv.setText(TextUtils.isEmpty(deviceData.getNickName())
                    ? deviceData.getProductName()
                    : deviceData.getNickName());
            String deviceRoom = "";
            // homeId must be non-null, since equals is called on it. The cases are tried in order:
            // a device in the same home but another room shows the room name; a device in another
            // home with no room shows the home name; a device in another home otherwise shows the
            // home and the room separated by two spaces. The first and third cases also need a
            // non-empty roomId, and anything else leaves the label empty.
            if (homeId.equals(deviceData.getHomeId())
                    && !TextUtils.isEmpty(roomId) && !roomId.equals(deviceData.getRoomId())) {
                deviceRoom = deviceData.getRoomName();
            } else if (!homeId.equals(deviceData.getHomeId())
                    && TextUtils.isEmpty(deviceData.getRoomId())) {
                deviceRoom = deviceData.getHomeName();
            } else if (!homeId.equals(deviceData.getHomeId())
                    && !TextUtils.isEmpty(roomId) && !roomId.equals(deviceData.getRoomId())) {
                deviceRoom = deviceData.getHomeName() + "  " + deviceData.getRoomName();
            }
            // An empty label removes the view from the layout rather than leaving a blank line.
            if (TextUtils.isEmpty(deviceRoom)) {
                mDeviceRoomTv.setVisibility(View.GONE);
            } else {
                mDeviceRoomTv.setVisibility(View.VISIBLE);
                mDeviceRoomTv.setText(deviceRoom);
            }
            // The last not-added row, for example index 2 of 3, hides its divider.
            if (notDeviceDataList.size() - 1 == position) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Positions passed here are list indexes: addItemListener's index into notDeviceDataList, and
     * onDeleteItem's into deviceDataList.
     */
    public interface OnItemClickListener {
        void addItemListener(View view, int position);

        void onDeleteItem(View view, int position);

        void onRoomNameListener(View v);
    }
}
