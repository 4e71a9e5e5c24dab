/*
 * Loads the home's scenes page by page, PAGE_SIZE at a time, into mSceneList, which the adapter
 * shares. Each scene is enabled when it is valid and not already used by the activity's action
 * list. Refresh and the error view's retry reload page 1, load-more asks for pageNum + 1, and each
 * answer updates pageNum and tells the layout whether more pages exist. Save maps the adapter's
 * checked index back into mSceneList to build a SceneAction.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.network.IotCallbackMainThread;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks a manual scene of the home to run as an automation's action; scenes already run by it
 * are greyed. Save hands the scene back.
 */
public class ChooseSceneFragment extends SceneBaseTcaFragment {
    public static final int PAGE_SIZE = 20;
    public RefreshRecycleViewLayout mRefreshLayout;
    public ChooseSceneAdapter mAdapter;
    /**
     * The adapter shares this list by reference, so loads change it in place and then notify,
     * rather than replacing it.
     */
    public List<Intelligence> mSceneList = new ArrayList<>();
    /**
     * Holds the last page loaded successfully. Only a successful response moves it, so a failed
     * load-more asks for the same next page again.
     */
    public int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_scene;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(R.string.scene_execute_scene);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        mAdapter = new ChooseSceneAdapter(mSceneList);
        // Passing null still installs the adapter's wrapping listener, which records the checked
        // row; nothing else has to happen on a tap.
        mAdapter.setOnItemClickListener(null);
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setDefaultEmptyView(getString(R.string.intelligence_no_scene_pls_add));
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, v -> load(1));
        mRefreshLayout.setOnRefreshListener(() -> load(1));
        mRefreshLayout.setOnLoadMoreListener(() -> load(pageNum + 1));
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                // The index is -1 both when nothing was tapped and when the last tap hit a greyed
                // scene.
                if (mAdapter.getCheckedItemIndex() < 0) {
                    showToast(getString(R.string.scene_choose_scene_tips));
                    return;
                }
                // The checked index maps straight into mSceneList because the adapter displays
                // that same list.
                Intelligence scene = mSceneList.get(mAdapter.getCheckedItemIndex());
                SceneAction action = new SceneAction();
                action.setSceneId(scene.id);
                action.setName(scene.name);
                action.setIcon(scene.icon);
                action.setColor(scene.iconColor);
                action.setStatus("1");
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
        // The first load is not started by a pull, so the spinner is switched on here by hand.
        mRefreshLayout.setRefreshing(true);
        load(1);
    }

    private void load(final int page) {
        // Asks for the given page and PAGE_SIZE, with "0", the home the user selected and no extra
        // parameters.
        IntelligenceRepository.getInstance().getSceneList(page, PAGE_SIZE, "0", UserHomeCachHelper.userSelectHomeId(),
                new HashMap(), new IotCallbackMainThread(null) {
                    @Override
                    public void onResponse(ResponseModel model) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.showContentView();
                        JSONObject json = JSON.parseObject(String.valueOf(model.data));
                        List<Intelligence> scenes = JSON.parseArray(json.getString("scenes"), Intelligence.class);
                        // pageNum follows the page just answered, so a refresh resets it to 1.
                        pageNum = page;
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            mSceneList.clear();
                        }
                        for (Intelligence scene : scenes) {
                            // Greying is worked out from the action list at answer time: a valid
                            // scene that some SceneAction already names is greyed.
                            scene.enable = scene.valid && !used(scene.id);
                        }
                        mSceneList.addAll(scenes);
                        mAdapter.notifyDataSetChanged();
                        if (mSceneList.isEmpty()) {
                            mRefreshLayout.showEmptyView();
                        }
                        // With total 45 and PAGE_SIZE 20, page 2 covers 40, so load-more stays on.
                        // Page 3 covers 60, which is at least 45, so load-more ends.
                        if (json.getIntValue("total") <= page * PAGE_SIZE) {
                            mRefreshLayout.loadMoreEnd();
                        } else {
                            mRefreshLayout.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailureOverrideThis(Exception e) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.showErrorView();
                    }
                });
    }

    /** Whether the automation already runs this scene. */
    private boolean used(String sceneId) {
        // Casts the host activity to SceneBaseCreateActivity, so this fragment needs that host.
        // Only SceneAction entries are compared, by sceneId.
        for (TCA tca : ((SceneBaseCreateActivity) getMActivity()).getActionList()) {
            if (tca instanceof SceneAction && sceneId.equals(((SceneAction) tca).getSceneId())) {
                return true;
            }
        }
        return false;
    }
}
