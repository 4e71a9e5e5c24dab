/*
 * A two-pane category picker inflated from a layout: a vertical list of categories on the left and
 * a two-column product grid on the right. initAdapter must run before addLeftData, addRight or any
 * click, because it creates both adapters and wires their click handlers through initListener.
 * Clicks on either list are type-checked and forwarded to the OnItemClick set through
 * setOnItemClickListener. A left click also stores the selected position and restyles the blank
 * view under the list. After category data arrives, that blank view is shown or hidden by
 * comparing the list height with its container.
 */
package com.aliyun.iot.ilop.module.manual;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.module.manual.adapter.DeviceLeftAdapter;
import com.aliyun.iot.ilop.module.manual.adapter.DeviceRightAdapter;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.module.view.CategirtDeviceSpacesItemDecoration;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.util.List;

public class DeviceCategoryView extends LinearLayout {

    public LinkStatusView statusView;

    public RecyclerView mDeviceLeft;
    public RecyclerView mDeviceRight;
    public DeviceLeftAdapter leftAdapter;
    public DeviceRightAdapter rightBottomAdapter;
    public TextView tvLabel;
    public LinearLayout llContentItem;
    public View deviceAddLeftBottomBlankView;
    /**
     * Count of the last loaded categories, used by changeBottomShow to recognise the last
     * position.
     */
    public int dataListSize = 0;
    /**
     * Container and left-list heights, refreshed each time getAllHeight runs.
     */
    public int contentHeight;
    public int recycleHeight;

    public View viewLine;

    /**
     * 左右两侧 item 的点击回调
     */
    public OnItemClick onItemClick;

    public DeviceCategoryView(Context context) {
        super(context);
        // Every constructor ends up in initView, so the child views exist however the view is
        // created.
        initView(context);
    }

    public DeviceCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below resolve.
        inflate(context, R.layout.devieadd_view_category, this);

        llContentItem = (LinearLayout) findViewById(R.id.ll_content_item);
        deviceAddLeftBottomBlankView = findViewById(R.id.device_add_left_bottom_blank);
        viewLine = findViewById(R.id.view_line);
        statusView = (LinkStatusView) findViewById(R.id.statusView);
        mDeviceLeft = (RecyclerView) findViewById(R.id.device_add_left);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        mDeviceRight = (RecyclerView) findViewById(R.id.device_add_right);
    }

    /**
     * 左侧设置添加数据
     */
    public void addLeftData(List<ManualRootData> categoryList) {
        // categoryList must be non-null, and initAdapter must already have created leftAdapter.
        dataListSize = categoryList.size();
        leftAdapter.addCategory(categoryList);

        // The heights are measured after the adapter has the new data, so the blank view matches
        // the new list.
        getAllHeight();
    }

    /**
     * 右侧 设置添加数据
     */
    public void addRight(String promptStr, List<ManualRightData> productList) {
        // Only the product list reaches the grid adapter; promptStr is not used here.
        rightBottomAdapter.addProduct(productList);
    }

    /**
     * 初始化两个recycler Adapter
     */
    public void initAdapter() {
        leftAdapter = new DeviceLeftAdapter();
        mDeviceLeft.setLayoutManager(new LinearLayoutManager(mDeviceLeft.getContext()));
        mDeviceLeft.setAdapter(leftAdapter);

        rightBottomAdapter = new DeviceRightAdapter();
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Converts 8dp to pixels for the grid spacing; at a density of 2.0 that is 16 px.
        int dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mDeviceRight.addItemDecoration(new CategirtDeviceSpacesItemDecoration(dp8));
        mDeviceRight.setLayoutManager(manager);
        mDeviceRight.setAdapter(rightBottomAdapter);

        initListener();
    }

    private void changeBottomShow(int position) {
        // With 5 categories, clicking position 4 gives the blank view the drawable that joins it
        // to the last item; any other position gets the flat background colour.
        if (position == (dataListSize - 1)) {
            deviceAddLeftBottomBlankView.setBackground(getResources().getDrawable(R.drawable.deviceadd_shape_left_item_unselect_top));
        } else {
            deviceAddLeftBottomBlankView.setBackgroundColor(getResources().getColor(R.color.deviceadd_title_bg_F6F6F6));
        }
    }

    private void getAllHeight() {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentHeight = llContentItem.getHeight();
                recycleHeight = mDeviceLeft.getHeight();
                // For example, with a container of 800 px and a list of 600 px the blank view is
                // shown to fill the space below the list; once the list reaches the container
                // height it is hidden.
                if (recycleHeight >= contentHeight) {
                    deviceAddLeftBottomBlankView.setVisibility(GONE);
                } else {
                    deviceAddLeftBottomBlankView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 左右两侧点击事件设置
     */
    private void initListener() {
        leftAdapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(Object Data, int position) {
                // Items of any other type are ignored, so the outer listener only ever receives
                // ManualRootData.
                if (!(Data instanceof ManualRootData)) {
                    return;
                }
                ManualRootData categoryData = (ManualRootData) Data;
                //保存点击的位置，便于刷新
                leftAdapter.setOnItemPosition(position);
                changeBottomShow(position);
                //回调左侧点击
                onItemClick.onLeftClick(categoryData, position);
            }
        });

        rightBottomAdapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(Object Data, int position) {
                // As on the left, only ManualRightData items are forwarded.
                if (!(Data instanceof ManualRightData)) {
                    return;
                }
                ManualRightData productData = (ManualRightData) Data;
                onItemClick.onRightClick(productData, position);
            }
        });
    }

    /*** 右侧列表 ***/
    public RecyclerView getmDeviceRight() {
        return mDeviceRight;
    }

    @Deprecated
    public LinearLayout getmLoadFail() {
        // Deprecated accessors that always return null.
        return null;
    }

    @Deprecated
    public TextView getTvLoadFail() {
        return null;
    }

    @Deprecated
    public Button getBtnRetry() {
        return null;
    }

    /*** 获得statusView控件，便于外部操作控制 ***/
    public LinkStatusView getStatusView() {
        return statusView;
    }

    public void setOnItemClickListener(OnItemClick listener) {
        // A null listener is logged and ignored, and any previous listener stays in place.
        if (listener == null) {
            ALog.e("DeviceCategoryView", "OnItemClick listener is empty");
            return;
        }
        onItemClick = listener;
    }

    /**
     * 设置接口 左右listren响应事件
     */
    public interface OnItemClick {
        /**
         * 提供外部实现的左侧点击事件
         */
        void onLeftClick(ManualRootData categoryData, int position);

        /**
         * 提供外部实现的右侧点击事件
         */
        void onRightClick(ManualRightData productData, int position);
    }
}
