/*
 * Wraps the swipe-to-refresh gesture and forwards it to one listener. It also carries flags that
 * decide whether a load-more may start: canLoadMore, loading and hasMore. Callers set the flags
 * and call onComplete when a refresh or load ends. That clears loading and stops the spinner.
 */
package com.aliyun.iotx.linkvisual.page.ipc.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list that also asks for more items at its end.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    /** Told when the user pulls to refresh or reaches the end of the list. */
    public interface OnRefreshListener {
        void refresh();

        void loadMore();
    }

    public OnRefreshListener listener;
    public boolean canLoadMore;
    public boolean loading;
    public boolean hasMore;

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once on the platform listener, which reads the field at refresh time, so a
        // listener set later still takes effect.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

    public void setSuperRefreshLayoutListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setOnLoading(boolean loading) {
        this.loading = loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Ends a refresh or a load. */
    public void onComplete() {
        loading = false;
        // Ends both kinds at once: the flag belongs to load-more and the spinner to refresh.
        setRefreshing(false);
    }
}
