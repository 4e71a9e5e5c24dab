/*
 * Shows a paged, pull-to-refresh list of scene execution logs and opens a detail screen for a
 * tapped entry. onCreate creates the business object and registers this activity as its callback,
 * initView wires the list, date decoration and listeners, and initData requests page 1. Results
 * come back through the callback methods: onReceiveLogList replaces the adapter data, loadMore
 * appends, and allLoaded and onFail end paging. pageNo is shared state: refresh resets it to 1,
 * load-more raises it before each request, and onFail reads it to choose between a full error view
 * and a toast.
 */
package com.aliyun.iot.ilop.page.scene.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.scene.log.detail.SceneLogDetailActivity;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.intelligence.response.SceneLog;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

public class SceneLogListActivity extends BaseActivity implements SceneLogBusiness.SceneLogBusinessCallback {
    /**
     * Log types passed to the detail screen: entries with a delayed action use LOG_TYPE_DELAYED,
     * the rest LOG_TYPE_DEF.
     */
    public static final int LOG_TYPE_DELAYED = 1;
    public static final int LOG_TYPE_DEF = 2;
    public UINavigationBar topBar;
    public RefreshRecycleViewLayout swipeRefreshLayout;
    public SceneLogBusiness business;
    public SceneLogListAdapter adapter;
    /**
     * One-based number of the page most recently requested.
     */
    public int pageNo = 1;
    public SceneLogListDecoration decoration;

    /**
     * Restarts from the first page; used at startup, on pull-to-refresh and on error retry, and
     * its result replaces the list in onReceiveLogList.
     */
    private void initData() {
        pageNo = 1;
        // The spinner is turned on here so the callbacks can see isRefreshing and turn it off
        // again.
        swipeRefreshLayout.setRefreshing(true);
        business.getLogs(pageNo, this);
    }

    private void initView() {
        topBar = findViewById(R.id.sceneLogTopBar);
        topBar.setTitle(getString(R.string.mine_scene_logcat));
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                finish();
            }
        });

        swipeRefreshLayout = (RefreshRecycleViewLayout) findViewById(R.id.scene_log_list_activity_swiperefreshlayout);

        // 颜色
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        swipeRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        RecyclerView recyclerView = swipeRefreshLayout.getRecyclerView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SceneLogListAdapter(this);


        adapter.setOnItemClickListener(new SceneLogListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Routing by entry: a delayed action opens the delayed detail; otherwise result 1
                // opens nothing, a deleted scene shows a toast, and anything else opens the
                // default detail. result is unboxed, so it must not be null on this path.
                if (adapter.getList().get(position).hasDelayedAction) {
                    showLogDetail(adapter.getList().get(position), LOG_TYPE_DELAYED);
                } else {
                    if (adapter.getList().get(position).result.intValue() == 1) {
                        // no detail is opened for this result
                    } else {
                        if (adapter.getList().get(position).isDelete) {
                            LinkToast.makeText(SceneLogListActivity.this, getString(R.string.scene_log_scene_is_del)).setGravity(Gravity.CENTER).show();
                            return;
                        }
                        showLogDetail(adapter.getList().get(position), LOG_TYPE_DEF);
                    }
                }
            }
        });
        decoration = new SceneLogListDecoration(this, new SceneLogListDecoration.DecorationCallback() {
            @Override
            public String getTimeStr(int pos) {
                // Positions outside the list, such as -1 for a detached view or one past the end,
                // and entries whose date text formats empty all return "", which the decoration
                // treats as no header.
                if (pos != adapter.getList().size() && pos >= 0) {
                    String timeStr = Util.getTitleDateText(SceneLogListActivity.this, adapter.getList().get(pos).time);
                    if (!TextUtils.isEmpty(timeStr)) {
                        return timeStr;
                    }
                }
                return "";
            }

            @Override
            public boolean isFirstInGroup(int pos) {

                // A header belongs above a row whose entry falls on a different calendar day from
                // the previous one.
                return adapter.isFirstTimeItem(pos);
            }
        });

        recyclerView.addItemDecoration(decoration);
        swipeRefreshLayout.setAdapter(adapter);
        swipeRefreshLayout.setDefaultEmptyView(R.string.scene_list_empty_default);
        swipeRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number rises before the request, so onFail sees pageNo above 1 for a
                // load-more failure and only toasts.
                pageNo++;
                business.getLogs(pageNo, SceneLogListActivity.this);
            }
        });

        // Installs a default error view with retry before any request, so an early failure already
        // has one.
        this.updateErrorMessage(getString(R.string.component_load_error), getString(R.string.component_retry));

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    /**
     * Packs the log's id, scene id, time and scene name, plus the given log type, into the extras
     * for SceneLogDetailActivity.
     */
    private void showLogDetail(SceneLog sceneLog, int logType) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_log_id", sceneLog.id);
        bundle.putString("intent_key_scene_id", sceneLog.sceneId);
        bundle.putLong("intent_key_time", sceneLog.time);

        bundle.putInt("INTENT_KEY_LOG_TYPE", logType);
        bundle.putString("INTENT_KEY_SCENE_NAME", sceneLog.sceneName);

        Intent intent = new Intent(SceneLogListActivity.this, SceneLogDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The retry handler returns to the content view and reloads from page 1.
     */
    private void updateErrorMessage(String desc, String retry) {
        swipeRefreshLayout.setDefaultErrorView(desc, retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                swipeRefreshLayout.showContentView();
                initData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_log_list_activity);
        setAppBarColorWhite();

        // The business object and its callback are set before initView and initData, since
        // initData calls it at once; initView must run first because initData uses
        // swipeRefreshLayout.
        business = new SceneLogBusiness();
        business.setCallback(this);
        initView();
        initData();
    }

    @Override
    public void onReceiveLogList(List<SceneLog> list) {
        // A response can arrive after the screen is closing; it is dropped then.
        if (isFinishing()) {
            return;
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // A null result is handled like an empty one: the empty view is shown and the adapter is
        // cleared.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (list.isEmpty()) {
            swipeRefreshLayout.showEmptyView();
        }
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore(List<SceneLog> list) {
        // null means no further page; a non-null list, even an empty one, is appended and paging
        // stays open.
        if (list == null) {
            swipeRefreshLayout.loadMoreEnd();
        } else {
            adapter.addList(list);
            swipeRefreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void allLoaded() {
        swipeRefreshLayout.loadMoreEnd();
    }

    @Override
    public void onFail(String msg) {
        // A failing request is ignored once the screen is closing.
        if (isFinishing()) {
            return;
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Any failure stops further load-more requests.
        swipeRefreshLayout.loadMoreEnd();

        // Only a failure on the first page replaces the list with the error view, using the
        // network error text when msg is empty; later pages keep the rows and toast a non-empty
        // message.
        if (pageNo == 1) {
            updateErrorMessage(TextUtils.isEmpty(msg) ? getString(R.string.component_network_error) : msg, getString(R.string.component_retry));
            swipeRefreshLayout.showErrorView();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                LinkToast.makeText(this, msg).setGravity(Gravity.CENTER).show();
            }
        }
    }

}
