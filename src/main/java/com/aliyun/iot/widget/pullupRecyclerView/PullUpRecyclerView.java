/*
 * Adds automatic "load more" paging to a RecyclerView. setAdapter wraps the caller's adapter in a
 * PullUpAdapter, which appends one footer row while its state is loading or complete-over. A
 * scroll listener waits until scrolling settles at the bottom of the list, then moves the view's
 * currentLoadState and drives the footer. In the idle state it shows the loading footer and fires
 * onLoadMore. Two state fields move together: the view's currentLoadState and the adapter's
 * currentState. After a page loads, the caller must call hideBottomLoadMoreView or resetLoadState
 * to allow the next load, or call setLoadstateCompleteover when no data remains.
 */
package com.aliyun.iot.widget.pullupRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;

@Deprecated
public class PullUpRecyclerView extends RecyclerView {

    /**
     * 加载更多结束,隐藏"加载更多View"的延时
     */
    public static int loadoverViewDismissDelayTime = 1500;
    /**
     * View-side paging state. The scroll listener sets it to LOADING. hideBottomLoadMoreView and
     * resetLoadState return it to IDEL, and setLoadstateCompleteover sets COMPLETEOVER. It is
     * public, so outside code can also write it directly.
     */
    public int currentLoadState = LOADSTATE_IDEL;
    /**
     * These values are shared by both state fields and by SimpleLoadMoreHolder.updateState, which
     * checks the literals 1 and 2.
     */
    public static final int LOADSTATE_COMPLETEOVER = 2;
    public static final int LOADSTATE_LOADING = 1;
    public static final int LOADSTATE_IDEL = 0;

    public PullUpRecyclerView(Context context) {
        this(context, null);
    }

    public PullUpRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static final String TAG = "PullUpRecyclerView";


    private void init() {

        // The listener is registered once per instance from the constructor, so every adapter set
        // later is handled by this same listener.
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 当滑动停止时对位置进行判断,视情切换加载状态
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.Adapter adapter = getAdapter();
                // The overridden setAdapter wraps every non-null adapter, so this mainly returns
                // early when no adapter is set.
                if (adapter == null || (!(adapter instanceof PullUpAdapter))) {
                    return;
                }
                final PullUpAdapter pullUpAdapter = (PullUpAdapter) getAdapter();
                //当手指不接触屏幕且可继续滚动判断底部加载更多是否加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isReachBottom(recyclerView)) {
                    // On the first bottom hit, the footer is added first so the item count grows
                    // by one. The list then scrolls to that new last row so the spinner is
                    // visible, and the listener fires. With no listener set, the footer stays and
                    // the state remains LOADING until reset.
                    if (currentLoadState == LOADSTATE_IDEL) {
                        pullUpAdapter.showBottomLoadMore();
                        currentLoadState = LOADSTATE_LOADING;
                        PullUpRecyclerView.this.scrollToPosition(pullUpAdapter.getItemCount() - 1);
                        if (onLoadMoreListener == null) {
                            return;
                        }
                        onLoadMoreListener.onLoadMore();
                    } else if (currentLoadState == LOADSTATE_LOADING) {
                        return;
                    } else if (currentLoadState == LOADSTATE_COMPLETEOVER) {
                        pullUpAdapter.showBottomLoadOver();
                        PullUpRecyclerView.this.scrollToPosition(pullUpAdapter.getItemCount() - 1);
                        currentLoadState = LOADSTATE_COMPLETEOVER;
                        PullUpRecyclerView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is looked up again when the delay ends because it
                                // may have been replaced or cleared in the meantime.
                                if (null != getAdapter() && (getAdapter() instanceof PullUpAdapter)) {
                                    ((PullUpAdapter) getAdapter()).hideBottomLoadOverView();
                                }
                            }
                        }, loadoverViewDismissDelayTime);
                    }
                }
            }
        });
    }

    /**
     * Called from the scroll listener each time an idle bottom hit starts a load; it may be null.
     */
    public OnLoadMoreListener onLoadMoreListener;

    /**
     * 计算当前页面是到底底部
     *
     * @param recyclerView
     * @return
     */
    private boolean isReachBottom(RecyclerView recyclerView) {
        // The last fully visible adapter position is found per layout manager type.
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it,
        // though both branches call the same method.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItem = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(into);
            // A staggered grid reports one last-visible position per span, and the largest one
            // stands for the whole list.
            lastVisibleItem = getMaxPosition(into);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager makes this throw inside the scroll callback as soon as
            // scrolling stops.
            throw new RuntimeException("Unsupported LayoutManager.");
        }

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // With no children this index is -1, but the visibleItemCount > 0 test below
        // short-circuits before lastItem is used.
        View lastItem = layoutManager.getChildAt(visibleItemCount - 1);

        /**
         * 可见item总数>0 && 最后view的底部位置在recyclerView的view的底部位置(可见区域的底部) && 当前页面最后展示的view在布局的position是否到底部
         */

        boolean isBottom = visibleItemCount > 0 && (recyclerView.getBottom() - recyclerView.getPaddingBottom() <= lastItem.getBottom()) && lastVisibleItem >= (totalItemCount - 1);
        // The position test uses the wrapped count, which includes any footer. For example, 20
        // real rows and no footer give totalItemCount 20, so the last fully visible position must
        // be at least 19.
        return isBottom;
    }

    /**
     * Expects at least one span, since spans[0] is read first. For example, [7, 9, 8] gives 9.
     */
    private int getMaxPosition(int[] spans) {
        int maxpos = spans[0];
        for (int i = 1; i < spans.length; i++) {
            if (spans[i] > maxpos) {
                maxpos = spans[i];
            }
        }
        return maxpos;
    }

    /**
     * Passing null removes the callback, but a bottom hit still shows the footer and sets LOADING.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Wraps any non-null adapter, so getAdapter() returns the PullUpAdapter, not the argument. The
     * observer forwards the real adapter's change notifications to the wrapper. Passing null
     * clears the adapter without wrapping.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        PullUpAdapter pullUpAdapter = new PullUpAdapter(adapter);
        super.setAdapter(pullUpAdapter);
        // The footer is always the last row, so real-adapter positions equal wrapper positions.
        // That lets the observer forward range notifications unchanged.
        adapter.registerAdapterDataObserver(new RealAdapterDataObserver(pullUpAdapter));
    }

    /**
     * 重置加载更多状态
     */
    public void resetLoadState() {
        // Changes only the view state. A footer still in the adapter stays until one of the hide
        // methods runs.
        setLoadState(LOADSTATE_IDEL);
    }

    private void setLoadState(int loadstate) {
        currentLoadState = loadstate;
    }

    /**
     * 隐藏底部-加载更多视图
     */
    public void hideBottomLoadMoreView() {
        // Only LOADING drops back to IDEL. COMPLETEOVER is kept, so "no more data" survives the
        // caller hiding the spinner after the last page.
        if (currentLoadState == LOADSTATE_LOADING) {
            currentLoadState = LOADSTATE_IDEL;
        }

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || (!(adapter instanceof PullUpAdapter))) {
            return;
        }
        PullUpAdapter pullUpAdapter = (PullUpAdapter) getAdapter();
        // The footer is removed from the adapter whatever the view state is.
        pullUpAdapter.hideBottomLoadMore();
    }


    /**
     * 隐藏底部-加载更多完毕视图
     */
    public void hideBottomLoadOverView() {

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || (!(adapter instanceof PullUpAdapter))) {
            return;
        }
        PullUpAdapter pullUpAdapter = (PullUpAdapter) getAdapter();
        // This removes the footer through the same adapter call as hideBottomLoadMoreView, but it
        // never changes currentLoadState.
        pullUpAdapter.hideBottomLoadMore();
    }


    /**
     * 当前是否正在显示底部loading view
     *
     * @return
     */
    public boolean isShowingLoadView() {
        // Reads the view state, not the adapter, so it stays true in COMPLETEOVER even after the
        // delayed hide has removed the footer row.
        return currentLoadState != LOADSTATE_IDEL;
    }

    /**
     * After this, the next bottom hit shows the "no more" footer instead of calling onLoadMore.
     */
    public void setLoadstateCompleteover() {
        setLoadState(LOADSTATE_COMPLETEOVER);
    }

    /**
     * Sits in front of the real adapter and adds a single footer row whose look depends on
     * currentState. It also acts as the default footer factory when the real adapter does not
     * implement ICreateBottomLoadeMoreItem.
     */
    public static class PullUpAdapter extends RecyclerView.Adapter implements ICreateBottomLoadeMoreItem {
        public PullUpAdapter(RecyclerView.Adapter realAdapter) {
            this.realAdapter = realAdapter;
        }

        public RecyclerView.Adapter realAdapter;

        /**
         * Adapter-side state. Any value other than IDEL adds one trailing row to getItemCount.
         */
        public int currentState = LOADSTATE_IDEL;

        public void setCurrentState(int currentState) {
            this.currentState = currentState;
        }

        public void reset() {
            currentState = LOADSTATE_IDEL;
        }

        /**
         * The guard skips a redundant full refresh. When the state does change,
         * notifyDataSetChanged is needed because the row count changes by one.
         */
        public void showBottomLoadMore() {
            if (currentState == LOADSTATE_LOADING) {
                return;
            }
            setCurrentState(LOADSTATE_LOADING);
            notifyDataSetChanged();
        }

        /**
         * Returns early when already idle, so calling it twice triggers only one refresh.
         */
        public void hideBottomLoadMore() {
            if (currentState == LOADSTATE_IDEL) {
                return;
            }
            setCurrentState(LOADSTATE_IDEL);
            notifyDataSetChanged();
        }

        public void showBottomLoadOver() {
            if (currentState == LOADSTATE_COMPLETEOVER) {
                return;
            }
            setCurrentState(LOADSTATE_COMPLETEOVER);
            notifyDataSetChanged();
        }

        /**
         * Unlike hideBottomLoadMore, this always resets and refreshes, even when no footer is
         * shown.
         */
        public void hideBottomLoadOverView() {
            setCurrentState(LOADSTATE_IDEL);
            notifyDataSetChanged();
        }


        /**
         * For example, with 5 real rows in LOADING the count is 6, so position 5 gets O_BOTTOM
         * (0x9999) and positions 0 to 4 are delegated. A real view type equal to 0x9999 would be
         * created and bound as a footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            if (currentState == LOADSTATE_LOADING) {
                if (position == getItemCount() - 1) {
                    return IType.O_BOTTOM.typeValue;
                } else {
                    return realAdapter.getItemViewType(position);
                }
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                if (position == getItemCount() - 1) {
                    return IType.O_BOTTOM.typeValue;
                } else {
                    return realAdapter.getItemViewType(position);
                }
            } else {
                return realAdapter.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            // The type is re-derived from position so the footer row is recognised even when the
            // holder came from the real adapter's own factory.
            int type = getItemViewType(position);
            if (currentState == LOADSTATE_LOADING) {
                if (type == IType.O_BOTTOM.typeValue && (holder instanceof BLoadMoreViewHolder)) {
                    ((BLoadMoreViewHolder) holder).updateState(currentState);
                } else {
                    realAdapter.onBindViewHolder(holder, position);
                }
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                if (type == IType.O_BOTTOM.typeValue && (holder instanceof BLoadMoreViewHolder)) {
                    ((BLoadMoreViewHolder) holder).updateState(currentState);
                } else {
                    realAdapter.onBindViewHolder(holder, position);
                }
            } else {
                // In the idle state no footer row exists, so reaching a footer here points to a
                // count and state mismatch. The error is only logged.
                if (type == IType.O_BOTTOM.typeValue && (holder instanceof BLoadMoreViewHolder)) {
                    ILog.e(TAG, "something is wrong!");
                } else {
                    realAdapter.onBindViewHolder(holder, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }

            int count = 0;
            if (currentState == LOADSTATE_LOADING) {
                // Both non-idle states add exactly one row, for example 10 real rows give 11.
                count = realAdapter.getItemCount() + 1;
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                count = realAdapter.getItemCount() + 1;
            } else {
                count = realAdapter.getItemCount();
            }

            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            IType.getValueType(viewType);
            // Footer holders come from the real adapter when it implements
            // ICreateBottomLoadeMoreItem, and otherwise from this wrapper's default layout.
            if (viewType == IType.O_BOTTOM.typeValue) {
                if (realAdapter instanceof ICreateBottomLoadeMoreItem) {
                    return ((ICreateBottomLoadeMoreItem) realAdapter).createBottomLoadMoreHolder(parent, viewType);
                } else {
                    return createBottomLoadMoreHolder(parent, viewType);
                }
            } else {
                return realAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public BLoadMoreViewHolder createBottomLoadMoreHolder(ViewGroup parent, int position) {
            // The layout is inflated with the application's base context rather than the parent's.
            // The parent is still passed with attachToRoot false so the row gets the
            // RecyclerView's layout params.
            View view = LayoutInflater.from(AApplication.getInstance().getBaseContext())
                    .inflate(R.layout.ilop_message_itemview_loadmore, parent, false);
            return new SimpleLoadMoreHolder(view);
        }

        /**
         * Footer and related view type values chosen from a high range to stay apart from ordinary
         * small type ids.
         */
        public enum IType {

            O_HEADER(0x9997),
            U_NORMAL(0x9998),
            O_BOTTOM(0x9999);
            public int typeValue;

            private IType(int type) {
                typeValue = type;
            }

            /**
             * This is a linear lookup. Any unmatched value, for example 5, falls back to U_NORMAL,
             * while 0x9999 returns O_BOTTOM.
             */
            public static IType getValueType(int value) {
                IType[] iTypes = IType.values();
                for (int i = 0; i < iTypes.length; i++) {
                    if (iTypes[i].typeValue == value) {
                        return iTypes[i];
                    }
                }
                return IType.U_NORMAL;
            }
        }


    }

    /**
     * 自定义底部加载更多的view，已经提供默认的实现{@link SimpleLoadMoreHolder}
     */
    public static abstract class BLoadMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * initView runs from this base constructor, before the subclass's own field initializers
         * and constructor body. Views bound there must not be reset by field initializers in the
         * subclass.
         */
        public BLoadMoreViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        /**
         * Called from onBindViewHolder with LOADSTATE_LOADING or LOADSTATE_COMPLETEOVER each time
         * the footer row is bound.
         */
        public abstract void updateState(int state);

        public abstract void initView();
    }

    /**
     * 用于绑定真实adatper对数据变化的监听，
     * 让包装的adapter同步操作
     */
    public static class RealAdapterDataObserver extends RecyclerView.AdapterDataObserver {

        /**
         * The PullUpAdapter whose observers receive the forwarded changes; a null value turns
         * every callback into a no-op.
         */
        public RecyclerView.Adapter wrapAdapter;

        public RealAdapterDataObserver(RecyclerView.Adapter wrapAdapter) {
            this.wrapAdapter = wrapAdapter;
        }

        @Override
        public void onChanged() {
            if (null == wrapAdapter) {
                return;
            }
            // A full change in the real adapter becomes a full refresh of the wrapper, which also
            // re-evaluates the footer row.
            wrapAdapter.notifyDataSetChanged();
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (null == wrapAdapter) {
                return;
            }
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (null == wrapAdapter) {
                return;
            }
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (null == wrapAdapter) {
                return;
            }
            // Inserted rows keep the same positions in the wrapper because the footer always comes
            // after every real row.
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (null == wrapAdapter) {
                return;
            }
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (null == wrapAdapter) {
                return;
            }
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * A real adapter can implement this to supply its own footer holder. The second argument
     * receives the view type value, not a row position.
     */
    public interface ICreateBottomLoadeMoreItem {
        BLoadMoreViewHolder createBottomLoadMoreHolder(ViewGroup parent, int position);
    }
}
