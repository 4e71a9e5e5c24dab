/*
 * Shows the share message list in a pull-to-refresh recycler layout and acts as the view side of
 * MessageShareFragmentBusiness, whose adapter is fetched by channel id. onCreateView draws a
 * channel id from the application, then creates the business object, subscribes to
 * ShareMessageReplyEvent on that channel through MoBus, and wires the layout. onDestroy
 * unsubscribes with the same id. Reply events from the bus become accept or reject calls on the
 * business object, and notifyPageMsgReplyStatus passes a replied item to the adapter. Loading,
 * paging, empty and error states follow the IMessageShareFragmentOpe callbacks, which report
 * clear-button and tab state to the host activity; that activity must implement
 * IMessageActivityOpe.
 */
package com.aliyun.iot.ilop.page.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.message.MoBus.MoBus;
import com.aliyun.iot.ilop.page.message.MoBus.ShareMessageReplyEvent;
import com.aliyun.iot.ilop.page.message.base.pagemanage.AFragment;
import com.aliyun.iot.ilop.page.message.base.pagemanage.APageConfigure;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageActivityOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageShareFragmentOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.MessageShareFragmentBusiness;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;

import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

@APageConfigure(launchMode = APageConfigure.LaunchMode.SingleTask, pageType = APageConfigure.PageType.Normal)
public class MessageShareFrament extends AFragment implements IMessageShareFragmentOpe {

    public MessageShareFragmentBusiness mPageBusiness;
    public View mRootFragmentView;
    public LinearLayoutManager mLinearLayoutManager;
    public RefreshRecycleViewLayout mSwipeRefreshLayout;
    /**
     * Bus channel for this instance, drawn in onCreateView; the same value must be used for
     * attach, detach and every getRecyclerViewAdapter call.
     */
    public int channelId;

    private void initPageBusiness() {
        // The bus subscription below uses channelId, so onCreateView sets it first. Renaming
        // onShareMessageReplyEvent without changing the string passed there would stop reply
        // events from arriving.
        mPageBusiness = new MessageShareFragmentBusiness(this);
        // the listener method is looked up by name
        MoBus.getInstance().attachListener(channelId, this, "onShareMessageReplyEvent", ShareMessageReplyEvent.class);
    }

    @SuppressLint("NewApi")
    private void initView() {
        mSwipeRefreshLayout = mRootFragmentView.findViewById(R.id.message_fragment_swiperefreshlayout);
        // The layout manager is created inline and not kept, so the mLinearLayoutManager field is
        // never assigned in this class.
        mSwipeRefreshLayout.getRecyclerView().setLayoutManager( new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setAdapter(mPageBusiness.getRecyclerViewAdapter(channelId));
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh passes false; only the initial load in onViewCreated passes
                // true.
                mPageBusiness.refreshRecentMessages(false);
            }
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPageBusiness.loadMoreMessage();
            }
        });

        mSwipeRefreshLayout.setDefaultEmptyView(ResourceUtil.getString(R.string.message_page_no_share_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootFragmentView = inflater.inflate(R.layout.ilop_message_common_fragment, container, false);
        // The channel id has to exist before initPageBusiness and initView run, because they
        // subscribe with it and fetch the adapter with it.
        channelId = AApplication.getInstance().generateChannelID();
        initPageBusiness();
        initView();
        return mRootFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial load; the spinner is switched on by hand because no swipe gesture started it.
        mPageBusiness.refreshRecentMessages(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onStop() {
        // The null check covers a fragment that stops before onCreateView has created the business
        // object.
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

        // Detaching with the same channel id and event class ends the subscription made in
        // initPageBusiness.
        MoBus.getInstance().detachListener(channelId, this, ShareMessageReplyEvent.class);
        super.onDestroy();
    }

    @Override
    public void showMoreMessage(List<BaseMessageItemData> messageGotFromServer) {
        // Appends a page to this channel's adapter and lets the layout accept further load-more
        // requests.
        mPageBusiness.getRecyclerViewAdapter(channelId).addDataList(messageGotFromServer);
        mSwipeRefreshLayout.loadMoreComplete();
    }

    @Override
    public void showLoadingView(String reason) {
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh spinner and the load-more footer; the null checks cover calls made
        // before initView.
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
        mPageBusiness.getRecyclerViewAdapter(channelId).setDataList(messageGotFromServer);
        mPageBusiness.modifyMessageRecord();
    }

    @Override
    public void onFragmentResume() {
        // The clear button is enabled only while the adapter holds at least one message; a null
        // list counts as empty.
        if (null != mPageBusiness.getRecyclerViewAdapter(channelId).getDataList() && mPageBusiness.getRecyclerViewAdapter(channelId).getDataList().size() > 0) {
            ((IMessageActivityOpe)getActivity()).refreshClearBtnStatus(1, true);
        } else {
            ((IMessageActivityOpe)getActivity()).refreshClearBtnStatus(1, false);
        }

        super.onFragmentResume();
    }

    @Override
    public void onFragmentRefresh() {
        mPageBusiness.refreshRecentMessages(false);
    }

    @Override
    public void notifyPageMsgStatus2Readed() {
        ((IMessageActivityOpe)getActivity()).refreshIndicatorTab(2);
        ((IMessageActivityOpe)getActivity()).requestMessageTabState();
    }

    @Override
    public void notifyPageMsgReplyStatus(ShareMessageItemData shareMessageData) {
        mPageBusiness.getRecyclerViewAdapter(channelId).notifyShareMsgReply(shareMessageData);
    }

    @Override
    public void onPageDataIsEmpty() {
        ((IMessageActivityOpe)getActivity()).refreshClearBtnStatus(1, false);
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mSwipeRefreshLayout.showEmptyView();
        // The adapter data is set to null after the empty view is shown; onFragmentResume treats
        // null as empty.
        mPageBusiness.getRecyclerViewAdapter(channelId).setDataList(null);
    }

    @Override
    public void showLoadError(String errorMsg) {
        // The branch is chosen from the adapter contents alone: with rows present they stay
        // visible and only a toast is shown.
        if (mPageBusiness.getRecyclerViewAdapter(channelId).getDataList().isEmpty()) {
            //首次加载失败，显示错误提示页面
            mSwipeRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
            mSwipeRefreshLayout.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    // Retry restores the content view and turns the spinner on itself, then
                    // reloads with false like a swipe refresh.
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
        // Called when no pages remain; ending load-more stops the footer from asking for more.
        mSwipeRefreshLayout.loadMoreEnd();
    }

    @Override
    public void notifyPreRefreshPageData() {

    }

    public void onShareMessageReplyEvent(ShareMessageReplyEvent shareMessageReplyEvent) {

        ShareMessageItemData shareMessageData = shareMessageReplyEvent.getShareMessageData();

        // Events that carry no share data are dropped without calling the business object.
        if(null == shareMessageData ) {
            return;
        }

        // reply code 1 accepts the share, 0 rejects it
        if (shareMessageReplyEvent.getReplyCode() == 1) {
            // The record id identifies the share being answered; a reply code other than 1 or 0
            // leads to no call at all.
            mPageBusiness.replyTheShareOpe(shareMessageData.recordId, true);
        } else if (shareMessageReplyEvent.getReplyCode() == 0) {
            mPageBusiness.replyTheShareOpe(shareMessageData.recordId, false);
        }
    }
}
