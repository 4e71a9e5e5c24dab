/*
 * Bottom-anchored screen for building a device group: the user names the group in a list header,
 * taps rows to add or remove devices, drags added devices into order, then saves. onCreate sizes
 * the window, reads the intent extras and builds a GroupCreatePresenter before initView wires the
 * adapter, header, row clicks and drag helper, because initView reads the presenter's list and
 * name. Row taps go to the presenter, after a Bluetooth check and a querDeviceIsComble query for
 * additions, and the presenter answers through updateDevices. Saving runs through presenter.save()
 * from the OK button or the exit dialog, and saveSuccess posts an UpdateGroupMessage and closes.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;
import com.aliyun.iot.ilop.page.device.group.data.UpdateGroupMessage;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

public class GroupCreateActivity extends BaseActivity implements GroupCreateContract.View, View.OnClickListener {
    public static final String TAG = GroupCreateActivity.class.getSimpleName();
    public static final String CODE = "device/groupCreate";

    public ImageView mCancle;
    public EditText groupNameTv;
    public ImageView mOk;
    public GroupCreateContract.Presenter presenter;
    public String groupId;
    public String homeId;
    public RefreshRecycleViewLayout refreshLayout;
    public DeviceAdapter deviceAdapter;
    public RecyclerView recyclerView;
    public View mDragView;

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    public boolean isChenge = false;

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(GroupCreateActivity.this, true);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(AApplication.getInstance(), msg).show();
    }

    @Override
    public void updateDevices() {
        // Replaces the adapter's rows with the presenter's current list, so every add or remove is
        // rendered from the presenter's data rather than patched row by row.
        deviceAdapter.setNewData(presenter.getData());
        refreshLayout.loadMoreComplete();
    }

    @Override
    public void initView() {
        // Needs refreshLayout, recyclerView and presenter already set, which onCreate does before
        // calling this.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(R.layout.device_add_device_group_item, presenter.getData());
        refreshLayout.setAdapter(deviceAdapter);
        // The throwaway LinearLayout only lets the header's layout params resolve; with
        // attachToRoot false the view stays detached until addHeaderView makes it the adapter's
        // first row.
        View view = LayoutInflater.from(this).inflate(R.layout.device_group_create_header, new LinearLayout(this), false);
        groupNameTv = view.findViewById(R.id.ed_device_group_name);
        mDragView = view.findViewById(R.id.view_drag);
        groupNameTv.setText(presenter.getGroupName());
        if (!TextUtils.isEmpty(presenter.getGroupName()) && presenter.getGroupName().length() != 0) {
            // Puts the cursor after the prefilled name so typing continues from its end.
            groupNameTv.setSelection(presenter.getGroupName().length());
        }
        groupNameTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus switches mDragView between the two component colors, giving the name field
                // a visible focused state.
                if (hasFocus) {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_666666));
                } else {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_1A666666));
                }
            }
        });
        // The header shifts every adapter position by getHeaderLayoutCount(), which the drag code
        // subtracts back out.
        deviceAdapter.addHeaderView(view);
        refreshLayout.setEnableLoadMore(false);
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row toggles it: an added device is removed, any other device is
                // checked before being added.
                final GroupDeviceItem itemData = deviceAdapter.getData().get(position);
                final GroupDeviceItem.SimpleDeviceData t = itemData.t;
                if (t.isAdded) {
                    presenter.removeAddedDevice(t.getIotId());
                } else {
                    // NET_BT devices are refused with a toast; getNetType() must be non-null here
                    // since equals is called on it.
                    if ((t).getNetType().equals("NET_BT")) {
                        showToast(AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use));
                    } else {
                        // Other devices go through an asynchronous query whose results are run on
                        // the UI thread, since they show dialogs and toasts and change the
                        // presenter's list.
                        CombloAndBleQuerUtils.getInstance().querDeviceIsComble(itemData.t.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                            @Override
                            public void querSuccess(final int combleType, final String iotID) {
                                ThreadTools.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // combleType 1 opens the WiFi setting alert for iotID, 2
                                        // shows the TheCurrentDevice toast without adding, and any
                                        // other value adds the device.
                                        if (combleType == 1) {
                                            DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(GroupCreateActivity.this, iotID);

                                        } else if (combleType == 2) {
                                            showToast(AApplication.getInstance().getString(R.string.TheCurrentDevice));
                                        } else {
                                            presenter.addDevice(itemData.t.getIotId());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void querFail() {
                                ThreadTools.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed query does not block the device: it is added
                                        // just as for a combleType other than 1 or 2.
                                        presenter.addDevice(itemData.t.getIotId());
                                    }
                                });
                            }
                        });

                    }
                }
            }
        });
        DraggableController draggableController = deviceAdapter.getDraggableController();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Adapter positions include the header, so it is subtracted to index the data;
                // with one header, the first device at adapter position 1 maps to item 0. Any
                // position with no item, or whose device is not added, gets flags 0 and cannot be
                // dragged or swiped.
                int position = viewHolder.getAdapterPosition() - deviceAdapter.getHeaderLayoutCount();
                final GroupDeviceItem item = deviceAdapter.getItem(position);
                if (null == item || null == item.t || !item.t.isAdded) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                } else {
                    // Ordering needs at least two added devices; 3 is ItemTouchHelper UP (1) |
                    // DOWN (2), and swipe flags stay 0.
                    if (presenter.getAddDeviceCount() > 1) {
                        // 允许上下拖动
                        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
                    } else {
                        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    }
                }
            }
        };
        // These hooks do nothing; drag feedback comes from the DraggableController overrides in
        // DeviceAdapter.
        draggableController.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });

        // The helper is attached to recyclerView and also handed to enableDragItem, so drags
        // started from the toggle view reach the same callback.
        final ItemTouchHelper itemDragTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemDragTouchHelper.attachToRecyclerView(recyclerView);
        //设置滑动时为拖拽效果
        draggableController.enableDragItem(itemDragTouchHelper);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancle) {
            showExitDialog();
        } else if (v.getId() == R.id.iv_ok) {
            // The typed text is copied into the presenter before validating, so the checks and
            // save see the edited name, not the initial one.
            if (null != groupNameTv.getText()) {
                presenter.setGroupName(groupNameTv.getText().toString());
            }
            // An empty name shows a toast; a name over 60 characters returns with no message and
            // no save, e.g. a 61-character name leaves the screen as it is.
            if (TextUtils.isEmpty(presenter.getGroupName())) {
                showToast(AApplication.getInstance().getString(R.string.scene_input_cannot_be_empty));
                return;
            } else if (presenter.getGroupName().length() > 60) {
                //名称超过60个字符时不保存
                return;
            }

            presenter.save();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clears decor padding and sizes the window to full width and 93% of display height,
        // pinned to the bottom; a 2000 px tall display gives a 1860 px window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) ((double) getWindowManager().getDefaultDisplay().getHeight() * 0.93);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        String groupName = getIntent().getStringExtra("groupName");
        String pname = getIntent().getStringExtra("pname");
        groupId = getIntent().getStringExtra("groupId");
        homeId = getIntent().getStringExtra("homeId");
        String pk = getIntent().getStringExtra("pk");
        // The name given to the presenter is device_group_suffix formatted with the pname extra,
        // so the header opens with that text.
        groupName = String.format(AApplication.getInstance().getResources().getString(R.string.device_group_suffix), pname);
        // Built before setContentView and initView because initView reads the presenter's data and
        // group name.
        presenter = new GroupCreatePresenter(this, homeId, groupId, groupName, pk);
        setContentView(R.layout.device_group_create);
        initAppBar();
        setAppBarColorWhite();
        refreshLayout = (RefreshRecycleViewLayout) findViewById(R.id.refresh_layout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView = refreshLayout.getRecyclerView();
        recyclerView.setLayoutParams(layoutParams);
        // Pull-to-refresh is switched off; the layout only hosts the list.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));

        mCancle = (ImageView) findViewById(R.id.iv_cancle);

        mOk = (ImageView) findViewById(R.id.iv_ok);
        // setImageTintList exists from API 21 (Lollipop) on; older versions keep the untinted OK
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mOk.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }
        mOk.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        // Runs last, once refreshLayout, recyclerView and the click listeners exist.
        initView();
    }

    /**
     * 显示退出dialog
     */
    public void showExitDialog() {
        // Three choices: save-and-back copies the typed name and calls presenter.save() without
        // the emptiness and 60-character checks onClick applies, back closes without saving, and
        // cancel only dismisses the dialog.
        new LinkBottomDialog.Builder(this).setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips)).addItem(getResources().getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(GroupCreateActivity.this, R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(LinkBottomDialog dialog, String item, int index) {
                if (null != groupNameTv.getText()) {
                    presenter.setGroupName(groupNameTv.getText().toString());
                }
                presenter.save();
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
            @Override
            public void onClick(LinkBottomDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).setPositiveButtonColor(getResources().getColor(R.color.color_custom_action)).setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
            @Override
            public void onClick(LinkBottomDialog dialog) {
                dialog.dismiss();
            }
        }).setNegativeButtonColor(ContextCompat.getColor(GroupCreateActivity.this, R.color.color_custom_action)).create().show();
    }

    @Override
    public void saveSuccess() {
        // Announces the new group on the default EventBus with type "create" for any subscriber to
        // refresh, then closes the screen.
        UpdateGroupMessage message = new UpdateGroupMessage();
        message.type = "create";
        EventBus.getDefault().post(message);
        finish();
    }

    /**
     * Renders device rows and owns its own DraggableController, so drag callbacks can vibrate and
     * toggle each row's drag view.
     */
    public class DeviceAdapter extends BaseQuickAdapter<GroupDeviceItem, BaseViewHolder> {
        public DraggableController draggableController;
        public boolean isChenge = false;

        public DeviceAdapter(int layoutResId, List<GroupDeviceItem> data) {
            super(layoutResId, data);
            setEnableLoadMore(false);
            draggableController = new DraggableController(this) {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
                    //进行一次震动反馈
                    super.onItemDragStart(viewHolder);
                    // A 70 ms vibration marks the start of a drag, then the row's view_drag is
                    // shown as the drag indicator until onItemDragEnd hides it.
                    Vibrator vibrator = (Vibrator) GroupCreateActivity.this.getSystemService(GroupCreateActivity.this.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                    if (viewHolder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                        baseViewHolder.setVisible(R.id.view_drag, true);
                    }
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // Rows swap only when the target is an added device or reports isEnableDrag();
                    // otherwise super is skipped and the dragged row does not pass it. Dragging an
                    // added device onto a row that is not added and not drag-enabled leaves both
                    // in place.
                    int position = target.getAdapterPosition() - deviceAdapter.getHeaderLayoutCount();

                    final GroupDeviceItem item = deviceAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if ((null != item.t && item.t.isAdded) || item.isEnableDrag()) {
                        super.onItemDragMoving(source, target);
                    }
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
                    super.onItemDragEnd(viewHolder);
                    //隐藏拖拽视图
                    if (viewHolder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                        baseViewHolder.setVisible(R.id.view_drag, false);
                    }
                    // Rebinds every row after the drop and records in isChenge that the order was
                    // changed.
                    notifyDataSetChanged();
                    isChenge = true;
                }

            };

            // Drags start only from the iv_sort view, which convert registers through initView.
            draggableController.setToggleViewId(R.id.iv_sort);


        }

        public DraggableController getDraggableController() {
            return draggableController;
        }

        public boolean isChenge() {
            return isChenge;
        }

        @Override
        public void convert(BaseViewHolder helper, GroupDeviceItem item) {
            //设备名称
            helper.setText(R.id.tv_device_name, TextUtils.isEmpty(item.t.getNickName()) ? item.t.getProductName() : item.t.getNickName());
            // Shows the nickname when set, otherwise the product name, next to the product image.
            DeviceCommonUtil.showDeviceImage((ImageView) helper.getView(R.id.iv_device_img), item.t.getProductImage());
            // Makes iv_delete_device a child click target, so its taps reach onItemChildClick set
            // in initView.
            helper.addOnClickListener(R.id.iv_delete_device);
            final ImageView deleteImg = helper.getView(R.id.iv_delete_device);
            draggableController.initView(helper);

            //添加删除图标
            if (item.t.isAdded) {
                //如果已添加，则显示减号图标
                helper.setImageResource(R.id.iv_delete_device, R.drawable.device_ic_group_delete);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Clearing the tint shows the delete drawable in its own colors; rows that are
                    // not added get the add icon tinted with color_custom_action.
                    deleteImg.setImageTintList(null);
                }
                // setGone takes a visibility flag, so true shows the iv_sort handle on added rows,
                // the only rows getMovementFlags lets move.
                helper.setGone(R.id.iv_sort, true);
            } else {
                //如果未添加，则显示加号图标
                helper.setImageResource(R.id.iv_delete_device, R.drawable.add_circle);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deleteImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
                helper.setGone(R.id.iv_sort, false);
            }
        }
    }
}
