/*
 * Shows the devices shared to others in a pull-to-refresh list with paging, and lets the user
 * remove a share by tapping a row and confirming. onViewCreated builds the presenter and adapter
 * and then starts the first load. pageNo is shared state that tells each result callback whether
 * it answers a refresh (page 1) or a load-more. Results go into viewDeviceList, the same list the
 * adapter renders, so it is changed in place and then followed by notifyDataSetChanged. A
 * successful removal drops the matching row locally instead of reloading.
 */
package com.aliyun.iot.ilop.page.share.share;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.share.view.ConfirmDialog;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

public class SharedDeviceFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreWrapperAdapter.RequestLoadMoreListener,
        ShareDeviceContract.View {
    public static final String TAG = "SharedDeviceFragment";
    public static final int PAGE_SIZE = 20;
    public RefreshRecycleViewLayout refreshLayout;
    public ShareDevicePresenter presenter;
    public ShareDevcieAdapter adapter;
    /**
     * Serves as the adapter's backing data and is only assigned in initAdapter; after that it is
     * only cleared or added to.
     */
    public List<ShareDeviceModue> viewDeviceList;
    /**
     * Page of the latest request, starting at 1; it is set to 1 on refresh and increased before
     * each load-more.
     */
    public int pageNo = 1;

    private void initAdapter() {
        viewDeviceList = new ArrayList<>();
        adapter = new ShareDevcieAdapter(viewDeviceList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTitle(R.string.share_confirm_dialog_delete_shared_device);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured when the row was tapped, and the item is
                        // read again only when the user confirms.
                        if (null != SharedDeviceFragment.this.adapter.getData()
                                && null != SharedDeviceFragment.this.adapter.getData().get(position)) {
                            ShareDeviceModue device = SharedDeviceFragment.this.adapter.getItem(position);

                            if (null != getActivity() && null != presenter) {
                                // The loading overlay stays up until one of the removal callbacks
                                // dismisses it.
                                LoadingCompact.showLoading(getActivity(),
                                        ContextCompat.getColor(getActivity(), R.color.color_custom_action));
                                presenter.removeSharedDevice(device.getIotId());
                            }
                        }
                        // The dialog is dismissed whether or not a removal was started.
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_shared_device_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before onRefresh runs below, because onRefresh does nothing
        // while it is null.
        presenter = new ShareDevicePresenter(this);

        refreshLayout = (RefreshRecycleViewLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(
                ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.setDefaultEmptyView(getString(R.string.scene_no_support_device));

        refreshLayout.setOnRefreshListener(this);
        // initAdapter must run before setAdapter so that the layout receives the adapter with its
        // click listener already set.
        initAdapter();
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        // Loads page 1; the spinner is turned on in code because this load was not started by a
        // pull.
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        if (null != presenter) {
            // Resetting to 1 makes the result callbacks replace the list instead of adding to it.
            pageNo = 1;
            presenter.querySharedDeviceList(pageNo, PAGE_SIZE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (null != presenter) {
            // Increased before the request, so after page 1 with 20 rows the next request asks for
            // page 2.
            ++pageNo;
            presenter.querySharedDeviceList(pageNo, PAGE_SIZE);
        }
    }

    @Override
    public void querySharedDeviceListFailed(int errorCode, String errorMessage) {
        String realMessage = errorMessage;

        if (TextUtils.isEmpty(realMessage)) {
            realMessage = AApplication.getInstance().getString(R.string.component_network_error);
        }

        // A failed first page shows a full error view with retry only when no rows are on screen;
        // if rows are already shown, it only shows a toast so they stay visible.
        if (1 == pageNo) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (null == viewDeviceList || 0 >= viewDeviceList.size()) {
                refreshLayout.setDefaultErrorView(realMessage,
                        AApplication.getInstance().getString(R.string.component_retry),
                        new AbstractStatusView.OnRetryListener() {
                            @Override
                            public void onRetry(View view) {
                                // Retry brings back the content view, shows the spinner and
                                // reloads page 1.
                                refreshLayout.showContentView();
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });
                refreshLayout.showErrorView();
            } else {
                LinkToast.makeText(AApplication.getInstance(), realMessage).show();
            }
        } else {
            // A failed later page ends the load-more footer and shows the message as a toast.
            refreshLayout.loadMoreEnd();

            if (null != getContext()) {
                LinkToast.makeText(AApplication.getInstance(), realMessage).show();
            }
        }
    }

    @Override
    public void querySharedDeviceListSuccess(List<ShareDeviceModue> resource) {
        if (1 == pageNo) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // Load-more is offered only when page 1 came back full: 20 rows enables it, while 13
            // rows or null disables it.
            refreshLayout.setEnableLoadMore(null != resource && PAGE_SIZE == resource.size());
            // Null stands for an empty page, and both branches clear the old rows so that a
            // refresh replaces them.
            if (null == resource || 0 >= resource.size()) {
                if (null != viewDeviceList && 0 < viewDeviceList.size()) {
                    viewDeviceList.clear();
                }
                adapter.notifyDataSetChanged();
                refreshLayout.showEmptyView();
            } else {
                if (null != viewDeviceList && 0 < viewDeviceList.size()) {
                    viewDeviceList.clear();
                }

                viewDeviceList.addAll(resource);
                adapter.notifyDataSetChanged();
                refreshLayout.showContentView();
            }
        } else {
            // An empty later page ends loading, while rows from a non-empty one are added after
            // the existing rows.
            if (null == resource || 0 >= resource.size()) {
                refreshLayout.loadMoreEnd();
            } else {
                viewDeviceList.addAll(resource);
                adapter.notifyDataSetChanged();
                refreshLayout.loadMoreComplete();
            }
        }
    }

    @Override
    public void onSharedDeviceRemovedFailed(int errorCode, String errorMessage) {
        // Skips all UI work once the fragment is gone, since this callback can arrive late.
        if (isFragmentGone()) {
            return;
        }

        if (null != getActivity()) {
            LoadingCompact.dismissLoading(getActivity());
        }

        // An empty error message is replaced by the generic network-error text.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = AApplication.getInstance().getString(R.string.component_network_error);
        }

        if (null != getContext()) {
            LinkToast.makeText(AApplication.getInstance(), errorMessage).show();
        }
    }

    @Override
    public void onSharedDeviceRemovedSuccess(String iotId) {
        if (isFragmentGone()) {
            return;
        }

        if (null != getActivity()) {
            LoadingCompact.dismissLoading(getActivity(), true);
        }

        if (null != getContext()) {
            LinkToast.makeText(getContext(), R.string.share_unbind_account_success).setGravity(
                    Gravity.CENTER).show();
        }

        if (null != adapter) {
            // Searches from the end and removes only the first match it finds, which is the last
            // row with that iotId.
            if (!TextUtils.isEmpty(iotId) && null != viewDeviceList && 0 < viewDeviceList.size()) {
                for (int i = viewDeviceList.size() - 1; 0 <= i; i--) {
                    if (viewDeviceList.get(i).getIotId().equals(iotId)) {
                        ALog.d(TAG, "remove iotid->" + iotId);
                        viewDeviceList.remove(i);
                        break;
                    }
                }
            }
            // Refreshes the list even when no row matched or iotId was empty.
            adapter.notifyDataSetChanged();
        }
    }
}
