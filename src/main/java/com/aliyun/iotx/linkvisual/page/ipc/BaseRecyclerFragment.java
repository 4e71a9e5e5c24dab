/*
 * Fragment base for a refreshable list built on a RecyclerRefreshLayout and a RecyclerView.
 * initView builds the adapter and wires clicks; since BaseFragment2 calls initView before
 * initListeners, the adapter and refreshLayout exist when initListeners posts the first refresh.
 * The presenter, given through setPresenter, loads data and pushes it back through setData and
 * appendData. refresh, loadMore and the retry callbacks set numeric adapter states and drive the
 * refresh layout.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iotx.linkvisual.page.ipc.base.widget.RecyclerRefreshLayout;

import java.util.List;

import android.support.v7.widget.SimpleItemAnimator;

public abstract class BaseRecyclerFragment<Presenter extends BasePresenter2, Model> extends BaseFragment2
        implements RecyclerRefreshLayout.OnRefreshListener, PresenterView<Presenter, Model>, RecyclerDataAdapter.ItemClickListener, RecyclerDataAdapter.ItemLongClickListener {

    public Presenter presenter;

    public RecyclerRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public abstract void onItemLongClick(Model data, int position);

    public abstract RecyclerDataAdapter<Model> createAdapter();

    public RecyclerDataAdapter<Model> adapter;

    @Override
    public void onItemClick(int position, long id) {
        // Position clicks become typed callbacks only when the adapter returns a non-null item for
        // that position.
        Model data = adapter.getItem(position);
        if (data != null) {
            onItemClick(data, position);
        }
    }

    public void onItemClick(Model data, int position) {
    }

    @Override
    public void setData(List<Model> data) {
        adapter.setItems(data);
    }

    @Override
    public void initListeners() {

        super.initListeners();

        // Posted so that it runs after the current pass; if no presenter has been set by then,
        // neither the load-more flag nor the first refresh is applied.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                if (presenter != null) {
                    refreshLayout.setCanLoadMore(presenter.canLoadMore());
                }

                if (presenter != null) {
                    presenter.refreshData();
                }
            }
        });
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ipc_fragment_base_recycler;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public void loadMore() {
        adapter.setState(2, true);
    }

    @Override
    public void refresh() {

        // Clears the loading, refreshing and has-more flags of the layout after setting adapter
        // state 1.
        adapter.setState(1, true);
        refreshLayout.setOnLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setHasMore(false);
    }

    @Override
    public void releaseRefresh() {

        refreshLayout.onComplete();
    }

    /**
     * Reports 0 until initView has created the adapter.
     */
    @Override
    public int getItemCount() {
        if (adapter != null) {
            return adapter.getDataSize();
        }
        return 0;
    }

    @Override
    public List<Model> getDataList() {
        // Returns null, not an empty list, before the adapter exists.
        if(adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    @Override
    public void onEmptyRetry() {
        // Without a presenter the retry is ignored, and the adapter state is left unchanged.
        if(presenter == null) return;
        adapter.setState(5, true);
        presenter.refreshData();
    }

    @Override
    public void onErrorRetry() {
        adapter.setState(8, true);
        presenter.loadMoreData();
    }

    @Override
    public void initView(View rootView) {

        super.initView(rootView);

        refreshLayout = (RecyclerRefreshLayout) this.rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setSuperRefreshLayoutListener(this);

        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        // The adapter is created before the layout manager and the hook run, but attached only
        // after setupRecyclerView, so that hook sees a RecyclerView with no adapter yet.
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((RecyclerDataAdapter.ItemClickListener) this);
        adapter.setOnItemLongClickListener((RecyclerDataAdapter.ItemLongClickListener) this);
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void appendData(List<Model> data) {
        adapter.addItems(data);
    }

    @Override
    public void onItemLongClick(int position, long id) {
        // Same null check as onItemClick before the typed long-click callback.
        Model data = adapter.getItem(position);
        if (data != null) {
            onItemLongClick(data, position);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

}
