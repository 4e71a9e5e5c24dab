/*
 * Drives a RecyclerView of device-group (room) cards on top of BaseQuickAdapter. It can also show
 * an "add group" card and, when the data list is null or empty, a single empty-state card.
 * getItemCount and getItemViewType force that one empty item; onCreateDefViewHolder picks a holder
 * and layout per view type, and convert hands each item to its holder's own convert. The public
 * isEditor flag is shared by every holder: it switches rows between selection mode and switch
 * mode, and decides whether the attach and detach callbacks start or stop the shake animation.
 * convertPayloads redraws only the selection icon, and the click listeners are stored through
 * setters.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.SubListView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;

import java.util.List;

import com.bumptech.glide.Glide;

public class DeviceGroupAdapter extends BaseQuickAdapter<DeviceGroup, BaseViewHolder> {

    /**
     * Returned by getItemViewType whenever the data list is null or empty, and getItemCount then
     * reports exactly one item.
     */
    public static final int ITEM_TYPE_EMPTY = 0x01; // 全屋的空布局,只有一个item

    /**
     * Chosen by getDefItemViewType for entries whose getGroupItemData() is null.
     */
    public static final int ITEM_TYPE_ADD = 0x02; // 添加设备组

    /**
     * Chosen for every entry that carries group data; these rows get the full room card.
     */
    public static final int ITEM_TYPE_ROOM = 0x03; // 房间item

    /**
     * convertPayloads compares this text against the toString() of the first payload to paint the
     * checked icon without a full rebind.
     */
    public static final String payload_check = "payload_check";

    /**
     * Matched the same way as payload_check, but it restores the unchecked icon and removes the
     * tint.
     */
    public static final String payload_dicheck = "payload_dicheck";

    /**
     * Read at bind time and in attach/detach. setEditor only assigns it, so rows already on screen
     * keep their old look until the caller triggers a rebind.
     */
    public boolean isEditor = false;

    /**
     * Built in the constructor around this adapter; convert calls initView on each room holder so
     * the card can take part in dragging.
     */
    public DraggableController draggableController;

    public View.OnLongClickListener onEditLongListener;

    public View.OnClickListener mAddDeviceClickListener;

    /**
     * Passed to each expanded card's SubDeviceAdapter together with that card's adapter position.
     */
    public View.OnClickListener mEditGroup;

    public View.OnClickListener onSwitchClickListener;

    public View.OnClickListener mOpenDeviceGroup;

    public View.OnClickListener mOpenDeviceGroupPlane;


    public void setOpenDeviceGroupPlane(View.OnClickListener mOpenDeviceGroupPlane) {
        this.mOpenDeviceGroupPlane = mOpenDeviceGroupPlane;
    }

    public void setOpenDeviceGroup(View.OnClickListener mOpenDeviceGroup) {
        this.mOpenDeviceGroup = mOpenDeviceGroup;
    }

    public void setOnSwitchClickListener(View.OnClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    public void setEditGroup(View.OnClickListener mEditGroup) {
        this.mEditGroup = mEditGroup;
    }

    public void setOnEditLongListener(View.OnLongClickListener onEditLongListener) {
        this.onEditLongListener = onEditLongListener;
    }

    public void setAddDeviceGroupListener(View.OnClickListener mAddDeviceClickListener) {
        this.mAddDeviceClickListener = mAddDeviceClickListener;
    }

    /**
     * The room layout is only the default handed to the base class; onCreateDefViewHolder inflates
     * its own layout for each view type.
     */
    public DeviceGroupAdapter(List<DeviceGroup> data) {
        super(R.layout.device_group_list_item_layout, data);
        draggableController = new DraggableController(this);
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Only reached for a non-empty list, because getItemViewType answers ITEM_TYPE_EMPTY before
     * delegating here.
     */
    @Override
    public int getDefItemViewType(int position) {
        if (getData().get(position).getGroupItemData() == null) {
            return ITEM_TYPE_ADD;
        }
        return ITEM_TYPE_ROOM;
    }


    public DraggableController getDraggableController() {
        return draggableController;
    }

    /**
     * Reports one row for a null or empty list so the empty card can appear; otherwise the base
     * class count is used.
     */
    @Override
    public int getItemCount() {
        if (getData() == null || getData().size() == 0) {
            return 1;
        }
        return super.getItemCount();
    }

    /**
     * With no data, the only position (0) maps to ITEM_TYPE_EMPTY, and onCreateDefViewHolder turns
     * that into an EmptyViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (getData() == null || getData().size() == 0) {
            return ITEM_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    /**
     * Dispatches on the holder class. EmptyViewHolder never arrives here because onBindViewHolder
     * binds it directly. addOnClickListener registers the child ids so the base adapter's
     * child-click callback fires for the switch, open and add areas.
     */
    @Override
    public void convert(BaseViewHolder helper, DeviceGroup item) {
        if (helper instanceof DeviceGroupItemViewHolder) {
            draggableController.initView(helper);
            ((BaseDeviceGroupItemViewHolder) helper).convert(item);
            helper.addOnClickListener(R.id.ll_device_group_switch, R.id.ll_open_group);
        } else if (helper instanceof AddDeviceGroupViewHolder) {
            ((AddDeviceGroupViewHolder) helper).convert(item);
            helper.addOnClickListener(R.id.tv_add);
        }
    }

    /**
     * Only the first payload is inspected, so the list must hold at least one element or get(0)
     * throws. Payloads that match neither constant leave the row unchanged.
     */
    @Override
    public void convertPayloads(BaseViewHolder holder, DeviceGroup item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        if (payloads.get(0).toString().equals(payload_check)) {
            if (holder instanceof DeviceGroupItemViewHolder) {
                DeviceGroupItemViewHolder deviceGroupItemViewHolder = (DeviceGroupItemViewHolder) holder;
                deviceGroupItemViewHolder.mSelectedImg.setImageResource(R.drawable.ic_room_card_check);
                // setImageTintList exists from API 21 (Lollipop); on older devices the checked
                // icon keeps its own colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deviceGroupItemViewHolder.mSelectedImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }

        } else if (payloads.get(0).toString().equals(payload_dicheck)) {
            if (holder instanceof DeviceGroupItemViewHolder) {
                DeviceGroupItemViewHolder holder1 = (DeviceGroupItemViewHolder) holder;
                holder1.mSelectedImg.setImageResource(R.drawable.device_no_selected);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder1.mSelectedImg.setImageTintList(null);
                }
            }
        }
    }

    /**
     * The empty card has no backing entry at position 0, so it is bound with a null item instead
     * of going through super, which looks the item up in the data list.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).convert(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Any type other than EMPTY or ADD falls through to the room card, so ITEM_TYPE_ROOM is not
     * tested explicitly.
     */
    @Override
    public BaseDeviceGroupItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            return new EmptyViewHolder(getItemView(R.layout.device_list_view_home_empty, parent));
        } else if (viewType == ITEM_TYPE_ADD) {
            return new AddDeviceGroupViewHolder(getItemView(R.layout.device_group_item_type_add_layout, parent));
        } else {
            return new DeviceGroupItemViewHolder(getItemView(R.layout.device_group_list_item_layout, parent));
        }
    }

    /**
     * Restores the shake when a room card scrolls back in during edit mode. The getAnimation()
     * null check avoids restarting an animation that is already running.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof DeviceGroupItemViewHolder) {
            View v = holder.itemView;
            if (v != null && isEditor && v.getAnimation() == null) {
                ALog.d(TAG, "add anim");
                //进入编辑状态的抖动和禁止动画
                ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
            }
        }
    }

    /**
     * Clears the animation of room cards leaving the window in edit mode, so a recycled view does
     * not carry a stale shake into another position.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof DeviceGroupItemViewHolder) {
            View v = holder.itemView;
            if (v != null && isEditor && v.getAnimation() != null) {
                ALog.d(TAG, "clear anim");
                //清除刷新动画,防止错乱
                holder.itemView.clearAnimation();
            }
        }
    }

    /**
     * Gives every holder a convert(DeviceGroup), so the adapter can bind the empty, add and room
     * holders through one call.
     */
    public abstract class BaseDeviceGroupItemViewHolder extends BaseViewHolder {

        public BaseDeviceGroupItemViewHolder(View view) {
            super(view);
        }

        abstract public void convert(DeviceGroup item);
    }

    public class DeviceGroupItemViewHolder extends BaseDeviceGroupItemViewHolder {
        public TextView mDeviceGroupNameText;
        public TextView mDeviceOnLineNum;
        public ImageView mDeviceGroupImg;
        public ImageView mDeviceOpenGroupImg;
        public SubListView mSubListView;
        public View mViewPartingLine;
        public ImageView mSelectedImg;
        public LinearLayout mDeviceGroupSwitchLine;
        public ImageView mDeviceGroupSwitchImg;
        public LinearLayout mDeviceOpenGroupLl;
        public LinearLayout mSwitchOpenLL;
        public View mViewLine;

        /**
         * Looks up all child views once per holder; convert then only updates their content.
         */
        public DeviceGroupItemViewHolder(View itemView) {
            super(itemView);
            mDeviceGroupImg = itemView.findViewById(R.id.iv_device_group_img);
            mViewPartingLine = itemView.findViewById(R.id.iv_parting_line);
            mDeviceGroupNameText = itemView.findViewById(R.id.tv_device_group_name);
            mDeviceOnLineNum = itemView.findViewById(R.id.tv_device_online_num);
            mDeviceGroupSwitchLine = itemView.findViewById(R.id.ll_device_group_switch);
            mDeviceGroupSwitchImg = itemView.findViewById(R.id.iv_device_group_switch);
            mDeviceOpenGroupLl = itemView.findViewById(R.id.ll_open_group);
            mDeviceOpenGroupImg = itemView.findViewById(R.id.iv_ll_open_group);
            mSubListView = itemView.findViewById(R.id.lv_sub_device);
            mSwitchOpenLL = itemView.findViewById(R.id.ll_switch_open);
            mSelectedImg = itemView.findViewById(R.id.iv_selected);
            mViewLine = itemView.findViewById(R.id.view_line);
        }

        /**
         * Fills in name, image and online count, then the expand state, then either edit mode
         * (selection icon, greying) or normal mode (switch icon). Every visibility, alpha and
         * colour is set in both branches, so a recycled view never keeps another row's state.
         */
        @Override
        public void convert(DeviceGroup item) {
            item.getDeviceData();
            mDeviceGroupNameText.setText(item.getGroupItemData().getName());
            DeviceCommonUtil.showDeviceImage(mDeviceGroupImg, item.getGroupItemData().getProductImage());
            // With 3 of 5 devices online this shows "3/5 " followed by the home_online string.
            mDeviceOnLineNum.setText(item.getGroupItemData().getDeviceOnlineCnt() + "/" + item.getGroupItemData().getDeviceCnt() + " " + mContext.getResources().getString(R.string.home_online));
            if (item.isAlreayOpen()) {
                mDeviceOpenGroupImg.setBackgroundResource(R.drawable.device_group_up_arrow);
                mSubListView.setVisibility(View.VISIBLE);
                // A new SubDeviceAdapter is built on every bind of an expanded card, so the sub
                // list always reflects the current item.
                SubDeviceAdapter adapter = new SubDeviceAdapter(mContext, item);
                mSubListView.setAdapter(adapter);
                mViewPartingLine.setVisibility(View.VISIBLE);
                adapter.setEditGroupClick(getAdapterPosition(), mEditGroup);
            } else {
                mDeviceOpenGroupImg.setBackgroundResource(R.drawable.device_group_down_arrow);
                mSubListView.setVisibility(View.GONE);
                mViewPartingLine.setVisibility(View.GONE);
            }
            // Computed before the mode branch, but only the normal-mode branch reads it.
            Integer status = judgeDeviceStatus(item.getGroupItemData().getPropertyList());
            // Edit mode hides the whole switch area and shows the selection icon instead.
            if (isEditor) {
                mSwitchOpenLL.setVisibility(View.GONE);
                mSelectedImg.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    mSelectedImg.setImageResource(R.drawable.ic_room_card_check);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSelectedImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                } else {
                    mSelectedImg.setImageResource(R.drawable.device_no_selected);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSelectedImg.setImageTintList(null);
                    }
                }
                //房间开关状态无效,或者房间没有在线设备 置灰色
                if ((!TextUtils.isEmpty(item.getGroupItemData().getControlGroupStatus()) && item.getGroupItemData().getControlGroupStatus().equals("INVALID")) || item.getGroupItemData().getDeviceOnlineCnt() == 0) {
                    mDeviceGroupImg.setAlpha(0.4f);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                } else {
                    mDeviceGroupImg.setAlpha(1.0f);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
                }
                // The animation index comes from the item's place in the data list, not from
                // getAdapterPosition().
                ItemEditAnimLoadUtils.loadListItemEditAnim(DeviceGroupAdapter.this.getData().indexOf(item), itemView);
            } else {
                // Normal mode stops any shake left over from edit mode before showing the switch
                // area.
                if (itemView.getAnimation() != null) {
                    itemView.clearAnimation();
                }
                mSwitchOpenLL.setVisibility(View.VISIBLE);
                mSelectedImg.setVisibility(View.GONE);
                // An "INVALID" status greys the card. If a switch property exists, it shows the
                // disabled switch icon on a disabled container; otherwise the switch and its
                // divider are hidden.
                if (!TextUtils.isEmpty(item.getGroupItemData().getControlGroupStatus()) && item.getGroupItemData().getControlGroupStatus().equals("INVALID")) {
                    mDeviceGroupImg.setAlpha(0.4f);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    if (status != null) {
                        mDeviceGroupSwitchLine.setVisibility(View.VISIBLE);
                        mDeviceGroupSwitchImg.setImageResource(R.drawable.switch_en_icon);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mDeviceGroupSwitchImg.setImageTintList(null);
                        }
                        mDeviceGroupSwitchLine.setEnabled(false);
                        mViewLine.setVisibility(View.VISIBLE);
                    } else {
                        mDeviceGroupSwitchLine.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                    }
                } else {
                    // For a valid group, a status of 0 shows the off icon. Any other parsed
                    // number, such as 1 or 2, shows the tinted on icon.
                    if (status != null) {
                        mDeviceGroupSwitchLine.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                        mDeviceGroupSwitchLine.setEnabled(true);
                        if (status == 0) {
                            mDeviceGroupSwitchImg.setImageResource(R.drawable.switch_off_icon);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mDeviceGroupSwitchImg.setImageTintList(null);
                            }
                        } else {
                            mDeviceGroupSwitchImg.setImageResource(R.drawable.switch_on_icon);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mDeviceGroupSwitchImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                            }
                        }
                    } else {
                        mDeviceGroupSwitchLine.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                    }
                    // Zero online devices greys the card and overrides the on/off icon with the
                    // disabled icon. The container keeps the enabled state set above, so clicks
                    // still reach it.
                    if (item.getGroupItemData().getDeviceOnlineCnt() == 0) {
                        mDeviceGroupImg.setAlpha(0.4f);
                        mDeviceGroupSwitchImg.setImageResource(R.drawable.switch_en_icon);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mDeviceGroupSwitchImg.setImageTintList(null);
                        }
                        mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                        mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    } else {
                        mDeviceGroupImg.setAlpha(1.0f);
                        mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                        mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
                    }
                }
            }
        }

        /**
         * Walks the properties in order; the first one whose identifier SwitchManager.hasSwitch
         * accepts decides the result. Its value is parsed as an int (for example "1" gives 1), and
         * a value that fails to parse, such as "true", gives null instead of moving to the next
         * property. A null list, an empty list or no switch property also gives null.
         */
        public Integer judgeDeviceStatus(List<BaseDevicePropertyModel> list) {
            if (list == null || list.isEmpty()) return null;
            for (BaseDevicePropertyModel arr : list) {
                if (arr.getIdentifier() != null && SwitchManager.hasSwitch(arr.getIdentifier())) {
                    try {
                        Integer status = Integer.parseInt(arr.getValue());
                        com.aliyun.iot.aep.sdk.log.ALog.d(TAG, "judgeDeviceStatus status:" + status + " arr.identifier:" + arr.getIdentifier());
                        return status;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    //无房间空布局
    public class EmptyViewHolder extends BaseDeviceGroupItemViewHolder {

        public TextView emptyTv;
        public ImageView emptyImageBtn;
        public ImageView emptyImagView;
        public AppBarLayout appBarLayout;
        /**
         * Copied from the app bar on each bind and used as the empty card's bottom margin.
         */
        public int totalScrollRange;

        /**
         * Tint, illustration and text never change between binds, so they are set once here; Glide
         * loads the drawable through the application context.
         */
        public EmptyViewHolder(View v) {
            super(v);
            emptyImagView = v.findViewById(R.id.empty_img_iv);
            emptyTv = v.findViewById(R.id.empty_des_tv);
            emptyImageBtn = v.findViewById(R.id.empty_add_btn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                emptyImageBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }

            Glide.with(AApplication.getInstance().getApplicationContext()).load(Integer.valueOf(R.drawable.empty_device_group_img)).into(emptyImagView);
            emptyTv.setText(AApplication.getInstance().getText(R.string.no_group_please_add));
        }

        /**
         * Finds the view with id app_bar in the host activity's window. If it is found, the card
         * is stretched to match its parent with a bottom margin equal to the bar's total scroll
         * range. The lookup is skipped when the view's context is not an Activity. A bar found on
         * an earlier bind stays cached in the field.
         */
        @Override
        public void convert(DeviceGroup item) {
            final Context context = itemView.getContext();
            if (context instanceof Activity) {
                try {
                    appBarLayout = ((Activity) context).getWindow().getDecorView().findViewById(R.id.app_bar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (appBarLayout != null) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
                // The cast assumes the card sits directly in a RecyclerView, whose layout params
                // carry margins.
                ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.bottomMargin = totalScrollRange;
            }
        }
    }

    /**
     * Holds the "add group" card, whose label is hidden while the list is in edit mode.
     */
    public class AddDeviceGroupViewHolder extends BaseDeviceGroupItemViewHolder {
        public TextView mAddDeviceGroupText;

        /**
         * The label text is set once here; convert only toggles its visibility.
         */
        public AddDeviceGroupViewHolder(View itemView) {
            super(itemView);
            mAddDeviceGroupText = itemView.findViewById(R.id.tv_add);
            mAddDeviceGroupText.setText(mContext.getResources().getString(R.string.home_group_add));
        }

        /**
         * Hides the add label in edit mode and shows it otherwise, following isEditor at bind
         * time.
         */
        @Override
        public void convert(DeviceGroup item) {
            if (isEditor) {
                mAddDeviceGroupText.setVisibility(View.GONE);
            } else {
                mAddDeviceGroupText.setVisibility(View.VISIBLE);
            }
        }

    }
}
