/*
 * Shows the notification message list in a pull-to-refresh recycler layout and acts as the view
 * side of MessageNotifyFragmentBusiness. onCreateView creates the business object first, then
 * wires the layout to the adapter that object owns, and onViewCreated starts the first load.
 * Pull-to-refresh, load-more, retry and onFragmentRefresh all call back into the business object.
 * Results come back through the IMessageNotifyFragmentOpe callbacks, which update the shared
 * adapter and spinner state. Those callbacks also tell the hosting activity, which must implement
 * IMessageActivityOpe, whether there is anything to clear.
 */
package com.aliyun.iot.ilop.page.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.message.base.pagemanage.AFragment;
import com.aliyun.iot.ilop.page.message.base.pagemanage.APageConfigure;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageActivityOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageNotifyFragmentOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.MessageNotifyFragmentBusiness;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.widget.pullupRecyclerView.PullUpRecyclerView;

import java.util.List;
import java.util.Objects;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

@APageConfigure(launchMode = APageConfigure.LaunchMode.SingleTask, pageType = APageConfigure.PageType.Normal)
public class MessageNotifyFrament extends AFragment implements IMessageNotifyFragmentOpe, SwipeRefreshLayout.OnRefreshListener, PullUpRecyclerView.OnLoadMoreListener {

    /**
     * Created in onCreateView and owns the recycler adapter that every list update goes through,
     * so it stays null until the view has been created.
     */
    public MessageNotifyFragmentBusiness mPageBusiness;

    public View mRootFragmentView;
    public LinearLayoutManager mLinearLayoutManager;
    public RefreshRecycleViewLayout mSwipeRefreshLayout;

    /**
     * Makes the same call as onLoadMore; this helper is what initView registers as the load-more
     * listener.
     */
    private void requestLoadMore() {
        mPageBusiness.loadMoreMessage();
    }

    /**
     * Pull-to-refresh handler registered in initView; it passes false, while the initial load in
     * onViewCreated passes true.
     */
    private void requestRefresh() {
        mPageBusiness.refreshRecentMessages(false);
    }

    private void initPageBusiness() {
        mPageBusiness = new MessageNotifyFragmentBusiness(this);
    }

    @SuppressLint("NewApi")
    private void initView() {
        // Must run after initPageBusiness, because the adapter set below is taken from
        // mPageBusiness.
        mSwipeRefreshLayout = mRootFragmentView.findViewById(R.id.message_fragment_swiperefreshlayout);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout.getRecyclerView().setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setAdapter(mPageBusiness.getRecyclerViewAdapter());

        mSwipeRefreshLayout.setOnLoadMoreListener(this::requestLoadMore);
        // Objects.requireNonNull makes a detached fragment fail here at once instead of handing
        // null to ContextCompat.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(Objects.requireNonNull(getActivity()), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mSwipeRefreshLayout.setOnRefreshListener(this::requestRefresh);
        // This text is what showEmptyView displays when onPageDataIsEmpty reports no messages.
        mSwipeRefreshLayout.setDefaultEmptyView(ResourceUtil.getString(R.string.message_page_no_notify_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootFragmentView = inflater.inflate(R.layout.ilop_message_common_fragment, container, false);
        // The business object is created before initView because initView reads its adapter.
        initPageBusiness();
        initView();
        return mRootFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load; the spinner is switched on by hand because no swipe gesture started it,
        // and hideLoading or onPageDataIsEmpty switches it off.
        mPageBusiness.refreshRecentMessages(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onStop() {
        // The null check covers an onStop for a fragment whose view, and so whose business object,
        // was never created.
        if (mPageBusiness != null) {
            mPageBusiness.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mPageBusiness != null) {
            mPageBusiness.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void showMoreMessage(List<BaseMessageItemData> messageGotFromServer) {
        // Appends the next page to the existing rows, then lets the layout accept further
        // load-more requests.
        mPageBusiness.getRecyclerViewAdapter().addDataList(messageGotFromServer);
        mSwipeRefreshLayout.loadMoreComplete();
    }

    @Override
    public void showLoadingView(String reason) {
    }

    @Override
    public void hideLoading() {
        // Ends both kinds of loading, the refresh spinner and the load-more footer; the null
        // checks let this run before initView has set the layout.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.loadMoreComplete();
        }

    }

    @Override
    public void refreshView(List<BaseMessageItemData> messageGotFromServer) {
        ((IMessageActivityOpe)getActivity()).refreshClearBtnStatus(1, true);
        // Replaces the whole list, unlike showMoreMessage which appends, and then calls
        // modifyMessageRecord.
        mPageBusiness.getRecyclerViewAdapter().setDataList(messageGotFromServer);
        mPageBusiness.modifyMessageRecord();
    }

    @Override
    public void onFragmentResume() {
        // Recomputes the activity's clear button on every resume: it is enabled only when the
        // adapter holds at least one message, and a null or empty list disables it.
        if (null != mPageBusiness.getRecyclerViewAdapter().getDataList() && mPageBusiness.getRecyclerViewAdapter().getDataList().size() > 0) {
            ((IMessageActivityOpe)Objects.requireNonNull(getActivity())).refreshClearBtnStatus(1, true);
        } else {
            ((IMessageActivityOpe)Objects.requireNonNull(getActivity())).refreshClearBtnStatus(1, false);
        }

        super.onFragmentResume();
    }

    @Override
    public void onFragmentRefresh() {
        // Refresh requested by the host rather than by a swipe; it makes the same call as
        // onRefresh and does not switch the spinner on.
        mPageBusiness.refreshRecentMessages(false);
    }

    @Override
    public void notifyPageMsgStatus2Readed() {
        ((IMessageActivityOpe)getActivity()).refreshIndicatorTab(3);
        ((IMessageActivityOpe)getActivity()).requestMessageTabState();
    }

    @Override
    public void onPageDataIsEmpty() {
        ((IMessageActivityOpe)getActivity()).refreshClearBtnStatus(1, false);
        // The spinner is stopped before the empty view is shown, so a refresh that returns nothing
        // does not leave it running.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mSwipeRefreshLayout.showEmptyView();
        // The adapter is emptied with null; onFragmentResume checks for null before size, so the
        // clear button stays disabled afterwards.
        mPageBusiness.getRecyclerViewAdapter().setDataList(null);
    }

    @Override
    public void showLoadError(String errorMsg) {
        // The branch is chosen from the adapter contents alone: with rows present they stay on
        // screen and only a toast appears.
        if (mPageBusiness.getRecyclerViewAdapter().getDataList().isEmpty()) {
            //首次加载失败，显示错误提示页面
            mSwipeRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
            mSwipeRefreshLayout.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    // Retry restores the content view and turns the spinner on itself, because the
                    // reload below passes false just like a swipe refresh.
                    mSwipeRefreshLayout.showContentView();
                    mSwipeRefreshLayout.setRefreshing(true);
                    mPageBusiness.refreshRecentMessages(false);
                }
            });
            mSwipeRefreshLayout.showErrorView();
        }else {
            // 非首次加载失败，吐司提示加载失败
            LinkToast.makeText(getActivity(),errorMsg).setGravity(Gravity.CENTER).show();
            // Ending load-more after a failure with rows present stops the footer from requesting
            // further pages.
            mSwipeRefreshLayout.loadMoreEnd();
        }
    }

    @Override
    public void notifyPageDataCompleteLoaded() {
        // Called when there are no more pages; ending load-more stops scrolling to the bottom from
        // triggering requests.
        mSwipeRefreshLayout.loadMoreEnd();
    }

    @Override
    public void notifyPreRefreshPageData() {

    }

    @Override
    public void onRefresh() {
        // The OnRefreshListener and OnLoadMoreListener implementations make the same business
        // calls as requestRefresh and requestLoadMore.
        mPageBusiness.refreshRecentMessages(false);
    }

    @Override
    public void onLoadMore() {
        mPageBusiness.loadMoreMessage();
    }
}
