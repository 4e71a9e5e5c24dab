/*
 * Screen that lists the detail entries of one scene log. onCreate reads the log id, scene id,
 * time, log type and scene name from the Intent, builds the views, and asks SceneLogDetailBusiness
 * to load; results come back through the two callback methods, which stop the loading indicators
 * and either fill the adapter or show the error view. A pull-to-refresh or the error view's retry
 * button repeats the same single request.
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;

import java.util.List;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 情景日志详情页
 */
public class SceneLogDetailActivity extends BaseActivity implements SceneLogDetailBusiness.SceneLogDetailBusinessCallback{
    public RefreshRecycleViewLayout refreshRecycleViewLayout;
    public SceneLogDetailAdapter adapter;
    public UINavigationBar topBar;
    public SceneLogDetailBusiness business;
    /**
     * Extra keys a caller must put in the launching Intent; logId, sceneId and time are passed
     * unchanged to the request.
     */
    public static final String INTENT_KEY_LOG_ID = "intent_key_log_id";
    public static final String INTENT_KEY_SCENE_ID = "intent_key_scene_id";
    public static final String INTENT_KEY_TIME = "intent_key_time";
    public static final String INTENT_KEY_LOG_TYPE = "INTENT_KEY_LOG_TYPE";

    public static final String INTENT_KEY_SCENE_NAME = "INTENT_KEY_SCENE_NAME";

    public String logId;
    public String sceneId;
    public long time;
    public int logType;

    public String sceneName;


    private void initIntent(){
        Intent intent = getIntent();
        this.logId =  intent.getStringExtra(INTENT_KEY_LOG_ID);
        this.sceneId =  intent.getStringExtra(INTENT_KEY_SCENE_ID);
        this.time =  intent.getLongExtra(INTENT_KEY_TIME,0);
        // A missing log type defaults to 2; the business class treats every value except 1 as a
        // configuration-file log.
        this.logType = intent.getIntExtra(INTENT_KEY_LOG_TYPE, 2);

        this.sceneName = intent.getStringExtra(INTENT_KEY_SCENE_NAME);
    }

    private void initData() {
        business.getLogDetails(logType, logId, sceneId, time);
    }

    private void initView(){

        topBar = (UINavigationBar) findViewById(R.id.scene_log_detail_activity_titlebar);
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                finish();
            }
        });

        // Only delayed logs (type 1) with a known scene name replace the title bar text.
        if(logType == 1 && !TextUtils.isEmpty(sceneName)){
            topBar.setTitle(sceneName);
        }


        refreshRecycleViewLayout = (RefreshRecycleViewLayout) findViewById(R.id.scene_log_swiperefreshlayout);
        int colorPrimaryDark = ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action);
        refreshRecycleViewLayout.setColorSchemeColors(colorPrimaryDark);
        refreshRecycleViewLayout.getLinkStatusView().setErrorRetryTint(colorPrimaryDark);

        // Paging is off; the business layer requests only page 1 with up to 100 entries.
        refreshRecycleViewLayout.setEnableLoadMore(false);
        refreshRecycleViewLayout.setDefaultEmptyView(R.string.scene_list_empty_default);
        refreshRecycleViewLayout.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Switches back to the content view before reloading, so the result replaces the
                // error view.
                refreshRecycleViewLayout.showContentView();
                initData();
            }
        });

        refreshRecycleViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // The adapter starts with no list and reports zero items until the first callback arrives.
        adapter = new SceneLogDetailAdapter(this);
        refreshRecycleViewLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        refreshRecycleViewLayout.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_log_detail_activity);
        setAppBarColorWhite();

        // Order matters: initView reads logType and sceneName, so the Intent is read first. The
        // callback is set before initData so the result is not dropped, and initView runs before
        // initData so the adapter exists when the result arrives.
        initIntent();
        business = new SceneLogDetailBusiness();
        business.setCallback(this);
        initView();
        // The loading overlay is dismissed in both onFail and onReceiveLogDetailList.
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
        initData();
    }

    //region callback
    @Override
    public void onFail(String msg) {
        LoadingCompact.dismissLoading(this);
        // Stops the pull-to-refresh spinner in case this load was started by a swipe.
        refreshRecycleViewLayout.setRefreshing(false);
        refreshRecycleViewLayout.showErrorView();
        // A null message means the request itself threw; otherwise it is the server's localized
        // message.
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.component_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveLogDetailList(List<SceneLogDetail> logs) {
        LoadingCompact.dismissLoading(this);

        refreshRecycleViewLayout.setRefreshing(false);
        // logs may be null when the server returned no details; the adapter then shows zero rows.
        adapter.setList(logs);
    }
    //endregion

}
