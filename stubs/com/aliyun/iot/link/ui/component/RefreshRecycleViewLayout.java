// Stand-in for the UI kit's refreshing list: a pull-to-refresh layout holding a list inside a status view (content,
// empty or error state); pages load on demand through the load-more adapter.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

public class RefreshRecycleViewLayout extends SwipeRefreshLayout {
    private final LinkStatusView statusView;
    private final RecyclerView recyclerView;
    private LoadMoreWrapperAdapter adapter;
    private LoadMoreWrapperAdapter.RequestLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;

    public RefreshRecycleViewLayout(Context context) {
        this(context, null);
    }

    public RefreshRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new LinkStatusView(context, null);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        statusView.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinkStatusView getLinkStatusView() {
        return statusView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter inner) {
        adapter = new LoadMoreWrapperAdapter(inner);
        adapter.setEnableLoadMore(enableLoadMore);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter == null ? null : adapter.getInnerAdapter();
    }

    public void setOnLoadMoreListener(LoadMoreWrapperAdapter.RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        if (adapter != null) {
            adapter.setOnLoadMoreListener(listener);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        if (adapter != null) {
            adapter.setEnableLoadMore(enable);
        }
    }

    public void loadMoreComplete() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    public void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing && adapter != null) {
            adapter.resetLoadMore();
        }
    }

    public void setDefaultEmptyView(int textRes) {
        statusView.setDefaultEmptyView(getContext().getString(textRes));
    }

    public void setDefaultEmptyView(String text) {
        statusView.setDefaultEmptyView(text);
    }

    public void setDefaultErrorView(int textRes, int retryTextRes, AbstractStatusView.OnRetryListener listener) {
        statusView.setDefaultErrorView(textRes, retryTextRes, listener);
    }

    public void setDefaultErrorView(String text, String retryText, AbstractStatusView.OnRetryListener listener) {
        statusView.setDefaultErrorView(text, retryText, listener);
    }

    public void showContentView() {
        statusView.showContentView();
    }

    public void showEmptyView() {
        statusView.showEmptyView();
    }

    public void showErrorView() {
        statusView.showErrorView();
    }
}
