/*
 * Shows device messages in a pull-to-refresh recycler view, with MessageDeviceFragmentBusiness
 * loading pages and calling back through the IMessageDeviceFragmentOpe methods. onCreate builds
 * the business object, onCreateView inflates the layout and wires the list to the business
 * adapter, and onViewCreated starts the first load with the spinner showing. Results arrive as
 * refreshView for a fresh list, showMoreMessage for appended pages, or onPageDataIsEmpty and
 * showLoadError. The host activity must implement IMessageActivityOpe, because several callbacks
 * cast getActivity() to it to switch the clear button or refresh tabs.
 */
package com.aliyun.iot.ilop.page.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.base.pagemanage.AFragment;
import com.aliyun.iot.ilop.page.message.base.pagemanage.APageConfigure;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageActivityOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageDeviceFragmentOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.MessageDeviceFragmentBusiness;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;

import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 *消息中心-设备消息页面
 */
@APageConfigure(pageType = APageConfigure.PageType.Normal, launchMode = APageConfigure.LaunchMode.SingleTask)
public class MessageDeviceFrament extends AFragment implements IMessageDeviceFragmentOpe {

    public static final String TAG = "AFrament";

    public View mRootFragmentView;

    public MessageDeviceFragmentBusiness mPageBusiness;

    public RefreshRecycleViewLayout mSwipeRefreshLayout;

    public LinearLayoutManager mLinearLayoutManager;

    @Override
    public void hideLoading() {
        // Stops the pull-down spinner if it is running and finishes any pending load-more footer;
        // mSwipeRefreshLayout is dereferenced unconditionally, so this must only run after
        // onCreateView.
        if(null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mSwipeRefreshLayout.loadMoreComplete();
    }

    @Override
    public void notifyPageDataCompleteLoaded() {
        // Tells the load-more footer that no further pages exist.
        mSwipeRefreshLayout.loadMoreEnd();
    }

    @Override
    public void notifyPreRefreshPageData() {

    }

    /**
     * Once messages are marked read, indicator tab position 1 is refreshed and the activity
     * re-requests tab state, which also keeps refreshIndicator from applying counts until the next
     * resume.
     */
    @Override
    public void notifyPageMsgStatus2Readed() {
        // 刷新这个，从未读改成已读
        ((IMessageActivityOpe) getActivity()).refreshIndicatorTab(1);
        // 重新请求消息tab状态
        ((IMessageActivityOpe) getActivity()).requestMessageTabState();
    }

    private void initPageBusiness() {
        // Runs from onCreate, so the business object exists before onCreateView wires its adapter.
        this.mPageBusiness = new MessageDeviceFragmentBusiness(this);
    }

    @SuppressLint("NewApi")
    private void initView() {
        mSwipeRefreshLayout = (RefreshRecycleViewLayout) mRootFragmentView
                .findViewById(R.id.message_fragment_swiperefreshlayout);
        mSwipeRefreshLayout.getRecyclerView().setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // The adapter belongs to the business object, which fills it; load-more requests fetch the
        // next page through the same object.
        mSwipeRefreshLayout.setAdapter(mPageBusiness.getRecyclerViewAdapter());
        mSwipeRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPageBusiness.loadMoreMessage();
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                com.aliyun.iot.ilop.component.R.color.color_custom_action));
        // Pull-down reloads the latest messages with false, the same argument used by retry and
        // onFragmentRefresh; only the first load in onViewCreated passes true.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                mPageBusiness.refreshRecentMessages(false);
            }
        });
        // 增加空页面样式
        mSwipeRefreshLayout.setDefaultEmptyView(ResourceUtil.getString(R.string.message_page_no_device_message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageBusiness();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs mRootFragmentView, so it runs after inflation; the superclass call's
        // return value is discarded and the inflated root is returned.
        mRootFragmentView = inflater.inflate(R.layout.ilop_message_common_fragment, container, false);
        initView();
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootFragmentView;
    }

    @Override
    public void onDestroy() {
        if(mPageBusiness != null) {
            mPageBusiness.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentRefresh() {
        mPageBusiness.refreshRecentMessages(false);
    }

    @Override
    public void onFragmentResume() {
        // Each time this page comes back, the clear button is enabled only if the adapter already
        // holds at least one message; a null or empty list disables it.
        if ((mPageBusiness.getRecyclerViewAdapter().getDataList() != null)
                && (mPageBusiness.getRecyclerViewAdapter().getDataList().size() > 0)) {
            ((IMessageActivityOpe) getActivity()).refreshClearBtnStatus(1, true);
        } else {
            ((IMessageActivityOpe) getActivity()).refreshClearBtnStatus(1, false);
        }
        super.onFragmentResume();
    }

    @Override
    public void onPageDataIsEmpty() {
        ((IMessageActivityOpe) getActivity()).refreshClearBtnStatus(1, false);
        if(null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mSwipeRefreshLayout.showEmptyView();
        // The list is reset to null so that a later onFragmentResume finds no data and keeps the
        // clear button off.
        mPageBusiness.getRecyclerViewAdapter().setDataList(null);
    }

    @Override
    public void onStop() {
        if (mPageBusiness != null) {
            mPageBusiness.onStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load passes true, and the spinner is switched on here because no pull gesture
        // started it.
        mPageBusiness.refreshRecentMessages(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshView(List<BaseMessageItemData> list) {
        ILog.d(TAG, "refreshView()");
        ((IMessageActivityOpe) getActivity()).refreshClearBtnStatus(1, true);
        // A new list replaces the adapter contents after the clear button is enabled;
        // modifyMessageRecord is then called on the business object.
        mPageBusiness.getRecyclerViewAdapter().setDataList(list);
        mPageBusiness.modifyMessageRecord();
    }

    @Override
    public void showLoadingView(String loadingText) {

    }

    @Override
    public void showLoadError(final String msg) {
        // A failure while the list is empty replaces it with an error view that has a retry
        // button; with messages already shown, the error is only toasted and the load-more footer
        // is ended.
        if (mPageBusiness.getRecyclerViewAdapter().getDataList().isEmpty()) {
            mSwipeRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R
                    .color.color_custom_action));
            mSwipeRefreshLayout.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string
                    .component_retry), new AbstractStatusView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    // Retry restores the content view and the spinner before reloading, so the
                    // list area shows progress instead of the error.
                    mSwipeRefreshLayout.showContentView();
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPageBusiness.refreshRecentMessages(false);
                }
            });

            mSwipeRefreshLayout.showErrorView();
        } else {
            LinkToast.makeText(getActivity(), msg)
                    .setGravity(Gravity.CENTER)
                    .show();
            mSwipeRefreshLayout.loadMoreEnd();
        }
    }

    @Override
    public void showMoreMessage(List<BaseMessageItemData> list) {
        ILog.d(TAG, "showMore()");
        // The footer's loading state ends before the next page is appended to the adapter's
        // existing list.
        mSwipeRefreshLayout.loadMoreComplete();
        mPageBusiness.getRecyclerViewAdapter().addDataList(list);
    }
}
