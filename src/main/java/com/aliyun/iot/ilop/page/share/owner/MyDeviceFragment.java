/*
 * Shows the devices the user owns as a pull-to-refresh, page-by-page list and lets the user share
 * one device with a tap or several through multi-select. onViewCreated builds the presenter and
 * adapter and starts a page-1 query; the presenter answers through ownedDeviceListQuerySuccess or
 * ownedDeviceListQueryFail, which read the current pageNo to decide whether to replace the list
 * (page 1) or append to it. Checkbox taps keep mShareList in step with the items and report it to
 * the host activity through OnChangedListener, which the host must implement or onAttach throws.
 * shareSelectedDevices sends the chosen ids to the add-user screen, and its result clears the
 * selection again.
 */
package com.aliyun.iot.ilop.page.share.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.share.subuser.adduser.ShareAddUserActivity;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

public class MyDeviceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreWrapperAdapter.RequestLoadMoreListener, OwnerDeviceContract.View {

    /**
     * A reply with exactly this many items is read as "more may follow"; fewer ends paging.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Reset to 1 on refresh and advanced before each load-more request; the reply handlers branch
     * on this value rather than on the request that produced the reply.
     */
    public int pageNo = 1;
    public OwnerDeviceContract.Presenter presenter;
    public OwnerDeviceAdapter adapter;
    public RefreshRecycleViewLayout refreshLayout;

    /**
     * Matched in onActivityResult to clear the multi-select after returning from the add-user
     * screen.
     */
    public static final int SHARE_DEVICE_REQUEST_CODE = 100;

    public OnChangedListener onChangedListener;
    /**
     * Selected devices in the order they were checked; the host receives this same list object on
     * every change.
     */
    public List<OwnerDeviceData> mShareList = new LinkedList<>();
    /**
     * Backing list given to the adapter; it is only cleared and filled in place, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    public List<OwnerDeviceData> viewDeviceList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnChangedListener)) {
            throw new IllegalArgumentException(
                    "Host activity must implement MyDeviceFragment.OnSelectionChangedListener");
        }
        // Kept so data and selection changes can be pushed to the host without a lookup.
        this.onChangedListener = (OnChangedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_my_device_fragment, container, false);
    }

    private void initAdapter() {

        adapter = new OwnerDeviceAdapter(viewDeviceList);

        adapter.setOnItemChoiceClickListener(new OwnerDeviceAdapter.OnItemChoiceClickListener() {
            @Override
            public void onItemChoiceClick(int position, boolean isChecked) {
                // Ignores a click with no adapter position (-1) or one past the end of the list,
                // such as a tap during a refresh.
                if (viewDeviceList == null || viewDeviceList.size() <= position || position == -1)
                    return;
                // The flag is set on the item itself so the row can show its checked state, then
                // mShareList is updated to match.
                viewDeviceList.get(position).setSelected(isChecked);
                OwnerDeviceData data = viewDeviceList.get(position);
                if (isChecked && !mShareList.contains(data)) {
                    mShareList.add(data);
                } else {
                    mShareList.remove(data);
                }
                if(MyDeviceFragment.this.onChangedListener!=null){
                    // Reports the full current selection after every toggle.
                    onChangedListener.onSelectionChanged(mShareList);
                }
            }
        });

        adapter.setOnItemClickListener(new OwnerDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Same guard as the choice listener, plus a check that the adapter is ready.
                if (adapter == null || viewDeviceList == null
                        || viewDeviceList.size() <= position || position == -1)
                    return;
                final OwnerDeviceData item = viewDeviceList.get(position);
                String netType = item.getNetType();
                // Items whose net type is "NET_BT" only get a toast and are never shared from
                // here.
                if ("NET_BT".equals(netType)) {
                    LinkToast.makeText(getActivity(), AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use)).show();
                } else {
                    // The query replies asynchronously; each callback returns early if the
                    // activity is gone or finishing and posts its UI work to the main thread.
                    CombloAndBleQuerUtils.getInstance().querDeviceIsComble(item.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                        @Override
                        public void querFail() {
                            // A failed query still shares the device, the same result as the final
                            // else branch below.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doShare(item);
                                }
                            });
                        }

                        @Override
                        public void querSuccess(final int combleType, final String iotID) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // combleType 2 shows a toast, 1 opens the Wi-Fi setting alert
                                    // for the returned id, and any other value shares unless that
                                    // id is reported as a BLE device.
                                    if (combleType == 2) {
                                        String text = AApplication.getInstance().getString(R.string.TheCurrentDevice);
                                        LinkToast.makeText(AApplication.getInstance(), text).show();
                                    } else {
                                        if (combleType == 1) {
                                            DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(getActivity(),iotID);
                                        } else {
                                            if (DeviceFindUISDKHelper.getInstance().querIsBleDevice(iotID)) {
                                                LinkToast.makeText(AApplication.getInstance(),AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use)).show();
                                            }else {
                                                doShare(item);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void doShare(OwnerDeviceData item) {
        Bundle bundle = new Bundle();
        // Falls back to the product name when no nickname is set, so the shared screen always gets
        // a title.
        String deviceName = item.getNickName() != null ? item.getNickName() : item.getProductName();
        String iotId = item.getIotId();
        bundle.putString("deviceName", deviceName);
        bundle.putString("iotId", iotId);
        // The target page reads the "deviceName" and "iotId" bundle keys.
        Router.getInstance().toUrl(getContext(), "/page/share/subuser", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted to the layout's queue, so the reset runs on the main thread after the fragment's
        // views are back.
        if (requestCode == SHARE_DEVICE_REQUEST_CODE) {
            //唯一进入就是分享设备那边，返回过来，需要清除多选
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    removeSelections();
                }
            });

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before onRefresh below, or that call does nothing.
        presenter = new OwnerDevicePresenter(this);
        refreshLayout = (RefreshRecycleViewLayout) view.findViewById(R.id.refresh_layout);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.setDefaultEmptyView(getString(R.string.scene_no_support_device));

        // initAdapter must run before setAdapter, which needs the adapter it builds.
        initAdapter();

        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setAdapter(adapter);

        // 初始没有加载更多，需要清空
        refreshLayout.setOnLoadMoreListener(null);
        refreshLayout.setOnRefreshListener(this);

        // onRefresh starts the page-1 query, and setRefreshing(true) shows the spinner that the
        // page-1 success and failure handlers turn off.
        onRefresh();
        // 初始化触发刷新
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // A refresh always restarts at page 1, so its reply replaces the list instead of
            // appending.
            pageNo = 1;
            presenter.ownedDeviceListQuery(pageNo, PAGE_SIZE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            // Advanced before the request, so the reply is handled as an appended page.
            pageNo++;
            presenter.ownedDeviceListQuery(pageNo, PAGE_SIZE);
        }
    }

    @Override
    public void ownedDeviceListQuerySuccess(List<OwnerDeviceData> result) {
        boolean isHasMoreData = false;
        // For example, 20 items means more may exist, while 7 or none ends paging; if the total is
        // exactly 40, the third request returns 0 and load-more ends there.
        if (result != null && result.size() == PAGE_SIZE)
            isHasMoreData = true;

        // Page 1 covers both the first load and pull-to-refresh.
        if (pageNo == 1) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // 初始化view
            if (result != null && result.size() > 0) {
                // 在第一页更新的时候，这里为列表填充数据
                if (viewDeviceList != null && viewDeviceList.size() > 0) {
                    // Cleared before adding, so a refresh replaces the old items rather than
                    // duplicating them.
                    viewDeviceList.clear();
                }
                viewDeviceList.addAll(result);
                adapter.notifyDataSetChanged();
                refreshLayout.showContentView();

                // Load-more is enabled and its listener attached only when page 1 came back full.
                refreshLayout.setEnableLoadMore(isHasMoreData);

                if (isHasMoreData) {
                    refreshLayout.setOnLoadMoreListener(this);
                } else {
                    refreshLayout.setOnLoadMoreListener(null);
                }

                // The host is told only about a non-empty first page, which is what enables its
                // choose button.
                if (onChangedListener != null) {
                    onChangedListener.onDataChanged(result);
                }
            } else {
                // 在第一页更新的时候，这里为列表展示空白.
                if (viewDeviceList != null && viewDeviceList.size() > 0) {
                    viewDeviceList.clear();
                }
                adapter.notifyDataSetChanged();
                refreshLayout.showEmptyView();
            }
        } else {
            // pageNo是大于1的，继续读取下一页数据
            if (result != null && result.size() > 0) {
                viewDeviceList.addAll(result);
                adapter.notifyDataSetChanged();
            }

            // A full page leaves load-more open for the next request; a short or empty page closes
            // it.
            if (isHasMoreData) {
                refreshLayout.loadMoreComplete();
            } else {
                refreshLayout.loadMoreEnd();
            }
        }
    }

    @Override
    public void ownedDeviceListQueryFail(int errorCode, String errorMsg) {
        String useMsg = errorMsg;
        // Falls back to a generic network-error string when the server gives no message.
        if (TextUtils.isEmpty(errorMsg)) {
            useMsg = AApplication.getInstance().getString(R.string.component_network_error);
        }

        if (pageNo == 1) {
            // 刷新的时候失败，没有数据展示，等待人工刷新
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // With items already shown, a failed refresh keeps them and only toasts; with nothing
            // shown, an error view with a retry button takes their place.
            if (viewDeviceList != null && viewDeviceList.size() > 0) {
                LinkToast.makeText(AApplication.getInstance(), useMsg).show();
            } else {
                refreshLayout.setDefaultErrorView(useMsg,
                        AApplication.getInstance().getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
                            @Override
                            public void onRetry(View statusView) {
                                // Retry switches back to the content view and runs the same page-1
                                // refresh as a pull gesture.
                                refreshLayout.showContentView();
                                // 重新设置触发刷新
                                refreshLayout.setRefreshing(true);
                                MyDeviceFragment.this.onRefresh();
                            }
                        });
                refreshLayout.showErrorView();
            }
        } else {
            //继续加载的时候失败，toast提示
            refreshLayout.loadMoreEnd();
            if (getContext() != null) {
                LinkToast.makeText(AApplication.getInstance(), useMsg).show();
            }
        }
    }

    public void setChoiceType(MyDeviceViewHolder.ChoiceType choiceType){
        if(null != adapter) {
            adapter.setChoiceType(choiceType);
        }
    }

    /**
     * Clears the selection, returns rows to single choice and sends null to the host, which it
     * treats as the end of multi-select.
     */
    public void removeSelections() {
        mShareList.clear();
        setChoiceType(MyDeviceViewHolder.ChoiceType.SINGLE);
        if (onChangedListener != null) {
            onChangedListener.onSelectionChanged(null);
        }
    }


    /**
     * Collects the selected devices' ids in selection order; with none it shows a centered toast,
     * otherwise it opens the add-user screen with the ids under "intent_share_iot_id_list".
     */
    public void shareSelectedDevices() {
        ArrayList<String> iotIdList = new ArrayList<>();
        if (mShareList != null && mShareList.size() > 0) {
            for (OwnerDeviceData item : mShareList) {
                iotIdList.add(item.getIotId());
            }
        }
        if (iotIdList.isEmpty()) {
            LinkToast.makeText(getContext(), R.string.scene_please_choose_one_at_least).setGravity(Gravity.CENTER).show();
        } else {
            Intent intent = new Intent(getContext(), ShareAddUserActivity.class);
            intent.putStringArrayListExtra("intent_share_iot_id_list", iotIdList);
            startActivityForResult(intent, SHARE_DEVICE_REQUEST_CODE);
        }
    }

    /**
     * 分享设备回调
     */
    public interface OnChangedListener {
        /**
         * 列表数据变化
         */
        void onDataChanged(List<OwnerDeviceData> devicesList);

        /**
         * Receives the live selection list after each toggle, or null when the selection is reset.
         */
        void onSelectionChanged(List<OwnerDeviceData> shareList);
    }
}
