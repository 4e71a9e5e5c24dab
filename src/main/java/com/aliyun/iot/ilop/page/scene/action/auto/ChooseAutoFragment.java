/*
 * Lists automations so that one can be picked as a scene action, then passes the pick to
 * ChooseAutoSwitchFragment. doSomeDefaultSetting creates the ChooseAutoPresenter, and initView
 * sets up the refresh layout and starts the first load. The presenter answers through
 * showAutoList, appendAutoList, allLoaded or getAutoListError. Each page goes through
 * delInvalidAuto, which drops invalid entries and greys out automations that are already in the
 * host activity's action list. Pull-to-refresh and load-more both go through the presenter, which
 * keeps track of the page number.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneAdapter;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class ChooseAutoFragment extends SceneBaseTcaFragment implements ChooseAutoContract.View, LoadMoreWrapperAdapter.RequestLoadMoreListener {

    public RefreshRecycleViewLayout mRefreshLayout;
    public ChooseSceneAdapter mAdapter;
    /**
     * The adapter's backing list; on reload it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    public List<Intelligence> mSceneList = new ArrayList<>();
    public ChooseAutoContract.Presenter mPresenter;


    /**
     * Retry handler for the error view; it shows the content view again right after starting the
     * request.
     */
    private void reloadList(View v) {
        mRefreshLayout.setRefreshing(true);
        mPresenter.getAutoList();
        mRefreshLayout.showContentView();
    }

    /**
     * Uses mPresenter directly; getAutoList resets paging to the first page.
     */
    private void initData() {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        mPresenter.getAutoList();
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(R.string.select_automation);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        mRefreshLayout.getRecyclerView().setPadding(0, DimensionUtil.dip2px(12.0F), 0, 0);
        mAdapter = new ChooseSceneAdapter(mSceneList);
        mAdapter.setNeedShowCheckImg(false);
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, v -> reloadList(v));
        mRefreshLayout.setDefaultEmptyView(getString(R.string.no_automation));
        mRefreshLayout.setOnRefreshListener(() -> refreshData());
        mRefreshLayout.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            onAutoItemClick(adapter, view1, position);
        });
        initData();
    }

    /**
     * allLoaded removes the load-more listener, so a pull-to-refresh adds it back before reloading
     * from page 1.
     */
    private void refreshData() {
        mRefreshLayout.setOnLoadMoreListener(this);
        initData();
    }

    private void onAutoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Goes on only when the adapter reports a checked index of zero or more. The item is then
        // taken from that checked index, not from the clicked position.
        if (mAdapter.getCheckedItemIndex() < 0) {
            return;
        }
        autoItemClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_scene;
    }

    private void autoItemClick() {

        Intelligence intelligence = mSceneList.get(mAdapter.getCheckedItemIndex());

        Bundle bundle = getOrCreateArguments();
        SceneAction action = new SceneAction();
        action.setSceneId(intelligence.id);
        action.setName(intelligence.name);
        action.setIcon(intelligence.icon);
        action.setColor(intelligence.iconColor);
        // -1 marks a new choice: ChooseAutoSwitchFragment then sends the action back as soon as a
        // row is tapped, instead of showing a save button.
        action.setSwtichType(-1);
        action.setStatus("1");
        bundle.putParcelable("TCA_DATA_KEY", action);

        getAFManager().addFragment(ChooseAutoSwitchFragment.class, bundle);
    }


    @Override
    public void doSomeDefaultSetting() {
        super.doSomeDefaultSetting();
        // initData and onLoadMoreRequested call this presenter, and initData does not check it for
        // null, so it must be set before initView runs.
        mPresenter = new ChooseAutoPresenter(this);
        setPresenter(mPresenter);
    }


    @Override
    public void onLoadMoreRequested() {
        if (null != mPresenter)
            mPresenter.loadMore();
    }

    /**
     * 过滤掉已校验无效的自动化
     */
    private void delInvalidAuto(List<Intelligence> dataList) {
        if (dataList.size() > 0) {
            // Walks backwards so that removing index i does not shift the items still to be
            // checked; the items that stay are reset to enabled before the duplicate check below.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (!dataList.get(i).valid) {
                    dataList.remove(i);
                } else {
                    dataList.get(i).enable = true;
                }
            }
        }

        List<TCA> tcA = getActionList();
        //如果已经添加过的，不能重复添加，置灰提示用户
        if (tcA != null && tcA.size() > 0) {
            if (dataList.size() > 0) {
                for (Intelligence intelligence : dataList) {
                    for (int x = 0; x < tcA.size(); x++) {
                        if (tcA.get(x) instanceof SceneAction) {
                            SceneAction sceneAction = (SceneAction) tcA.get(x);
                            if (sceneAction.getSceneId().equals(intelligence.id)) {
                                intelligence.enable = false;
                            }
                        }
                    }
                }
            }
        }
    }

    private List<TCA> getActionList() {
        try {
            // If the host activity is not a SceneBaseCreateActivity, the cast throws; the
            // exception is caught and null is returned.
            SceneBaseCreateActivity arg = (SceneBaseCreateActivity) getMActivity();
            return arg.getActionList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void showAutoList(List<Intelligence> list) {
        mRefreshLayout.setRefreshing(false);
        mSceneList.clear();
        mSceneList.addAll(list);
        // Filtering runs after the copy, so the empty view also appears when every fetched item
        // was invalid.
        delInvalidAuto(mSceneList);
        if (mSceneList.isEmpty()) {
            mRefreshLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void appendAutoList(List<Intelligence> list) {
        // Only the new page is filtered before it is appended; the items already shown are not
        // checked again against the action list.
        delInvalidAuto(list);
        if (list.size() > 0) {
            mSceneList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.loadMoreComplete();
    }

    @Override
    public void allLoaded() {
        if (null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(false);
            // Removing the listener stops further load-more requests until refreshData sets it
            // again.
            mRefreshLayout.setOnLoadMoreListener(null);
            mRefreshLayout.loadMoreEnd();
        }
    }

    @Override
    public void getAutoListError(Exception e) {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.showErrorView();
    }

}
