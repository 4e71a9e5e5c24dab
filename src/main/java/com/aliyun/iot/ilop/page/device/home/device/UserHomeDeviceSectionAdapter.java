/*
 * Feeds a RecyclerView of home-screen devices grouped under section headers, drawing each row as
 * an empty placeholder, a section header or a device card in list or block layout. getItemCount
 * and getItemViewType report one placeholder row when the data is empty, onCreateDefViewHolder
 * picks the holder from the view type and the adapter's uiType, and convert and convertHead fill
 * rows from HomeDeviceSectionData. The inner holders and header binding read the adapter fields
 * isEditor and uiType at bind time, so callers change them and then rebind. In editor mode device
 * rows show a selection box and an edit animation, started on bind or attach and cleared on
 * detach, while the payload strings let a caller toggle only the selection box.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.AnimManager;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

/**
 *  首页用户设备适配器
 */
public class UserHomeDeviceSectionAdapter extends BaseSectionQuickAdapter<HomeDeviceSectionData, BaseViewHolder> {

    public static final String TAG = "UserHomeDeviceSectionAdapter";
    /**
     * View types from getDefItemViewType: EMPTY for the placeholder row when there is no data,
     * SHARE for devices whose role is "SHARED", and DEVICE for all other devices; both device
     * types are drawn by DeviceItemViewHolder.
     */
    public static final int DEVICE_ITEM_TYPE_EMPTY = 1;
    public static final int DEVICE_ITEM_TYPE_DEVICE_SHARE = 3;
    public static final int DEVICE_ITEM_TYPE_DEVICE_DEVICE = 4;
    /**
     * LIST and BLOCK choose the device row layout in onCreateDefViewHolder and the header spacing
     * in convertHead.
     */
    public static final int UI_TYPE_LIST=0 ;
    public static final int UI_TYPE_BLOCK=1 ;
    /**
     * Read while binding by convertHead, DeviceItemViewHolder.convert and the attach/detach
     * handlers, so a change shows only after the rows are rebound.
     */
    public boolean isEditor = false;//当前模式是否是编辑模式
    public boolean needShowRoomName = false;


    /**
     * Compared in convertPayloads with the first payload's toString(): payload_check selects and
     * tints a row's selection box, payload_dicheck clears it, and any other payload changes
     * nothing here.
     */
    public static final String payload_check="payload_check";
    public static final String payload_dicheck="payload_dicheck";

    /**
     * Copied into each DeviceItemViewHolder when it is created; the view type does not depend on
     * it, so holders built before a change keep their old layout and uiType.
     */
    public int uiType=UI_TYPE_BLOCK;

    /**
     * Built around this adapter in the constructor and attached to every bound holder through
     * initView in convert.
     */
    public DraggableController draggableController;

    /**
     * The -1 item layout is not used for the view types handled in onCreateDefViewHolder, which
     * chooses layouts itself; home_device_section_layout becomes mSectionHeadResId for header
     * rows.
     */
    public UserHomeDeviceSectionAdapter(List<HomeDeviceSectionData> data) {
        super(-1, R.layout.home_device_section_layout, data);
        draggableController =new DraggableController(this);
    }

    /**
     * Walks the rows in list order, skips headers, and collects each device whose isCheck() is
     * true; returns a new empty list, not null, when there is no data.
     */
    public List<DeviceData> getAllCheckedDeviceList() {
        List<DeviceData> deviceDataList = new ArrayList<>();
        if (null == getData() || getData().size() == 0) {
            return deviceDataList;
        }
        for (HomeDeviceSectionData data : getData()) {
            if (data.isHeader) {
                continue;
            }
            if (data.t.isCheck()) {
                deviceDataList.add(data.t);
            }
        }
        return deviceDataList;
    }

    @Override
    public List<HomeDeviceSectionData> getData() {
        return super.getData();
    }

    /**
     * Header rows map to SECTION_HEADER_VIEW, devices with role "SHARED" to SHARE, and everything
     * else to DEVICE; if the lookup throws ArrayIndexOutOfBoundsException the row is logged and
     * treated as DEVICE.
     */
    @Override
    public int getDefItemViewType(int position) {
        if (null == getData() || getData().size() == 0) {
            return DEVICE_ITEM_TYPE_EMPTY;
        }
        try {
            if (mData.get(position).isHeader) {
                return SECTION_HEADER_VIEW;
            } else if (mData.get(position).t instanceof DeviceData
                    && "SHARED".equals(mData.get(position).t.getMyRole())) {
                return DEVICE_ITEM_TYPE_DEVICE_SHARE;
            } else {
                return DEVICE_ITEM_TYPE_DEVICE_DEVICE;
            }
        } catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();

            ALog.d("UserHomeDeviceSectionAdapter","ArrayIndexOutOfBoundsException");
            return DEVICE_ITEM_TYPE_DEVICE_DEVICE;
        }
    }

    public DraggableController getDraggableController() {
        return draggableController;
    }

    /**
     * Reports one row when the data is empty so that the placeholder is shown; getItemViewType and
     * onBindViewHolder handle that single row.
     */
    @Override
    public int getItemCount() {
        if (null == getData() || getData().size() == 0) {
            return 1;
        }
        return super.getItemCount();
    }

    /**
     * Checks for empty data before the base class's own type mapping, so position 0 of an empty
     * list is always EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        if (null == getData() || getData().size() == 0) {
            return DEVICE_ITEM_TYPE_EMPTY;
        } else {
            return super.getItemViewType(position);
        }
    }

    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Marks the placeholder as a fixed type, so the base adapter handles it like its own fixed
     * views instead of as a data row.
     */
    @Override
    public boolean isFixedViewType(int type) {
        if (type == DEVICE_ITEM_TYPE_EMPTY) {
            return true;
        } else {
            return super.isFixedViewType(type);
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEVICE_ITEM_TYPE_EMPTY) {//空提示矿
            // The placeholder layout holds empty_add_btn, whose click is registered in
            // onBindViewHolder.
            return new DeviceEmptyViewHolder(getItemView(R.layout.device_list_view_home_empty, parent));
        } else if (viewType == SECTION_HEADER_VIEW) {//区域头
            // mSectionHeadResId is the header layout passed to the constructor.
            return new SectionViewHolder(getItemView(mSectionHeadResId, parent));
        } else if (viewType == DEVICE_ITEM_TYPE_DEVICE_DEVICE||viewType == DEVICE_ITEM_TYPE_DEVICE_SHARE) {//设备
            // The layout file depends on uiType at creation time, and the holder keeps that uiType
            // for its later binds.
            if(uiType==UI_TYPE_LIST) {
                return new UserHomeDeviceSectionAdapter.DeviceItemViewHolder(getItemView(R.layout.device_fragment_list_item, parent),uiType);
            }else{
                return new UserHomeDeviceSectionAdapter.DeviceItemViewHolder(getItemView(R.layout.device_fragment_list_item_type_block, parent),uiType);
            }
        } else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public void setUiType(int uiType ){
        this.uiType = uiType;
    }

    /**
     * Attaches the drag controller, registers the action button and selection box as child clicks
     * so the host's child-click listener receives them, and then hands the row's DeviceData to the
     * holder; header rows are bound by convertHead instead.
     */
    @Override
    public void convert(BaseViewHolder holder, HomeDeviceSectionData data) {
        draggableController.initView(holder);
        if (holder instanceof DeviceItemViewHolder) {
            holder.addOnClickListener(R.id.deviceActionBtn);
            holder.addOnClickListener(R.id.iv_device_select);
        }
        if (holder instanceof BaseDeviceViewHolder && data != null && data.t != null) {
            ((BaseDeviceViewHolder) holder).convert(data.t);
        }
    }

    /**
     * Sizes the title and layout-toggle button for the current uiType, shows the block/list
     * toggles only on the first row outside editor mode, and writes the title as a label, a
     * full-width colon and the section's device count.
     */
    @Override
    public void convertHead(BaseViewHolder holder, HomeDeviceSectionData data) {
        if (holder instanceof SectionViewHolder &&  data != null && data.header != null) {
            TextView tvTitle = ((TextView) holder.itemView.findViewById(R.id.setion_lable_tv));

            ImageView ib_type_list = ((ImageView) holder.itemView.findViewById(R.id.section_list_btn));

            // The dp values give a 5dp half gap, a 16dp side gap and a 25dp square toggle button,
            // converted to pixels with the app's display metrics.
            int mHalfSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, AApplication.getInstance().getResources().getDisplayMetrics());
            int leftSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, AApplication.getInstance().getResources().getDisplayMetrics());
            int mIbBlockWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, AApplication.getInstance().getResources().getDisplayMetrics());
            int mIbBlockHeight = mIbBlockWidth ;

            // In block mode the title is fixed at 17dp high with a 5dp left margin, and the toggle
            // keeps 5dp on its right; in list mode the title wraps its content and both keep 16dp
            // side margins.
            if(uiType==UI_TYPE_BLOCK) {

                int mUiIcHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, AApplication.getInstance().getResources().getDisplayMetrics());


                LinearLayout.LayoutParams ibBlockLayoutParams = new LinearLayout.LayoutParams( 0, mUiIcHeight );
                ibBlockLayoutParams.weight=1;
                ibBlockLayoutParams.setMargins(mHalfSpace, 0, leftSpace, 0);
                tvTitle.setLayoutParams(ibBlockLayoutParams);

                ibBlockLayoutParams = new LinearLayout.LayoutParams(mIbBlockWidth, mIbBlockHeight);
                ibBlockLayoutParams.setMargins(0, 0, mHalfSpace, 0);
                ib_type_list.setLayoutParams(ibBlockLayoutParams);

            }else{

                LinearLayout.LayoutParams ibBlockLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
                ibBlockLayoutParams.weight=1;
                ibBlockLayoutParams.setMargins(leftSpace, 0, leftSpace, 0);
                tvTitle.setLayoutParams(ibBlockLayoutParams);

                ibBlockLayoutParams = new LinearLayout.LayoutParams(mIbBlockWidth, mIbBlockHeight);
                ibBlockLayoutParams.setMargins(0, 0, leftSpace, 0);
                ib_type_list.setLayoutParams( ibBlockLayoutParams );
            }




            //大小图标
            if(isEditor){
                holder.setGone(R.id.section_block_btn,false);
                holder.setGone(R.id.section_list_btn,false);
            }else{
                // Only the row equal to the first element of the data gets the toggles. For
                // example, with [DEVICE header, device, device, SHARED header, device] the DEVICE
                // header shows them and the SHARED header hides them.
                if(getData().indexOf(data)==0){

                    holder.setGone(R.id.section_block_btn,true);
                    holder.setGone(R.id.section_list_btn,true);

                    // The selected toggle mirrors the current uiType, so block mode highlights
                    // section_block_btn.
                    if(uiType==UI_TYPE_BLOCK){
                        ((SectionViewHolder) holder).setSelect(R.id.section_block_btn,true);
                        ((SectionViewHolder) holder).setSelect(R.id.section_list_btn,false);
                    }else{
                        ((SectionViewHolder) holder).setSelect(R.id.section_block_btn,false);
                        ((SectionViewHolder) holder).setSelect(R.id.section_list_btn,true);
                    }

                    // Child-click registration lets the host receive taps on either toggle and
                    // switch uiType.
                    holder.addOnClickListener(R.id.section_block_btn);
                    holder.addOnClickListener(R.id.section_list_btn);
                }else{
                    holder.setGone(R.id.section_block_btn,false);
                    holder.setGone(R.id.section_list_btn,false);
                }
            }




            // Header values other than "DEVICE" or "SHARED" leave the title text unchanged.
            if ("DEVICE".equals(data.header)) {
                StringBuilder sb=new StringBuilder(AApplication.getInstance().getString(R.string.home_my_device));
                // For three devices this gives the my-device label, then "：", then 3.
                sb.append("：").append(data.getDeviceCnt());
                holder.setText(R.id.setion_lable_tv, sb.toString());
            } else if ("SHARED".equals(data.header)) {
                StringBuilder sb=new StringBuilder(AApplication.getInstance().getString(R.string.share_main_title_shared_device));
                sb.append("：").append(data.getDeviceCnt());
                holder.setText(R.id.setion_lable_tv, sb.toString());
            }
        }
    }


    /**
     * The base update runs first; then only the first payload is examined. On API 21 and above the
     * box is also tinted with color_custom_action or untinted, while below that only its selected
     * state changes.
     */
    @Override
    public void convertPayloads(BaseViewHolder helper, HomeDeviceSectionData item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if(payloads.get(0).toString().equals(payload_check)){
            if(helper instanceof DeviceItemViewHolder){
                ((DeviceItemViewHolder) helper).ivSelect.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    ((DeviceItemViewHolder) helper).ivSelect.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }
        }else if(payloads.get(0).toString().equals(payload_dicheck)){
            if(helper instanceof DeviceItemViewHolder){
                ((DeviceItemViewHolder) helper).ivSelect.setSelected(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    ((DeviceItemViewHolder) helper).ivSelect.setImageTintList(null);
                }
            }
        }

    }

    /**
     * The placeholder bypasses the base binding: it gets full span, its add button is registered
     * as a child click, and it is converted with null; other rows go through the base class, which
     * calls convert or convertHead.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof DeviceEmptyViewHolder) {
            setFullSpan(holder);
            holder.addOnClickListener(R.id.empty_add_btn);
            ((DeviceEmptyViewHolder) holder).convert(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * In editor mode, starts the block or list edit animation for the row's adapter position when
     * it becomes visible; the null-animation check skips rows whose animation was already set
     * during convert.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof DeviceItemViewHolder) {
            View childView = holder.itemView;
            if (childView == null) {
                return;
            }
            Animation animation = childView.getAnimation();
            if (!isEditor || animation != null) {
                return;
            }
            ALog.d(TAG, "add anim");
            if(uiType==UI_TYPE_BLOCK) {
                ItemEditAnimLoadUtils.loadBlockItemEditAnim(holder.getAdapterPosition(), holder.itemView);
            }else{
                ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
            }
        }
    }

    /**
     * In editor mode, clears any running animation when a device row leaves the screen; outside
     * editor mode, convert clears it on the next bind.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof DeviceItemViewHolder) {
            View childView = holder.itemView;
            if (childView == null) {
                return;
            }
            Animation animation = childView.getAnimation();
            if (!isEditor || animation == null) {
                return;
            }
            ALog.d(TAG, "clear anim");
            holder.itemView.clearAnimation();
        }
    }

    /**
     *  SectionHeader
     */
    public class SectionViewHolder extends BaseDeviceViewHolder {

        public SectionViewHolder(View view) {
            super(view);
        }

        /**
         * Header rows are filled by convertHead, so there is nothing to bind from a device.
         */
        @Override
        public void convert(DeviceData device) {

        }
    }

    /**
     *  空界面占位
     */
    public class DeviceEmptyViewHolder extends BaseDeviceViewHolder {

        public ImageView ivAdd;

        /**
         * Filled in convert from the activity's app_bar view; the field keeps its last value
         * across binds if a later lookup is skipped.
         */
        public AppBarLayout appBarLayout;
        public int totalScrollRange;


        public DeviceEmptyViewHolder(View view) {
            super(view);
        }

        /**
         * Finds the activity's app_bar AppBarLayout and, if it exists, makes the placeholder match
         * its parent with a bottom margin equal to the bar's total scroll range (for example, a
         * 200px range gives a 200px margin); then it tints the add button on API 21 and above.
         */
        @Override
        public void convert(DeviceData device) {


            Context context=itemView.getContext();

            // The lookup only runs when the item view's context is an Activity, and any exception
            // it raises is printed and ignored.
            if(context instanceof Activity) {
                try {
                    appBarLayout =
                            (AppBarLayout) ((Activity) context).getWindow().getDecorView().findViewById(R.id.app_bar);
                } catch ( Exception e){
                    e.printStackTrace();
                }
            }

           if(appBarLayout!=null) {

                totalScrollRange = appBarLayout.getTotalScrollRange();

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                layoutParams.bottomMargin = totalScrollRange  ;

            }

            ivAdd = ((ImageView) itemView.findViewById(R.id.empty_add_btn));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ivAdd.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
        }
    }


    /**
     *  设备项
     */
    public class DeviceItemViewHolder extends BaseDeviceViewHolder {

        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;//设备名
        public ImageView ivAction;
        public ImageView ivSelect;//选择框
        public TextView tvRoomName;
        public View deviceActionBtn;
        public ImageView deviceBetaView;
        public ImageView deviceCombloBleView;
        public ImageView combloAnimView;
        public ImageView combloAnimDoingView;
        public View combloitemView;

        /**
         * Overwritten by the constructor with the adapter's uiType at creation time.
         */
        public int uiType=UI_TYPE_LIST ;

        /**
         * Looks up each child view once; deviceBetaView is null-checked before use in convert.
         */
        public DeviceItemViewHolder(View view,int uiType) {
            super(view);
            this.uiType=uiType;
            ivDeviceLogo = view.findViewById(R.id.iv_device_logo);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            ivAction = view.findViewById(R.id.iv_device_action);
            ivSelect = view.findViewById(R.id.iv_device_select);
            tvRoomName = view.findViewById(R.id.list_item_room_name_tv);
            deviceBetaView = view.findViewById(R.id.device_beta_view);
            deviceActionBtn = view.findViewById(R.id.deviceActionBtn);
            combloitemView = view.findViewById(R.id.device_comblo_anim_view);
            deviceCombloBleView = view.findViewById(R.id.device_comblo_ble_view);
            combloAnimView = view.findViewById(R.id.comblo_anim_view);
            combloAnimDoingView = view.findViewById(R.id.comblo_anim_doing_view);
        }

        /**
         * Greys both text views and dims the logo to 40% opacity.
         */
        private void deviceOffLine(){

            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));//设备名
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
            ivDeviceLogo.setAlpha(0.4F);
        }

        /**
         * Restores the normal text colours and a fully opaque logo.
         */
        private void deviceOnline(){// 设备在线

            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));//设备名
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));
            ivDeviceLogo.setAlpha(1.0F);
        }

        /**
         * First shows either the action button or the selection box depending on editor mode, then
         * refines the action button from the switch value and getStatus(), and sets the online or
         * offline look. Statuses other than 0, 1, 3 and 8 keep only the first step and their
         * previous online/offline look.
         */
        private void updateDevice(boolean isEditor,DeviceData item){

            if(isEditor){
                deviceActionBtn.setVisibility(View.GONE);
                ivSelect.setVisibility(View.VISIBLE);
            }else{
                deviceActionBtn.setVisibility(View.VISIBLE);
                ivSelect.setVisibility(View.GONE);
            }

            // This is null when the device has no parseable switch property, which hides the
            // action button in the online and status-3 branches.
            Integer status = judgeDeviceStatus(item.getPropertyList());

            // The device counts as online when its status is 1, or it is locally online, or it was
            // seen in a BLE scan. For example, with switch value 1 and a non-NET_BT network
            // outside editor mode, the button is shown, selected and tinted; with value 0 it is
            // shown, unselected and untinted.
            if(item.getStatus()==1 || item.isLocalOnline() || item.isBleScan()){
                if(status!=null) {
                    if(item.getNetType().equalsIgnoreCase("NET_BT")){
                        deviceActionBtn.setVisibility(View.GONE);
                    } else {
                        // In editor mode the first step already hid the button, so it stays hidden
                        // here.
                        if (!isEditor) {
                            deviceActionBtn.setVisibility(View.VISIBLE);
                            ivAction.setEnabled(true);
                            if(status == 0){
                                deviceActionBtn.setSelected(false);
                                ivAction.setSelected(false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ivAction.setImageTintList(null);
                                }
                            }else{
                                deviceActionBtn.setSelected(true);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                                }

                                ivAction.setSelected(true);
                            }
                        }


                    }
                }else{
                    deviceActionBtn.setVisibility(View.GONE);
                }

                deviceOnline();

            }else if(item.getStatus() == 3){
                if(status!=null) {
                    if(item.getNetType().equalsIgnoreCase("NET_BT")){

                        deviceActionBtn.setVisibility(View.GONE);
                    } else {
                        if (!isEditor) {
                            deviceActionBtn.setVisibility(View.VISIBLE);
                            deviceActionBtn.setSelected(false);
                            ivAction.setSelected(false);
                            ivAction.setEnabled(false);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ivAction.setImageTintList(null);
                            }
                        }
                    }
                }else{
                    deviceActionBtn.setVisibility(View.GONE);
                }

                deviceOffLine();
            }else if(item.getStatus()==0||item.getStatus()==8) {

                deviceActionBtn.setVisibility(View.GONE);
                deviceOffLine();

            }
        }



        /**
         * Binds the logo, the name, the combo indicator (type 1 shows a static wifi icon, type 2
         * shows the tinted connect animation, other types hide it), the room name and the beta
         * badge. It then calls updateDevice and finishes the editor-mode selection box and edit
         * animation.
         */
        @Override
        public void convert(DeviceData deviceData) {
            if (deviceData instanceof DeviceData) {
                DeviceData item = deviceData;
                DeviceCommonUtil.showDeviceImage(ivDeviceLogo, item.getProductImage());
                // An empty nickname falls back to the product name.
                tvDeviceName.setText(TextUtils.isEmpty(item.getNickName()) ? item.getProductName() : item.getNickName());
                if (item.getCombleDeviceType() == 1) {
                    combloitemView.setVisibility(View.VISIBLE);
                    deviceCombloBleView.setImageResource(R.drawable.ic_ilop_comblo_wifi_no);
                    deviceCombloBleView.setVisibility(View.VISIBLE);
                    combloAnimDoingView.clearAnimation();
                    combloAnimView.setVisibility(View.GONE);
                    combloAnimDoingView.setVisibility(View.GONE);

                } else if (item.getCombleDeviceType() == 2) {
                    deviceCombloBleView.setVisibility(View.GONE);
                    combloitemView.setVisibility(View.VISIBLE);

                    combloAnimDoingView.clearAnimation();
                    combloAnimView.setVisibility(View.VISIBLE);
                    combloAnimDoingView.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        combloAnimDoingView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        combloAnimView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }

                    AnimManager.setDeviceConnectAnimation(combloAnimDoingView);
                } else {
                    combloitemView.setVisibility(View.GONE);
                    combloAnimDoingView.clearAnimation();
                }


                // List mode hides the room name when it is empty, while block mode keeps the view
                // and sets empty text.
                if(uiType==UI_TYPE_LIST) {

                    if (!TextUtils.isEmpty(item.getRoomName())) {
                        tvRoomName.setText(item.getRoomName());
                        tvRoomName.setVisibility(View.VISIBLE);
                    } else {
                        tvRoomName.setVisibility(View.GONE);
                    }
                }else if(uiType==UI_TYPE_BLOCK){

                    if (!TextUtils.isEmpty(item.getRoomName())) {
                        tvRoomName.setText(item.getRoomName());
                    } else {
                        tvRoomName.setText("");
                    }

                    if (deviceBetaView != null) {
                        // In block mode the badge is visible only for virtual thing types and
                        // otherwise INVISIBLE, so it still takes up space.
                        if (DeviceCommonUtil.isVirtual(item.getThingType())) {
                            deviceBetaView.setVisibility(View.VISIBLE);
                        } else {
                            deviceBetaView.setVisibility(View.INVISIBLE);
                        }
                    }

                }

                updateDevice(isEditor,item);

                //可编辑状态显示选择框
                if(isEditor){
                    ivSelect.setVisibility(View.VISIBLE);
                    // The box's selected state comes from the device's check flag; payloads can
                    // later flip it without a full rebind.
                    ivSelect.setSelected(item.isCheck());

                    if(ivSelect.isSelected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSelect.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        }
                    }else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSelect.setImageTintList(null);
                        }
                    }

                    // Starts the edit animation during the bind itself; onViewAttachedToWindow
                    // then skips the row because an animation is already set.
                    if(uiType==UI_TYPE_BLOCK) {
                        ItemEditAnimLoadUtils.loadBlockItemEditAnim(getAdapterPosition(), itemView);
                    }else{
                        ItemEditAnimLoadUtils.loadListItemEditAnim(getAdapterPosition(), itemView);
                    }
                }else{
                    ivSelect.setVisibility(View.GONE);
                    // Outside editor mode any leftover edit animation is removed when a recycled
                    // row is bound again.
                    if (itemView.getAnimation() != null) {
                        itemView.clearAnimation();
                    }
                }

            }
        }
        /**
         * Returns the integer value of the first property whose identifier SwitchManager.hasSwitch
         * accepts. For example, "1" gives 1 and "true" gives null, because a parse failure returns
         * null without checking later properties. Null or empty lists, or lists with no switch
         * identifier, also give null.
         */
        public Integer judgeDeviceStatus(List<BaseDevicePropertyModel> propertyList) {

            if (null == propertyList || propertyList.size() == 0) {
                return null;
            }
            for (BaseDevicePropertyModel arr : propertyList) {
                Integer status;

                if(arr.getIdentifier() == null){
                    continue;
                }
                if (SwitchManager.hasSwitch(arr.getIdentifier())) {


                    try {
                        status = Integer.parseInt(arr.getValue());
                        com.aliyun.iot.aep.sdk.log.ALog.d("UserHomeDeviceSectionAdapter", "judgeDeviceStatus status:"+ status +" arr.identifier:"+arr.getIdentifier());
                        return status;

                    } catch (Exception e) {
                    }
                    return null;
                }


            }
            return null;
        }

    }

    /**
     *  base device
     */
    public abstract class BaseDeviceViewHolder extends BaseViewHolder {

        public BaseDeviceViewHolder(View view) {
            super(view);
        }

        /**
         * Each subclass fills its row from one device; the placeholder is passed null.
         */
        public abstract void convert(DeviceData deviceData);

        /**
         * Sets the selected state of a child view, and does nothing if the view has no child with
         * that id.
         */
        public void setSelect(int id, boolean select) {
            View v = itemView.findViewById(id);
            if (v != null) {
                v.setSelected(select);
            }
        }
    }

}
