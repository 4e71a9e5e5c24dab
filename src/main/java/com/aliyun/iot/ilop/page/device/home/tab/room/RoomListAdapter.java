/*
 * Binds a list of rooms to a RecyclerView with three row kinds. A placeholder row appears when
 * there is no data, an add-room entry is used for a room whose id is empty, and normal room rows
 * handle everything else. The isEditor flag switches every row between two modes. In edit mode,
 * room rows show a check button and a looping edit animation and hide their switches, and the add
 * entry is hidden. Check state can be changed without a full rebind by sending payload_check or
 * payload_dicheck through a partial notify. Room rows also register for drag through the
 * DraggableController and report taps on their switch and check buttons.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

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
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.RoomImgLoadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;

import java.util.List;

import com.bumptech.glide.Glide;

public class RoomListAdapter extends BaseQuickAdapter<RoomData, BaseViewHolder> {
    /**
     * These payload strings are read by convertPayloads to select or clear a row's check button
     * without rebinding the whole row.
     */
    public static final String payload_check = "payload_check";
    public static final String payload_dicheck = "payload_dicheck";
    /**
     * ITEM_TYPE_EMPTY is never returned by getDefItemViewType. It comes from getItemViewType, and
     * only when the data list is null or empty.
     */
    public static final int ITEM_TYPE_EMPTY = 1;
    public static final int ITEM_TYPE_ADD = 2;
    public static final int ITEM_TYPE_ROOM = 3;
    /**
     * The caller flips this flag and must rebind rows to apply it. setEditor does not refresh
     * anything itself.
     */
    public boolean isEditor = false;

    public DraggableController draggableController;

    public RoomListAdapter(List<RoomData> data) {
        super(R.layout.room_list_item_layout, data);
        draggableController = new DraggableController(this);
    }

    @Override
    public int getDefItemViewType(int position) {
        RoomData roomData = getData().get(position);
        // A room with a null or empty id is treated as the add-room entry rather than a real room.
        if (TextUtils.isEmpty(roomData.getRoomId())) {
            return ITEM_TYPE_ADD;
        } else {
            return ITEM_TYPE_ROOM;
        }
    }

    public DraggableController getDraggableController() {
        return draggableController;
    }

    @Override
    public int getItemCount() {
        // With no data, one row is reported so the placeholder can appear. getItemViewType gives
        // that row ITEM_TYPE_EMPTY, and onBindViewHolder binds it without an item.
        if ((getData() == null) || (getData().size() == 0)) {
            return 1;
        }
        return super.getItemCount();
    }


    @Override
    public int getItemViewType(int position) {
        if ((getData() == null) || (getData().size() == 0)) {
            return ITEM_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    /**
     * Only RoomItemViewHolder rows get drag setup and click listeners, so only real rooms can be
     * dragged or tapped. The add entry only updates its visibility.
     */
    @Override
    public void convert(BaseViewHolder holder, RoomData item) {
        //设置拖拽动效
        if (!(holder instanceof RoomItemViewHolder)) {
            //只有房间可以拖拽
            if (holder instanceof AddRoomViewHolder) {
                ((AddRoomViewHolder) holder).convert(item);
            }
            return;
        }
        draggableController.initView(holder);
        // Registering these child ids routes taps on the on, off and check buttons to the
        // adapter's child-click listener.
        holder.addOnClickListener(R.id.room_switch_on_btn, R.id.room_switch_off_btn, R.id.room_list_check_btn);
        ((RoomItemViewHolder) holder).convert(item);
    }

    @Override
    public void convertPayloads(BaseViewHolder helper, final RoomData item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the first payload is examined. Any value other than the two constants leaves the
        // row as the superclass call left it.
        if (payloads.get(0).toString().equals(payload_check)) {
            if (helper instanceof RoomItemViewHolder) {
                ((RoomItemViewHolder) helper).checkBtn.setSelected(true);
                // setImageTintList exists only from Lollipop onward. Older devices get the
                // selected state without the highlight tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RoomItemViewHolder) helper).checkBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }
        } else if (payloads.get(0).toString().equals(payload_dicheck)) {
            if (helper instanceof RoomItemViewHolder) {
                ((RoomItemViewHolder) helper).checkBtn.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    ((RoomItemViewHolder) helper).checkBtn.setImageTintList(null);
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The placeholder is bound with a null item and bypasses the superclass, which would look
        // up an item at this position in an empty list.
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).convert(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Creates the holder for the given view type.
     *
     * @param parent   ViewGroup
     * @param viewType viewType
     * @return a View Holder object
     */
    @Override
    public BaseRoomItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Matches the type values: EMPTY gets the placeholder layout, ADD gets the add-room
        // layout, and every other type gets a room row.
        if (viewType == ITEM_TYPE_EMPTY) {
            return new EmptyViewHolder(getItemView(R.layout.device_list_view_home_empty, parent));
        } else if (viewType == ITEM_TYPE_ADD) {
            return new AddRoomViewHolder(getItemView(R.layout.room_lit_item_type_add_layout, parent));
        } else {
            return new RoomItemViewHolder(getItemView(R.layout.room_list_item_layout, parent));
        }
    }


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!(holder instanceof RoomItemViewHolder)) {
            return;
        }
        // Recycled room rows lose their animation while off screen. In edit mode the animation is
        // restarted on attach if none is running, using the row's adapter position.
        if ((holder.itemView != null) && (isEditor)) {
            if (holder.itemView.getAnimation() == null) {
                ALog.d("TabFragment-Room", "add anim");
                ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (!(holder instanceof RoomItemViewHolder)) {
            return;
        }

        // Clears the edit animation when a room row leaves the screen in edit mode.
        if ((holder.itemView != null) && (isEditor)) {
            if (holder.itemView.getAnimation() != null) {
                ALog.d("TabFragment-Room", "clear anim");
                holder.itemView.clearAnimation();
            }

        }
    }

    public class AddRoomViewHolder extends BaseRoomItemViewHolder {
        public AddRoomViewHolder(View view) {
            super(view);
        }

        @Override
        public void convert(RoomData item) {
            // The add entry is hidden in edit mode and shown otherwise.
            if (isEditor) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class EmptyViewHolder extends BaseRoomItemViewHolder {

        public ImageView emptyImagView;
        public TextView emptyTv;
        public int totalScrollRange;
        public ImageView ivAdd;
        public AppBarLayout appBarLayout;

        public EmptyViewHolder(View view) {
            super(view);
            emptyImagView = (ImageView) view.findViewById(R.id.empty_img_iv);
            emptyTv = (TextView) view.findViewById(R.id.empty_des_tv);
            Glide.with(itemView).load(Integer.valueOf(R.drawable.empty_room_img)).into(emptyImagView);
            emptyTv.setText(AApplication.getInstance().getText(R.string.no_room_please_add));
        }

        @Override
        public void convert(RoomData item) {
            Context context = itemView.getContext();
            // The app bar is looked up through the hosting activity's window. If the lookup
            // throws, the exception is printed and appBarLayout keeps its earlier value.
            if (context instanceof Activity) {
                try {
                    appBarLayout = (AppBarLayout) ((Activity) context).getWindow().getDecorView().findViewById(R.id.app_bar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (appBarLayout != null) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The full-size placeholder is given a bottom margin equal to the app bar's scroll
                // range. For example, with a 180 px range the placeholder ends 180 px above the
                // bottom of the list.
                layoutParams.bottomMargin = totalScrollRange;
            }
            ivAdd = (ImageView) itemView.findViewById(R.id.empty_add_btn);
            // The add icon is tinted with the action colour only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ivAdd.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

    }

    public class RoomItemViewHolder extends BaseRoomItemViewHolder {
        public ImageView roomBgIv;
        public TextView roomNameTv;
        public TextView roomDeviceOnlineTv;

        public ImageView checkBtn;
        public ImageView mcIv;
        public View swtichRootView;

        public RoomItemViewHolder(View view) {
            super(view);
            roomBgIv = (ImageView) view.findViewById(R.id.room_item_bg_iv);
            roomNameTv = (TextView) view.findViewById(R.id.room_item_name_tv);
            roomDeviceOnlineTv = (TextView) view.findViewById(R.id.room_device_online_tv);
            checkBtn = (ImageView) view.findViewById(R.id.room_list_check_btn);
            mcIv = (ImageView) view.findViewById(R.id.room_car_mc_img_iv);
            swtichRootView = view.findViewById(R.id.room_car_swtic_root_view);
        }

        @Override
        public void convert(final RoomData item) {
            roomNameTv.setText(item.getName());

            RoomImgLoadUtils.loadRoomImageSmall(roomBgIv, item.getBackgroudImage());

            // In edit mode the check button shows the room's isCheck state, tinted when selected,
            // and the switches are hidden.
            if (isEditor) {
                checkBtn.setVisibility(View.VISIBLE);
                checkBtn.setSelected(item.isCheck());
                if (checkBtn.isSelected()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkBtn.setImageTintList(null);
                    }
                }
                swtichRootView.setVisibility(View.GONE);
                // The animation index comes from the item's position in the data list, found with
                // indexOf.
                ItemEditAnimLoadUtils.loadListItemEditAnim(getData().indexOf(item), itemView);
            } else {
                if (itemView.getAnimation() != null) {
                    itemView.clearAnimation();
                }
                checkBtn.setVisibility(View.GONE);

                // Outside edit mode the on and off switches appear only for rooms with at least
                // one device. A count of zero hides them.
                if(item.getDeviceCnt() > 0 ){
                    swtichRootView.setVisibility(View.VISIBLE);
                }else {
                    swtichRootView.setVisibility(View.GONE);
                }
            }

            // The count is inserted into the device_devices_num format string. For example, a room
            // with 3 devices shows that string with 3 filled in.
            String roomDeviceStr  = String.format(AApplication.getInstance().getString(R.string.device_devices_num),item.getDeviceCnt());
            this.roomDeviceOnlineTv.setText(roomDeviceStr);
        }
    }

    /**
     * Gives every row holder a convert(RoomData) method, so the adapter can bind each row kind
     * through its own holder.
     */
    public abstract class BaseRoomItemViewHolder extends BaseViewHolder {
        public BaseRoomItemViewHolder(View view) {
            super(view);
        }

        public abstract void convert(RoomData item);
    }
}
