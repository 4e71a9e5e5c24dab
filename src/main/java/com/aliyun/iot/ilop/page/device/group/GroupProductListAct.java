/*
 * Lists the products in a home that can form a control group and lets the user pick one to start
 * group creation. onCreate sets up the refresh layout, navigation bar and adapter. loadData then
 * fetches products 50 per page, chaining itself with the next pageNo until the collected list
 * reaches the server's total. Tapping a product routes to the group-create page with the home id,
 * product key and product name. An EventBus registration listens for UpdateGroupMessage and closes
 * this screen when a create event arrives.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.UpdateGroupMessage;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.model.ProductInfoModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.ApiCallback;
import android.support.v4.content.ContextCompat;

public class GroupProductListAct  extends BaseActivity {
    public static final String CODE = "device/groupProductList";

    public RefreshRecycleViewLayout refreshView;
    public RecyclerView recyclerView;
    public ProductAdapter productAdapter;
    public UINavigationBar navbar;
    public String homeId;
    /**
     * Accumulates products across pages: a successful first page clears it and later pages append.
     */
    public List<ProductInfoModel> list;
    /**
     * Next page to request, starting at 1; loadData advances it and retry resets it to 1.
     */
    public int pageNo = 1;

    public static class ProductAdapter extends BaseQuickAdapter<ProductInfoModel, BaseViewHolder> {
        public ProductAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, ProductInfoModel item) {
            helper.setText(R.id.name, item.getProductName());
            DeviceCommonUtil.showDeviceImage((ImageView) helper.getView(R.id.product_image),
                    item.getProductIcon());
            if (helper.getAdapterPosition() == getData().size() - 1) {
                helper.getView(R.id.divider).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.divider).setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_group_pk_list);
        initAppBar();
        setAppBarColorWhite();
        initEventBus();

        homeId = getIntent().getStringExtra("homeId");

        refreshView = findViewById(R.id.recycler_view);
        // Pull-to-refresh is disabled, so the spinner is driven only by code; it is started here
        // for the first load.
        refreshView.setEnabled(false);
        refreshView.setRefreshing(true);
        recyclerView = refreshView.getRecyclerView();
        refreshView.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        refreshView.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshView.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string.component_retry),
                new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        // Retry restarts paging from the first page, and a successful first page
                        // clears the accumulated list.
                        refreshView.showContentView();
                        refreshView.setRefreshing(true);
                        pageNo = 1;
                        loadData();
                    }
                });
        refreshView.setDefaultEmptyView(getString(R.string.device_nogroup));

        navbar = findViewById(R.id.nav);
        String title = getString(R.string.home_group_add);
        navbar.setTitle(title);
        navbar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });

        productAdapter = new ProductAdapter(R.layout.device_group_pk_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the chosen product to the group-create route under the keys homeId, pk
                // and pname.
                ProductInfoModel productInfoModel = productAdapter.getItem(position);
                Bundle data = new Bundle();
                data.putString("homeId", homeId);
                data.putString("pk", productInfoModel.getProductKey());
                data.putString("pname",productInfoModel.getProductName());
                Router.getInstance().toUrl(GroupProductListAct.this, "ilop://group_create", data);
            }
        });
        loadData();
    }

    /**
     * Requests one page of up to 50 products for homeId. Each successful response decides whether
     * to request the next page, so pages arrive one after another and the adapter is filled once,
     * after the last page.
     */
    private void loadData() {
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            iControlGroupModule.createControlGroupPKListQuery(homeId,
                    pageNo, 50, new ApiCallback<ControlGroupPKListQueryResponse>() {
                        @Override
                        public void onFail(int code, String message) {
                            // Failures that arrive after the activity starts finishing are
                            // ignored.
                            if (refreshView != null && !isFinishing()) {
                                if (TextUtils.isEmpty(message)) {
                                    LinkToast
                                            .makeText(AApplication.getInstance(), AApplication.getInstance()
                                                    .getString(R.string.component_network_exception))
                                            .show();
                                } else {
                                    LinkToast.makeText(AApplication.getInstance(), message).show();
                                }
                                refreshView.setRefreshing(false);
                                refreshView.showErrorView();
                            }
                        }

                        @Override
                        public void onSuccess(ControlGroupPKListQueryResponse model) {
                            // The first page decides between the empty view and starting a fresh
                            // list; later pages only append.
                            if (pageNo == 1) {
                                if (model == null || model.getProductInfoModelList() == null ||
                                        model.getProductInfoModelList().size() == 0) {
                                    refreshView.setRefreshing(false);
                                    refreshView.showEmptyView();
                                } else {
                                    if (list == null) {
                                       list = new ArrayList<>();
                                    } else if (list.size() > 0) {
                                       list.clear();
                                    }
                                    list.addAll(model.getProductInfoModelList());

                                    // Example: with a total of 120, the pages bring the list to
                                    // 50, 100, then 120 products, and only the third response
                                    // fills the adapter.
                                    if (list.size() >= model.getTotal()) {
                                        refreshView.setRefreshing(false);
                                        productAdapter.setNewData(list);
                                    } else {
                                        pageNo = pageNo + 1;
                                        loadData();
                                    }
                                }
                            } else {

                                if (model != null && model.getProductInfoModelList() != null &&
                                        model.getProductInfoModelList().size() != 0) {

                                    list.addAll(model.getProductInfoModelList());

                                    if (list.size() >= model.getTotal()) {
                                        refreshView.setRefreshing(false);
                                        productAdapter.setNewData(list);
                                    } else {
                                        pageNo = pageNo + 1;
                                        loadData();
                                    }
                                } else {
                                    // An empty later page ends paging and shows what has been
                                    // collected so far.
                                    refreshView.setRefreshing(false);
                                    productAdapter.setNewData(list);
                                }
                            }
                        }
                    });
        }
    }

    private void initEventBus() {
        // Registers updateGroupMessageEvent, by name, as the handler for UpdateGroupMessage
        // events.
        EventBus.getDefault().register(this, "updateGroupMessageEvent", UpdateGroupMessage.class);
    }

    public void updateGroupMessageEvent(UpdateGroupMessage event) {
        // Closes this picker only for create events and only while the activity is not already
        // finishing.
        if (event != null && "create".equals(event.type) && !isFinishing()) {
            finish();
        }
    }

}
