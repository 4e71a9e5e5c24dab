/*
 * Drives a RecyclerView for the room-creation screen: position 0 is an editable room-name row,
 * followed by one row per device already chosen for the room, then one row per device not yet in
 * any room. The two device lists are held by reference and are swapped through the constructor or
 * notifyData; getItemViewType decides which of three holders is created and how a position maps
 * back to a list index. Typing in the name row writes into roomName, which callers read through
 * getRoomName. Tapping a device row's edit button reports a list index through
 * OnItemClickListener, onDeleteItem for chosen devices and addItemListener for unchosen ones, and
 * the adapter itself does not move items between the lists.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建房间 页面 list列表 adapter
 */
public class RoomCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; all three must stay distinct for the casts in binding to hold.
     */
    public int NOT_DEVICE_DATA = 0;
    public int DEVICE_DATA = 1;
    public int ROOM_DATA = 2;

    /**
     * Latest text of the name row, updated on each text change and cleared by the clear button;
     * null until something sets it.
     */
    public String roomName;

    /**
     * Devices chosen for the new room, shown at positions 1 through size; the constructor and
     * notifyData replace the reference rather than copying the contents.
     */
    public List<DeviceData> deviceDataList = new ArrayList<>();
    public List<DeviceData> notDeviceDataList = new ArrayList<>();

    public OnItemClickListener onItemClickListener;

    public RoomCreateAdapter(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
    }


    @Override
    public int getItemCount() {
        // One extra row for the room-name header, so with 2 chosen and 3 unchosen devices there
        // are 6 rows.
        return this.deviceDataList.size()+ 1 + this.notDeviceDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the name row; with 2 chosen devices, positions 1 and 2 are
        // DEVICE_DATA and 3 onward NOT_DEVICE_DATA, and with no chosen devices every row after 0
        // is unchosen.
        if (position == 0)
            return ROOM_DATA;
        else if (deviceDataList.size() != 0) {
            if (position <= deviceDataList.size()) {
                return DEVICE_DATA;
            } else {
                return NOT_DEVICE_DATA;
            }
        } else {
            return NOT_DEVICE_DATA;
        }
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Swaps in new list references and redraws every row, keeping getItemCount and the position
     * mapping in step with the lists.
     */
    public void notifyData(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts rely on onCreateViewHolder having built the holder for the same view type;
        // indexes subtract the header row, e.g. with 2 chosen devices position 4 maps to unchosen
        // index 4 - 2 - 1 = 1.
        if (this.getItemViewType(position) == ROOM_DATA) {
            ((RoomNameViewHolder) holder).bindData();
        }
        else if (this.getItemViewType(position) == DEVICE_DATA) {
            ((RoomAddDeviceViewHolder) holder).bindData(deviceDataList.get(position-1));
        }
        else {
            ((RoomNotAddDeviceViewHolder) holder).bindData(notDeviceDataList.get(position - deviceDataList.size() - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both device kinds inflate the same layout, so only the holder class, and with it the
        // binding, differs.
        if (viewType == ROOM_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_room_name_item_layout, parent, false);
            return new RoomNameViewHolder(view);
        }
        else if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_device_item_layout, parent, false);
            return new RoomAddDeviceViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_device_item_layout, parent, false);
            return new RoomNotAddDeviceViewHolder(view);
        }


    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks receive indexes into the chosen list (onDeleteItem) or the unchosen list
     * (addItemListener), not adapter positions.
     */
    public interface OnItemClickListener{

        void addItemListener(View view, int position);

        void onDeleteItem(View view, int position);
    }

    public void  setRoomName(String roomName) {
        this.roomName = roomName;
    }


    /**
     * 房间设备 列表 item ViewHolder
     */
    public class RoomDeviceItemVIewHolder extends RecyclerView.ViewHolder {

        public TextView labTv, deviceName, roomName;
        public ImageView editBtn, deviceImg, shortBtn;

        /**
         * Looks up the views shared by both device row kinds; labTv and shortBtn are only toggled
         * by the subclasses.
         */
        public RoomDeviceItemVIewHolder(View itemView) {
            super(itemView);

            editBtn= (ImageView) itemView.findViewById(R.id.iv_delete_device);
            deviceImg = (ImageView) itemView.findViewById(R.id.iv_device_img);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            roomName = (TextView) itemView.findViewById(R.id.list_item_room_name_tv);
            shortBtn = (ImageView) itemView.findViewById(R.id.iv_sort);
            labTv = (TextView) itemView.findViewById(R.id.tv_not_add);
        }

        /**
         * Shows the nickname, falling back to the product name when the nickname is empty, and
         * shows the device's current room name only when one is set.
         */
        public void bindData(DeviceData deviceData) {

            DeviceCommonUtil.showDeviceImage(deviceImg, deviceData.getProductImage());
            deviceName.setText( (TextUtils.isEmpty(deviceData.getNickName())? deviceData.getProductName(): deviceData.getNickName()) );

            if (!TextUtils.isEmpty(deviceData.getRoomName())) {
                roomName.setText(deviceData.getRoomName());
                roomName.setVisibility(View.VISIBLE);
            }
            else {
                roomName.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 创建房间时 房间中设备 列表 item数据
     */
    public class RoomAddDeviceViewHolder extends RoomDeviceItemVIewHolder {


        public RoomAddDeviceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DeviceData deviceData) {
            super.bindData(deviceData);

            // Chosen devices hide the room name regardless of what the base bind showed.
            roomName.setVisibility(View.GONE);

            // The sort handle is made invisible, keeping its space, when only one device is
            // chosen.
            if (deviceDataList.size() == 1)
                shortBtn.setVisibility(View.INVISIBLE);
            else
                shortBtn.setVisibility(View.VISIBLE);



            // Selected state with the tint removed marks the button as the remove action; the
            // unchosen holder sets the opposite state, so each bind must set both.
            editBtn.setSelected(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editBtn.setImageTintList(null);
            }

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {

                        // Reads the live adapter position at click time and subtracts the header
                        // row, so the index follows rows that have shifted; NO_POSITION (-1)
                        // becomes -2 and is skipped.
                        int position = getAdapterPosition() - 1;
                        if (position > -1)
                            onItemClickListener.onDeleteItem(view, position);
                    }

                }
            });
        }
    }

    /**
     * 创建房间时 未加入房间中设备 列表 item数据
     */
    public class RoomNotAddDeviceViewHolder extends RoomDeviceItemVIewHolder {



        public RoomNotAddDeviceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final DeviceData deviceData) {
            super.bindData(deviceData);

            // Only the unchosen device at index 0 shows the section label, so the label heads that
            // group; indexOf compares with equals, so an equal entry elsewhere would also show it.
            if (notDeviceDataList.indexOf(deviceData) == 0) {
                labTv.setVisibility(View.VISIBLE);
            }
            else
                labTv.setVisibility(View.GONE);


            shortBtn.setVisibility(View.INVISIBLE);

            // Unselected and tinted with the action color marks this as the add action; tint lists
            // need API 21, so older systems keep the image's own colors.
            editBtn.setSelected(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {

                        // The index is looked up at click time from the bound object rather than
                        // fixed at bind time, and -1 means the object is no longer in the list.
                        int position = notDeviceDataList.indexOf(deviceData);
                        if (position != -1)
                            onItemClickListener.addItemListener(view, position);
                    }


                }
            });
        }
    }

    /**
     * 创建房间页面 房间名称item ViewHolder
     */
    public class RoomNameViewHolder extends RecyclerView.ViewHolder {

        public EditText inputRoomNameED;
        public ImageView inputDelBtn;
        /**
         * Tracks whether the clear button is shown so its visibility changes only when the text
         * crosses between empty and non-empty.
         */
        public boolean inputDelShow  = false;
        public View linView;

        public RoomNameViewHolder(View itemView) {
            super(itemView);

            inputRoomNameED = (EditText) itemView.findViewById(R.id.create_room_name_et);
            inputDelBtn = (ImageView) itemView.findViewById(R.id.create_room_del_input_btn);
            linView = itemView.findViewById(R.id.create_room_lin_view);
        }

        /**
         * Wires focus, text and clear listeners onto this row's views; the adapter's roomName is
         * updated from them.
         */
        public void bindData() {

            inputRoomNameED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    ALog.d("RoomCreate", "hasFocus->" + RoomCreateAdapter.this.hasStableIds());

                    // The underline view is fully opaque while the field has focus and faded to
                    // 0.1 alpha otherwise.
                    if (b) {
                        linView.setAlpha(1.0f);
                    }
                    else {
                        linView.setAlpha(0.1f);
                    }

                }
            });

            inputRoomNameED.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (TextUtils.isEmpty(charSequence.toString())&& inputDelShow) {
                        inputDelShow =false;
                        inputDelBtn.setVisibility(View.GONE);
                    }
                    else if(!TextUtils.isEmpty(charSequence.toString()) && !inputDelShow) {
                        inputDelShow =true;
                        inputDelBtn.setVisibility(View.VISIBLE);
                    }

                    // Keeps the adapter's roomName equal to the field on every change, including
                    // deletions down to an empty string.
                    setRoomName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            inputDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting empty text also fires onTextChanged, which clears roomName and hides
                    // the button when it was shown; the following lines set the same state
                    // directly as well.
                    inputRoomNameED.setText("");
                    setRoomName("");
                    inputDelShow= false;
                    inputDelBtn.setVisibility(View.GONE);
                }
            });
        }
    }
}
