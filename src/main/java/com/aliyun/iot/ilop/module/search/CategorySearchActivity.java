/*
 * Builds one flat list of child categories and filters it by the typed text on every change. It
 * first asks the manual-add model for the root categories, then asks for each root's children. The
 * child lists arrive one per root, in any order. Each list is appended on the main thread and the
 * current filter is re-run, so results fill in while the user types. A failure to load the root
 * list, or any root's children, shows its own toast. A tapped row is routed by its category type
 * in open.
 */
package com.aliyun.iot.ilop.module.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.module.base.DeviceAddBaseActivity;
import com.aliyun.iot.ilop.module.manual.OnItemClickListener;
import com.aliyun.iot.ilop.module.manual.adapter.DeviceRightAdapter;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRightDataCallBack;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootDataCallBack;
import com.aliyun.iot.ilop.module.manual.model.DeviceManualModelImpl;
import com.aliyun.iot.ilop.module.utils.DeviceFindUtil;
import com.aliyun.iot.ilop.module.view.DeviceAddSearch;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Category search (page/categorySearch, from the manual-add page's search box): the child categories of every root
 * category whose name holds the typed text; a tap opens what the manual-add page opens for it (the product list of a
 * standard category, provisioning by model for a picked one).
 */
public class CategorySearchActivity extends DeviceAddBaseActivity implements DeviceAddSearch.DeviceSearchInputListener {
    public static final String CODE = "page/categorySearch";

    /**
     * Every child loaded so far, across all roots; it is appended to only inside runnables posted
     * to the main thread.
     */
    private final List<ManualRightData> all = new ArrayList<>();
    private final DeviceManualModelImpl model = new DeviceManualModelImpl();
    private DeviceRightAdapter adapter;
    /**
     * The last trimmed search text, kept so that children arriving later are filtered by what the
     * user already typed; it starts empty, which shows nothing.
     */
    private String input = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceadd_activity_category_search);
        initAppBar();
        setAppBarColorWhite();
        UINavigationBar topBar = findViewById(R.id.device_add_top_bar);
        topBar.setTitle(getString(R.string.deviceadd_search_hint));
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        ((DeviceAddSearch) findViewById(R.id.device_add_search)).setDeviceAddSearch(this);
        RecyclerView list = findViewById(R.id.device_add_rv);
        // Two columns of category tiles.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DeviceRightAdapter();
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                open((ManualRightData) data);
            }
        });
        list.setAdapter(adapter);
        model.initRootList(new ManualRootDataCallBack() {
            @Override
            public void onSuccess(List<ManualRootData> roots) {
                for (ManualRootData root : roots) {
                    model.initRightList(root.getId(), root.getCategoryKey(), new ManualRightDataCallBack() {
                        @Override
                        public void onRightSuccess(final List<ManualRightData> children) {
                            // Posting keeps the append to all, and the adapter update that
                            // follows, on the main thread whatever thread the callback runs on.
                            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    all.addAll(children);
                                    onSearchInput(input);
                                }
                            });
                        }

                        @Override
                        public void onRightFailed(String error) {
                            // Each failing root shows its own toast; the other roots' children
                            // still load.
                            showFailure(error);
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                showFailure(error);
            }
        });
    }

    private void showFailure(final String error) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty message falls back to the generic load-error text.
                showToast(TextUtils.isEmpty(error) ? getString(R.string.component_load_error) : error);
            }
        });
    }

    @Override
    public void onSearchInput(String text) {
        // Null counts as empty. For example, "  Lamp " becomes "Lamp", and because both sides are
        // lowercased with Locale.ROOT, it matches a child named "Desk LAMP".
        input = text == null ? "" : text.trim();
        List<ManualRightData> found = new ArrayList<>();
        // Empty text leaves found empty, so clearing the box clears the grid rather than listing
        // every category.
        if (!input.isEmpty()) {
            for (ManualRightData data : all) {
                // Children with no name never match.
                if (data.getCategoryName() != null
                        && data.getCategoryName().toLowerCase(Locale.ROOT).contains(input.toLowerCase(Locale.ROOT))) {
                    found.add(data);
                }
            }
        }
        // The adapter is handed the result on every call, including when found is empty.
        adapter.addProduct(found);
    }

    private void open(ManualRightData data) {
        // Only STANDARD and PICKED rows do anything; a tap on a row of any other type is ignored.
        if ("STANDARD".equals(data.getCategoryType())) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryName", data.getCategoryName());
            bundle.putString("categoryKey", data.getCategoryKey());
            Router.getInstance().toUrl(this, "page/deviceList", bundle);
        } else if ("PICKED".equals(data.getCategoryType())) {
            // Uses the picked category key when there is one and the row's own key otherwise; the
            // row's own key is passed as the last argument either way.
            String picked = TextUtils.isEmpty(data.getPickedCategoryKey()) ? data.getCategoryKey() : data.getPickedCategoryKey();
            DeviceFindUtil.onOverseasDistributionGuideClick(this, picked, data.getCategoryKey());
        }
    }
}
