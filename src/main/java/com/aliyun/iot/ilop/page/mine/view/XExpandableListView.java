/*
 * Extends the platform's expandable list so that it listens to its own scroll events. When
 * scrolling settles with the last row in view, it calls the loading listener's onLoadMore. That
 * call is gated by the enabled and no-more flags, which callers set between loads.
 */
package com.aliyun.iot.ilop.page.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list that asks its loading listener for more when scrolled to its end, while loading more is
 * enabled and there is more.
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public LoadingListener mLoadingListener;
    public boolean loadingMoreEnabled = true;
    public boolean pullRefreshEnabled = true;
    public boolean isNoMore = false;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list registers itself as its own scroll listener, and that is what drives
        // onScrollStateChanged. A later setOnScrollListener call from a caller would replace it
        // and stop load-more.
        setOnScrollListener(this);
    }

    public void setmLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning load-more off also clears the no-more flag, so re-enabling it starts from a
        // state where loads are allowed.
        if (!enabled) {
            isNoMore = false;
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only when scrolling turns idle, so one fling gives at most one onLoadMore per
        // stop. With 30 rows and last visible position 29, the check 29 >= 29 passes.
        if (scrollState == SCROLL_STATE_IDLE && loadingMoreEnabled && !isNoMore && null != mLoadingListener
                && getLastVisiblePosition() >= getCount() - 1) {
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
