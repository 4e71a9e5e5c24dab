/*
 * Shows the devices of a room as block cards, one block layout per DeviceData. The adapter's
 * convert lets the holder fill in the card, then sets side margins by list position: items at even
 * and odd positions get mirrored margins, and every item gets a negative bottom margin. The
 * holder's convert sets the image, name, room name, beta marker and comblo animation state. It
 * then calls updateDevice, which uses the online status and the first switch property to choose
 * online or offline colours and whether the action button shows.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.AnimManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import android.support.v4.content.ContextCompat;

public class RoomDetailDeviceAdapter extends BaseQuickAdapter<DeviceData, RoomDetailDeviceAdapter.DeviceItemViewHolder> {
    /**
     * Pixel sizes computed once in the constructor: marg1 is 12dp and marg2 is 2dp, swapped
     * between left and right margins by item parity.
     */
    public int marg1=0;
    public int marg2=0;

    /**
     * Bottom margin of -8dp in pixels; the negative value pulls the next row up over this item's
     * bottom edge.
     */
    public int martB=0;
    /**
     * Makes BaseQuickAdapter's protected fixed-view-type check callable from outside the adapter.
     */
    public boolean isFix(int itemType){
       return isFixedViewType(itemType);
    }

    public RoomDetailDeviceAdapter(List<DeviceData> data) {
        super(R.layout.device_fragment_list_item_type_block, data);
        // Uses the application's display metrics; at density 2.0 these come to 24px, 4px and
        // -16px.
        marg1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, AApplication.getInstance().getResources().getDisplayMetrics());
        marg2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, AApplication.getInstance().getResources().getDisplayMetrics());
        martB = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8, AApplication.getInstance().getResources().getDisplayMetrics());
    }

    @Override
    public void convert(DeviceItemViewHolder helper, DeviceData item) {
        // Registers the action button as a child view, so its taps reach the adapter's item-child
        // click listener rather than the item click.
        helper.addOnClickListener(R.id.deviceActionBtn);
        helper.convert(item);

        // indexOf matches by equals, so when two equal items are in the list both use the first
        // one's index. An index of -1 leaves the existing layout params unchanged.
        int index = getData().indexOf(item);
        if(index == -1  ){
        }else if(index%2 == 0){
            // A fresh LayoutParams on each bind replaces whatever margins a recycled view carried.
            // For index 4: left 12dp, right 2dp.
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(marg1, 0, marg2, martB);
            helper.itemView.setLayoutParams(param);
        }else{
            // For index 5: left 2dp, right 12dp.
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(marg2, 0, marg1, martB);
            helper.itemView.setLayoutParams(param);
        }
    }

    /**
     * Inner holder that looks up all child views once, when it is created, and reuses them on
     * every bind.
     */
    public class DeviceItemViewHolder extends BaseViewHolder {
        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;
        public ImageView ivAction;
        public ImageView ivSelect;
        public TextView tvRoomName;
        public ImageView deviceBetaView;
        public View deviceActionBtn;

        // comblo 设备动画控件
        public View combloitemView;
        public ImageView deviceCombloBleView;
        public ImageView combloAnimView;
        public ImageView combloAnimDoingView;

        public DeviceItemViewHolder(View itemView) {
            super(itemView);
            ivDeviceLogo = itemView.findViewById(R.id.iv_device_logo);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivAction = itemView.findViewById(R.id.iv_device_action);
            ivSelect = itemView.findViewById(R.id.iv_device_select);
            tvRoomName = itemView.findViewById(R.id.list_item_room_name_tv);
            deviceBetaView = itemView.findViewById(R.id.device_beta_view);
            deviceActionBtn = itemView.findViewById(R.id.deviceActionBtn);

            // comblo 设备动画控件初始化
            combloitemView = itemView.findViewById(R.id.device_comblo_anim_view);
            deviceCombloBleView = itemView.findViewById(R.id.device_comblo_ble_view);
            combloAnimView = itemView.findViewById(R.id.comblo_anim_view);
            combloAnimDoingView = itemView.findViewById(R.id.comblo_anim_doing_view);
        }

        public void convert(DeviceData data) {
            DeviceCommonUtil.showDeviceImage(ivDeviceLogo, data.getProductImage());
            // The nickname wins when it is set; a null or empty nickname falls back to the product
            // name.
            tvDeviceName.setText(TextUtils.isEmpty(data.getNickName()) ? data.getProductName() : data.getNickName());
            if (!TextUtils.isEmpty(data.getRoomName())) {
                tvRoomName.setText(data.getRoomName());
            } else {
                // Cleared explicitly because holders are recycled; otherwise the previous device's
                // room name would remain.
                tvRoomName.setText("");
            }

            if (DeviceCommonUtil.isVirtual(data.getThingType())) {
                deviceBetaView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so the layout does not
                // shift between virtual and real devices.
                deviceBetaView.setVisibility(View.INVISIBLE);
            }

            // comblo 设备
            if (data.getCombleDeviceType() == 1) {
                combloitemView.setVisibility(View.VISIBLE);
                deviceCombloBleView.setImageResource(R.drawable.ic_ilop_comblo_wifi_no);
                deviceCombloBleView.setVisibility(View.VISIBLE);
                combloAnimDoingView.clearAnimation();
                combloAnimView.setVisibility(View.GONE);
                combloAnimDoingView.setVisibility(View.GONE);
            } else if (data.getCombleDeviceType() == 2) {
                combloitemView.setVisibility(View.VISIBLE);
                // The old animation is cleared before a new one is set, so a recycled view does
                // not carry over a running animation.
                combloAnimDoingView.clearAnimation();
                combloAnimView.setVisibility(View.VISIBLE);
                combloAnimDoingView.setVisibility(View.VISIBLE);
                AnimManager.setDeviceConnectAnimation(combloAnimDoingView);
            } else {
                combloitemView.setVisibility(View.GONE);
                combloAnimDoingView.clearAnimation();
            }
            // Runs last so that the status styling is applied after the content fields are set.
            updateDevice(data);
        }

        /**
         在线、本地在线或蓝牙扫描到时:正常显示并按开关属性显示动作按钮;
         状态 3 时置灰,有开关属性则显示不可点的动作按钮;
         状态 0 或 8 时置灰并隐藏动作按钮
         */
        private void updateDevice(DeviceData data) {
            // Defaults are reset on every bind because holders are reused; the select marker is
            // always hidden in this adapter.
            deviceActionBtn.setVisibility(View.VISIBLE);
            ivSelect.setVisibility(View.GONE);

            // A null result means no switch property was found, or its value was not an integer.
            Integer status =judgeDeviceStatus(data.getPropertyList());
            // Any one of these counts as online: status 1, reachable on the local network, or
            // found by a Bluetooth scan.
            if (data.getStatus() == 1
                    || data.isLocalOnline()
                    || data.isBleScan()) {

                if (status!=null) {
                    // Devices of net type NET_BT never get the action button, whether online or in
                    // status 3.
                    if(data.getNetType().equalsIgnoreCase("NET_BT")){
                        deviceActionBtn.setVisibility(View.GONE);
                    }else{
                        deviceActionBtn.setVisibility(View.VISIBLE);
                        ivAction.setEnabled(true);
                        // A switch value of 0 shows the unselected, untinted look. Any other
                        // value, such as 1, shows selected with the custom tint. The SDK check
                        // guards setImageTintList, which needs API 21.
                        if (status == 0) {
                            deviceActionBtn.setSelected(false);
                            ivAction.setSelected(false);
                            if(android.os.Build.VERSION.SDK_INT>=21)
                                ivAction.setImageTintList(null);
                        } else {
                            deviceActionBtn.setSelected(true);
                            ivAction.setSelected(true);
                            if(android.os.Build.VERSION.SDK_INT>=21)
                                ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        }
                    }
                } else {
                    deviceActionBtn.setVisibility(View.GONE);
                }

                deviceOnline();
            } else if (data.getStatus() == 3) {
                if(data.getNetType().equalsIgnoreCase("NET_BT")){
                    deviceActionBtn.setVisibility(View.GONE);
                }else{
                    if(status!=null){
                        deviceActionBtn.setVisibility(View.VISIBLE);
                        deviceActionBtn.setSelected(false);
                        ivAction.setSelected(false);
                        if(android.os.Build.VERSION.SDK_INT>=21)
                            ivAction.setImageTintList(null);
                        ivAction.setEnabled(false);
                    }else{
                        deviceActionBtn.setVisibility(View.GONE);
                    }

                }
                deviceOffLine();
            }else if (data.getStatus() == 0 || data.getStatus() == 8){
                deviceActionBtn.setVisibility(View.GONE);
                deviceOffLine();
            }
        }

        /**
         * Full-colour text and an opaque logo.
         */
        private void deviceOnline() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));

            ivDeviceLogo.setAlpha(1F);
        }

        /**
         * Grey text and the logo at 40% opacity.
         */
        private void deviceOffLine() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));

            ivDeviceLogo.setAlpha(0.4F);
        }

        /**
         * Returns the parsed value of the first property whose identifier SwitchManager
         * recognises, and ignores any later properties. A value of "1" gives 1; a non-numeric
         * value such as "true" fails to parse and returns null at once. Null or empty lists return
         * null.
         */
        public Integer  judgeDeviceStatus(List<BaseDevicePropertyModel> arrProp ) {
            Integer status = null;
            if(arrProp!=null && arrProp.isEmpty()==false){
                for(BaseDevicePropertyModel arr:arrProp){
                    if(arr.getIdentifier() !=null && SwitchManager.hasSwitch(arr.getIdentifier())){
                        try{
                            status = Integer.parseInt(arr.getValue());
                            ALog.d(TAG, "judgeDeviceStatus status:" + status + " arr.identifier:" + arr.getIdentifier());
                            return status;
                        }catch (Exception e){
                            status = null;
                            return status;
                        }
                    }

                }
            }
            return status;
        }
    }

}
