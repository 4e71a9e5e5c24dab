/*
 * Lets the user choose which scenes a home-screen widget shows, with up to MAX_WIDGETS_COUNT added
 * scenes in a reorderable grid and the remaining candidates in a paged list below it. On start, a
 * widget-collection presenter delivers the currently added scenes into addedSceneSnapshot. refresh
 * then asks the scene presenter for page 1 of candidates, passing that snapshot, and showData
 * fills both adapters. Tapping a candidate moves it into the grid, and deleting from the grid
 * moves valid scenes back. Save uploads the grid's list; on success the activity broadcasts the
 * new collection, returns it as the activity result and finishes.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.EditableSceneWidgetAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.adapter.SceneListAdapter;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.appwidget.provider.SceneAppWidgetProvider;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Acts both as the scene presenter's view and as the list's load-more listener, so the presenter
 * drives loading, errors and upload results through the overrides below.
 */
public class SceneWidgetActivity extends BaseActivity implements SceneWidgetContract.View, LoadMoreWrapperAdapter.RequestLoadMoreListener {

    public static final String ARGS_SCENES = "ARGS_SCENES";
    public static final int REQUEST_CODE_SCENE_WIDGET_UPDATED = 546;
    /**
     * Column count for the added-scenes grid.
     */
    public static final int GRID_ROW_COUNT = 4;
    /**
     * Upper bound on added scenes, checked when adding and shown in the "(n/8)" counter.
     */
    public static final int MAX_WIDGETS_COUNT = 8;

    public TextView tvSceneNum;
    public RefreshRecycleViewLayout refreshLayout;
    public UINavigationBar navigationBar;
    public UINavigationBar.UIBarButtonItem saveItem;
    public SceneListAdapter notAddedAdapter;
    public EditableSceneWidgetAdapter addedAdapter;
    /**
     * One-based page of candidate scenes last requested; reset to 1 by refresh and incremented by
     * onLoadMoreRequested.
     */
    public int page = 1;
    /**
     * Page size sent to loadData, and also the threshold in showData: a page with fewer items is
     * taken as the last one.
     */
    public int size = 30;
    /**
     * Set from the widget-collection result before any candidate load; refresh only queries the
     * presenter once this is non-null.
     */
    public ArrayList<AppWidgetScene> addedSceneSnapshot;//已添加的scene

    /**
     * Loads the currently added scenes through delegate; cleared in onDestroy alongside presenter.
     */
    public AppWidgetContract.Presenter helper = null;
    public SceneWidgetContract.Presenter presenter = null;
    /**
     * Once set by a failed widget load, every later showData call toasts again and disables Save.
     */
    public String toastError = null;

    public final SceneListAdapter.OnAddSceneListener onAddSceneListener = new SceneListAdapter.OnAddSceneListener() {
        @Override
        public void addScene(int position) {
            // Uses ==, so the cap holds only because this listener is the only path that grows the
            // grid.
            if (addedAdapter.getData().size() == MAX_WIDGETS_COUNT) {
                LinkToast.makeText(SceneWidgetActivity.this, R.string.appExtension_scene_max).setGravity(Gravity.CENTER).show();
            } else {
                AppWidgetScene scene = notAddedAdapter.getData().get(position);
                addedAdapter.add(scene);
                // Removes by index after reading it, then redraws the whole list, keeping the
                // position valid for the next tap.
                notAddedAdapter.getData().remove(position);
                notAddedAdapter.notifyDataSetChanged();
            }
            changeSaveStatus();
        }

    };

    public final EditableSceneWidgetAdapter.OnDeleteSceneListener onDeleteSceneListener = new EditableSceneWidgetAdapter.OnDeleteSceneListener() {
        @Override
        public void onDeleteScene(int position) {
            AppWidgetScene scene = addedAdapter.getData().get(position);
            addedAdapter.getData().remove(position);
            addedAdapter.notifyDataSetChanged();
            // Scenes not marked valid are dropped from both lists when deleted from the grid,
            // rather than returning to the candidates.
            if (scene.valid) {
                notAddedAdapter.addData(Collections.singletonList(scene));
            }
            changeSaveStatus();
        }

    };

    public final ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Records the touched position so isLongPressDragEnabled, which has no holder
            // argument, can check it.
            currentDragPosition = viewHolder.getAdapterPosition();
            // drag in all four directions, no swipe
            int dragFlags = 15;
            int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Allows a drag only when the last touched position falls inside the added data, so
            // any grid position past the data does not start a drag.
            return currentDragPosition < addedAdapter.getData().size();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The adapter's swap result tells ItemTouchHelper whether the move happened.
            return addedAdapter.swap(fromPosition, toPosition);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }
    };

    public int currentDragPosition = 0;

    /**
     * Receives the widget presenter's results; only the two result callbacks do work, and both end
     * in refresh so candidate loading always follows.
     */
    public final AppWidgetContract.SceneWidgetCollectionUsecase delegate = new AppWidgetContract.SceneWidgetCollectionUsecase() {
        @Override
        public void setPresenter(AppWidgetContract.Presenter presenter) {

        }

        @Override
        public void loadingSceneWidgets(boolean loading) {

        }

        @Override
        @SuppressLint("NewApi")
        public void showSceneWidgets(List<AppWidgetScene> list) {
            // Copied so later grid edits do not change the list the widget presenter handed over.
            addedSceneSnapshot = new ArrayList<>(list);
            refresh();
        }

        @Override
        public void showSceneWidgetsLoadingResult(String error) {
            toastError = error;
            // A failed load disables Save at once, and toastError keeps it disabled after the
            // following showData.
            saveItem.setEnable(false);
            navigationBar.updateItem(R.string.component_save);
            refresh();
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set before the views exist; loading starts only at the end of onCreate,
        // once every view and adapter is ready.
        setPresenter(new SceneWidgetPresenter(this));
        setContentView(R.layout.ilop_mine_scene_widget_view);
        setAppBarColorWhite();
        // Must run before setGridView, whose first counter update writes into tvSceneNum.
        assignViews();
        setNavigation();
        setGridView();
        setListView();
        setLoadingIndicator(true);
        // The second argument is passed as null; results arrive through delegate, which then
        // triggers refresh.
        helper = new AppWidgetPresenter(delegate, null);
        delegate.setPresenter(helper);
        // Passes 1 and MAX_WIDGETS_COUNT to the widget presenter.
        helper.loadSceneWidgets(1, MAX_WIDGETS_COUNT);
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.onCleared();
        }
        if (helper != null) {
            helper.onCleared();
        }
        super.onDestroy();
    }

    private void assignViews() {
        tvSceneNum = (TextView) findViewById(R.id.tv_scene_num);
        refreshLayout = (RefreshRecycleViewLayout) findViewById(R.id.lv_scene_view);
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
    }

    /**
     * Save is enabled unless both lists are empty. If the grid adapter does not exist yet, it
     * stays disabled.
     */
    private void changeSaveStatus() {
        if (navigationBar != null && saveItem != null) {
            if (addedAdapter == null) {
                saveItem.setEnable(false);
                return;
            }
            if (addedAdapter.getRealItemCount() == 0 && notAddedAdapter.getItemCount() == 0) {
                saveItem.setEnable(false);
            } else {
                saveItem.setEnable(true);
            }
            navigationBar.updateItem(R.string.component_save);
        }
    }

    private void setGridView() {
        RecyclerView gvAdd = (RecyclerView) findViewById(R.id.recy_add_scene);
        addedAdapter = new EditableSceneWidgetAdapter();
        // Sets the initial "(0/8)" counter; the observer below keeps it current after inserts,
        // removals and full changes.
        onAddedSceneItemChanged();
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(gvAdd);
        gvAdd.setLayoutManager(new GridLayoutManager(this, GRID_ROW_COUNT));
        gvAdd.setAdapter(addedAdapter);
        addedAdapter.setOnDeleteSceneListener(onDeleteSceneListener);
        // Item moves are not observed, so reordering by drag leaves the counter alone, which is
        // correct because the count does not change.
        addedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onAddedSceneItemChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onAddedSceneItemChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onAddedSceneItemChanged();
            }
        });
    }

    private void setListView() {
        notAddedAdapter = new SceneListAdapter();
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        //enable---false  没有下拉刷新
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(null);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        notAddedAdapter.setOnAddSceneListener(onAddSceneListener);
        refreshLayout.setAdapter(notAddedAdapter);
        refreshLayout.setDefaultEmptyView(R.string.appExtension_scene_add_not_have);
    }

    private void setNavigation() {
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        // Save starts disabled and is enabled by showData or changeSaveStatus once there is
        // something to save.
        saveItem = new UINavigationBar.UIBarButtonItem(R.string.component_save, getString(R.string.component_save), false,
                new UIBarItem.Action() {
                    @Override
                    public void invoke(View view) {
                        onSave();
                    }
                });
        navigationBar.addItem(saveItem);
        navigationBar.setDisplayDividerEnable(false);
    }

    private void onSave() {
        // Uploads the grid's current order; the outcome arrives in scenesUploaded or
        // scenesUploadError.
        if (null != presenter && null != addedAdapter) {
            presenter.uploadSceneWidgets(addedAdapter.getData());
        }
    }

    /**
     * 重新加载第一页
     */
    private void refresh() {
        if (null != this.presenter) {
            if (null != addedSceneSnapshot) {
                page = 1;
                this.presenter.loadData(page, size, addedSceneSnapshot);
            } else {
                // With no snapshot, an empty page is shown directly; page still holds its previous
                // value.
                showData(new ArrayList<AppWidgetScene>());
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (null != this.presenter) {
            if (null != addedSceneSnapshot) {
                // Incremented before the request, so the second load asks for page 2.
                page++;
                this.presenter.loadData(page, size, addedSceneSnapshot);
            } else {
                showData(new ArrayList<AppWidgetScene>());
            }
        }
    }

    private void onAddedSceneItemChanged() {
        // MAX_WIDGETS_COUNT is concatenated into the format string, so only the added count is a
        // format argument, giving for example "label (3/8)".
        String hint = String.format(Locale.getDefault(), "%s (%d/" + MAX_WIDGETS_COUNT + ")", getString(R.string.appExtension_device_add_done), addedAdapter.getData().size());
        tvSceneNum.setText(hint);
    }

    @Override
    public void showData(List<AppWidgetScene> data) {
        // With size 30, a page of 12 items counts as the last page, and so does a null page.
        boolean itemEmpty = null == data || data.size() < size;
        if (page == 1) {
            setLoadingIndicator(false);
            // Only page 1 decides whether load-more is offered; later pages end it through
            // loadMoreEnd.
            refreshLayout.setEnableLoadMore(!itemEmpty);
            boolean isAllAdapterEmpty = null == data || data.isEmpty();

            // The added snapshot is checked instead of the grid adapter, because the adapter
            // receives the snapshot only at the end of this branch.
            if (isAllAdapterEmpty) {// 可添加的为空时，只有已添加的也为空才算全空
                Log.d(TAG, "showData: empty, addedAdapter.getItemCount(): " + addedAdapter.getRealItemCount());
                isAllAdapterEmpty = null == addedSceneSnapshot || addedSceneSnapshot.isEmpty();
            }

            // Changes Save only when its state disagrees with the data. For example, if everything
            // is empty (true) and Save is enabled (true), it is disabled; if there is data (false)
            // and Save is disabled (false), it is enabled.
            if (isAllAdapterEmpty == saveItem.isEnable()) {
                saveItem.setEnable(!isAllAdapterEmpty);
                navigationBar.updateItem(R.string.component_save);
            }
            Log.d(TAG, "showData#isAllEmpty: " + isAllAdapterEmpty);
            refreshLayout.setOnLoadMoreListener(itemEmpty ? null : this);
            notAddedAdapter.setData(data);
            if (addedSceneSnapshot == null) {
                addedSceneSnapshot = new ArrayList<>();
            }
            // The grid is reset to the snapshot on every first-page load, so unsaved grid edits
            // are replaced whenever refresh runs.
            addedAdapter.setData(addedSceneSnapshot);
        } else {
            if (itemEmpty) {
                refreshLayout.loadMoreEnd();
            } else {
                refreshLayout.loadMoreComplete();
            }
            notAddedAdapter.addData(data);
        }
        if (toastError != null) {
            toast(toastError);
            saveItem.setEnable(false);
            navigationBar.updateItem(R.string.component_save);
        }
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showLoadingError(String errorMsg) {
        // Save is disabled and the empty view shown, but the grid still receives the added
        // snapshot so the current widgets stay visible.
        saveItem.setEnable(false);
        navigationBar.updateItem(R.string.component_save);
        refreshLayout.showEmptyView();
        setLoadingIndicator(false);
        toast(errorMsg);
        if (addedSceneSnapshot == null) {
            addedSceneSnapshot = new ArrayList<>();
        }
        addedAdapter.setData(addedSceneSnapshot);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
        } else {
            LoadingCompact.dismissLoading(this, true);
        }
    }

    @Override
    public void setSceneUploadingIndicator(boolean active) {
        // Uploading reuses the same full-screen loading dialog as data loading.
        setLoadingIndicator(active);
    }

    @Override
    public void setPresenter(SceneWidgetContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @SuppressLint("NewApi")
    @Override
    public void scenesUploaded() {
        setSceneUploadingIndicator(false);
        ArrayList<AppWidgetScene> result = null;
        if (null != addedAdapter) {
            // Copied so the broadcast and result carry the order at the time of saving.
            result = new ArrayList<>(addedAdapter.getData());
        } else {
            result = new ArrayList<>();
        }
        notifyWidgetAndActivityUpdate(result);
        Intent intent = new Intent();
        // Returned under ARGS_SCENES to the caller of start, which used
        // REQUEST_CODE_SCENE_WIDGET_UPDATED.
        intent.putParcelableArrayListExtra(ARGS_SCENES, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void scenesUploadError(String errorMessage) {
        setSceneUploadingIndicator(false);
        toast(errorMessage);
    }

    /**
     * Sends two broadcasts with the same action and extras: one implicit, for any registered
     * receiver, and one addressed to SceneAppWidgetProvider directly.
     */
    private void notifyWidgetAndActivityUpdate(ArrayList<AppWidgetScene> scenes) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.ACTION_SCENE_WIDGET_UPDATE));
        intent.putExtra(getString(R.string.ARGS_SCENE_COLLECTION), scenes);
        Intent intent1 = new Intent(this, SceneAppWidgetProvider.class);
        intent1.setAction(getString(R.string.ACTION_SCENE_WIDGET_UPDATE));
        intent1.putExtra(getString(R.string.ARGS_SCENE_COLLECTION), scenes);
        sendBroadcast(intent);
        sendBroadcast(intent1);
    }

    private void toast(String errorMessage) {
        Log.e(TAG, errorMessage + "");
        // The user always sees the generic network-error text; the real message only goes to the
        // log.
        LinkToast.makeText(this, R.string.mine_network_error).setGravity(Gravity.CENTER).show();
    }

    /**
     * context must be an Activity, or the cast below throws ClassCastException; a null list sends
     * no ARGS_SCENES extra.
     */
    public static void start(Context context, List<AppWidgetScene> scenes) {
        Intent intent = new Intent(context, SceneWidgetActivity.class);
        if (null != scenes) {
            intent.putParcelableArrayListExtra(ARGS_SCENES, new ArrayList<AppWidgetScene>(scenes));
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SCENE_WIDGET_UPDATED);
    }

    public static final String TAG = "SceneWidgetActivity";
}
