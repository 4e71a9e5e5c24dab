// Stand-in for the UI kit's load-more adapter: wraps a list adapter, shows its rows, and asks its listener for the
// next page once the last row is shown, until the page loading reports the end.
package com.aliyun.iot.link.ui.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Asked for the next page. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter inner;
    private RequestLoadMoreListener listener;
    private boolean enabled = true;
    private boolean loading;
    private boolean ended;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.listener = listener;
        ended = false;
    }

    public void setEnableLoadMore(boolean enable) {
        enabled = enable;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        ended = true;
    }

    /** A new first page: loading may go on again. */
    public void resetLoadMore() {
        loading = false;
        ended = false;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
        if (position == getItemCount() - 1 && enabled && !loading && !ended && listener != null) {
            loading = true;
            final RequestLoadMoreListener l = listener;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    l.onLoadMoreRequested();
                }
            });
        }
    }
}
