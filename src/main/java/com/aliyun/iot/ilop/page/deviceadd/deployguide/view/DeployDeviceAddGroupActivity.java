/*
 * Shows a bottom-anchored sheet for building a device group: the user names it, moves devices
 * between an added list and a not-added list, and drags added devices into a new order. Both lists
 * and an optional starting name come in as Intent extras. The adapter shows them, and the
 * adapter's click callbacks and the drag callback change the two lists in place and then ask the
 * adapter to redraw. Confirming returns the name and both lists with result code 200, but only
 * when at least two devices are added and the name is not empty. mUpdate is set to true on every
 * list change.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.view;

import android.app.Service;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.view.adapter.DeviceCreateGroupAdapter;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.EditInputHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 设备分组界面操作类
 */
public class DeployDeviceAddGroupActivity extends BaseActivity implements View.OnClickListener {
    //添加设备列表
    public static final String ADDDEVICEDATALIST = "ADDDEVICEDATALIST";
    //未添加设备列表
    public static final String NOTADDDEVICEDATALIST = "NOTADDDEVICEDATALIST";
    //设备组名称
    public static final String GROUPNAME = "GROUPNAME";
    //添加设备列表
    public List<DeviceInfoQueryApi.Response> mAddDeviceDataList = new ArrayList<>();
    //未添加设备列表
    public List<DeviceInfoQueryApi.Response> mNotAddDeviceDataList = new ArrayList<>();
    //取消按钮
    public ImageView mCancleImg;
    //确认按钮
    public ImageView mOkImg;
    //设备组名称的输入框
    public EditText mEditDeviceGroup;
    //显示设备的列表
    public RecyclerView mRefreshLayout;
    //设备列表适配器
    public DeviceCreateGroupAdapter mDeviceCreateGroupAdapter;
    //设备组名称
    public String mDeviceGroupName;
    //拖拽view
    public View mDragView;
    //设备列表是否有改动
    public boolean mUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet is 93% of the display height, cut to an int; a 2000px display gives an 1860px
        // window, which bottom gravity pins to the lower edge.
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.93);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.device_add_sdk_create_group_activity);
        setAppBarColorWhite();
        mCancleImg = (ImageView) findViewById(R.id.iv_cancle);
        mOkImg = (ImageView) findViewById(R.id.iv_ok);
        mEditDeviceGroup = (EditText) findViewById(R.id.ed_device_group_name);
        mRefreshLayout = (RecyclerView) findViewById(R.id.refresh_layout);
        mDragView = (View) findViewById(R.id.view_drag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setImageTintList exists only from API 21, so older devices keep the icon's own
            // colour.
            mOkImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }
        // The caller must supply extras, because these lines replace the empty field lists with
        // the lists from the Intent.
        mAddDeviceDataList = getIntent().getExtras().getParcelableArrayList(ADDDEVICEDATALIST);
        mNotAddDeviceDataList = getIntent().getExtras().getParcelableArrayList(NOTADDDEVICEDATALIST);
        mDeviceGroupName = getIntent().getExtras().getString(GROUPNAME);
        mCancleImg.setOnClickListener(this);
        mOkImg.setOnClickListener(this);
        if (!TextUtils.isEmpty(mDeviceGroupName)) {
            mEditDeviceGroup.setText(mDeviceGroupName);
            // Puts the cursor after the prefilled name so typing adds to its end.
            mEditDeviceGroup.setSelection(mDeviceGroupName.length());
        }
        // The drag helper is a field initialised before onCreate runs, so it exists by the time it
        // is attached here.
        itemTouchHelper.attachToRecyclerView(mRefreshLayout);
        //输入框屏蔽表情
        EditInputHelper.setProhibitEmoji(mEditDeviceGroup);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mRefreshLayout.setLayoutManager(layoutManager);
        // The adapter gets the same list objects that the callbacks below change, and notifyData
        // passes them again after each change.
        mDeviceCreateGroupAdapter = new DeviceCreateGroupAdapter(mAddDeviceDataList, mNotAddDeviceDataList);
        mRefreshLayout.setAdapter(mDeviceCreateGroupAdapter);
        mDeviceCreateGroupAdapter.setOnItemClickListener(new DeviceCreateGroupAdapter.OnItemClickListener() {

            @Override
            public void addItemListener(View view, int position) {
                // position is used as an index into mNotAddDeviceDataList, so the adapter must
                // report it relative to that list; the moved device goes to the end of the added
                // list.
                if (position > -1) {
                    DeviceInfoQueryApi.Response response = mNotAddDeviceDataList.get(position);
                    mNotAddDeviceDataList.remove(response);
                    mAddDeviceDataList.add(response);
                    mDeviceCreateGroupAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    mUpdate = true;
                }
            }

            @Override
            public void onDeleteItem(View view, int position) {
                // A removed device goes back to the front of the not-added list, so the device
                // removed last is shown first there.
                if (position > -1) {
                    DeviceInfoQueryApi.Response response = mAddDeviceDataList.get(position);
                    mAddDeviceDataList.remove(response);
                    mNotAddDeviceDataList.add(0, response);
                    mDeviceCreateGroupAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    mUpdate = true;
                }
            }

            @Override
            public void onRoomNameListener(View view) {

            }
        });
        mEditDeviceGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The drag handle turns darker while the name field has focus and lighter when
                // focus leaves.
                if (hasFocus) {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_666666));
                } else {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_1A666666));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancle) {
            finish();
        } else if (v.getId() == R.id.iv_ok) {
            // The device count is checked before the name; with only one device added, the toast
            // shows and the sheet stays open even if a name was typed.
            if (mAddDeviceDataList == null || mAddDeviceDataList.size() < 2) {
                LinkToast.makeText(this, getResources().getString(R.string.device_group_addatleast)).setGravity(Gravity.CENTER).show();
                return;
            }
            String name = mEditDeviceGroup.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                Intent intent = new Intent();
                intent.putExtra(GROUPNAME, name);
                // The casts hold because both lists are the ArrayLists read from the Intent in
                // onCreate.
                intent.putParcelableArrayListExtra(ADDDEVICEDATALIST, (ArrayList<DeviceInfoQueryApi.Response>) mAddDeviceDataList);
                intent.putParcelableArrayListExtra(NOTADDDEVICEDATALIST, (ArrayList<DeviceInfoQueryApi.Response>) mNotAddDeviceDataList);
                // Uses result code 200 instead of RESULT_OK, so the caller has to test for 200.
                setResult(200, intent);
                finish();
            } else {
                LinkToast.makeText(this, getResources().getString(R.string.scene_input_cannot_be_empty)).setGravity(Gravity.CENTER).show();
            }
        }
    }


    /**
     * 拖拽回调监听
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only rows whose adapter position is below the added list's size can be dragged, so
            // the added devices must be the first rows; with two devices added, row 3 gets no
            // flags. dragFlags 3 is UP (1) plus DOWN (2).
            if (viewHolder != null && mAddDeviceDataList.size() > 0 && viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < mAddDeviceDataList.size()) {
                final int dragFlags = 3; // 上下拖拽
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = 0;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Both positions must fall inside the added list, so an added device can't be dropped
            // among the not-added rows; returning false rejects that move.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (mAddDeviceDataList.size() > 0 && fromPosition >= 0 && fromPosition < mAddDeviceDataList.size() && toPosition >= 0 && toPosition < mAddDeviceDataList.size()) {
                if (fromPosition < toPosition) {
                    // Swapping neighbours one step at a time moves a single item. For [A,B,C] from
                    // 0 to 2, swap(0,1) gives [B,A,C], then swap(1,2) gives [B,C,A]. That matches
                    // what notifyItemMoved shows.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mAddDeviceDataList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mAddDeviceDataList, i, i - 1);
                    }
                }
                mDeviceCreateGroupAdapter.notifyItemMoved(fromPosition, toPosition);
            } else {
                return false;
            }
            mUpdate = true;
            return true;
        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A non-zero actionState means a drag has started, so the phone vibrates for 70 ms and
            // the row is highlighted.
            if (actionState != 0) {
                Vibrator vibri = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibri.vibrate(70);
                if (viewHolder instanceof DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) {
                    DeviceCreateGroupAdapter.RoomAddDeviceViewHolder holder = (DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) viewHolder;
                    holder.onItemSelected();
                }
            } else if (actionState == 0) {
                // State 0 means the drag ended, so the whole list is rebound with the new order,
                // which also refreshes rows that the moves shifted.
                mDeviceCreateGroupAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Lets the held row undo its drag highlight after the base class resets the row's
            // view.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) {
                DeviceCreateGroupAdapter.RoomAddDeviceViewHolder holder = (DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) viewHolder;
                holder.onItemClear();
            }
        }
    });
}
