/*
 * Screen that lists the user's homes. On creation it wires the views, attaches a
 * HomeManagerPresenter and asks it to load the list, which comes back through showHomeListView,
 * showErrorView and the loading hooks. Tapping a row, or adding a home, opens the detail page
 * through the router with HOME_DETAIL_REQUEST. onActivityResult then removes or patches the
 * matching entry by home id and refreshes the adapter. Adding is capped at 10 homes and goes
 * through a name dialog. A successful add also posts an ADD HomeUpdateMessage on the default
 * EventBus.
 */
package com.aliyun.iot.ilop.page.device.home.manager.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
import com.aliyun.iot.ilop.page.device.home.manager.adapter.HomeManagerAdapter;
import com.aliyun.iot.ilop.page.device.home.manager.presenter.HomeManagerPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * 家庭管理页面
 */

public class HomeManagerActivity extends BaseActivity implements View.OnClickListener, IHomeManagerView {

    public static final String CODE = "device/homeManager";

    public UINavigationBar mTopBar;
    public LinkStatusView mLinkStatus;
    public RecyclerView mHomeRecyclerList;
    public TextView mAddHomeText;


    public HomeManagerPresenter homeManagerPresenter;
    // 家庭管理适配器
    public HomeManagerAdapter mHomeManagerAdapter;
    //家庭数据列表
    public List<HomeData> mHomeDatas = new ArrayList<HomeData>();
    // 家庭界面请求码
    public final int HOME_DETAIL_REQUEST = 512;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_manager);
        initAppBar();
        setAppBarColorWhite();
        mTopBar = (UINavigationBar) findViewById(R.id.top_bar);
        mLinkStatus = (LinkStatusView) findViewById(R.id.link_status_view);
        mHomeRecyclerList = (RecyclerView) findViewById(R.id.device_home_manager_rv);
        mAddHomeText = (TextView) findViewById(R.id.device_add_home_tv);
        mTopBar.setTitle(R.string.device_home_familymanagement);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        mLinkStatus.setErrorRetryTint(ContextCompat.getColor(HomeManagerActivity.this, R.color.color_custom_action));
        // Retry reloads through the presenter, which shows the loader again and clears the
        // previous list before asking for a new one.
        mLinkStatus.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                homeManagerPresenter.showHomeListInfo();
            }
        });
        mAddHomeText.setOnClickListener(this);
        mHomeRecyclerList.setOnClickListener(this);
        homeManagerPresenter = new HomeManagerPresenter();
        homeManagerPresenter.attachView(HomeManagerActivity.this);
        mHomeManagerAdapter = new HomeManagerAdapter(mHomeDatas);
        mHomeManagerAdapter.setOnItemClickListener(new HomeManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // position indexes mHomeDatas directly, so the adapter must be given this same list
               // after every change, which each updateAdapter call here does.
               jumpHomeDetail(mHomeDatas.get(position));
            }
        });
        // Vertical layout with scrolling turned off, so the RecyclerView never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHomeRecyclerList.setLayoutManager(linearLayoutManager);
        mHomeRecyclerList.setAdapter(mHomeManagerAdapter);
        // The load is started last, after the view is attached and the adapter is set, so the
        // reply has both a view and an adapter to reach.
        homeManagerPresenter.showHomeListInfo();
    }

    /**
     * 跳转到家庭编辑页面
     */
    private void jumpHomeDetail(HomeData home){
        Bundle bundle=new Bundle();
        bundle.putParcelable("HomeData", home);
        // The detail page receives the current number of homes, for example 3 when three homes are
        // listed.
        bundle.putInt("HomeNum", mHomeDatas.size());
        Router.getInstance().toUrl(this,"ilop://hoursedetail",bundle,HOME_DETAIL_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. For this code the adapter is refreshed even when the
        // result matches neither branch or carries no data.
        if (requestCode == HOME_DETAIL_REQUEST) {
            if (resultCode == HomeDetailActivity.HOME_DELETE_SUCCESS&&data!=null) {//删除
                String id=data.getStringExtra("HomeId");
                for (HomeData homeData : mHomeDatas) {
                    // Matching is by home id. The loop breaks right after remove, so the list is
                    // never iterated again once it has changed.
                    if (homeData.getHomeId().equals(id)) {
                        mHomeDatas.remove(homeData);
                        break;
                    }
                }
            }else if (resultCode == HomeDetailActivity.HOME_UPDATE_SUCCESS&&data!=null) {//修改
                // Only the listed fields are copied onto the existing entry; the home id stays as
                // the match key and the object identity is kept.
                HomeData newHomeData=data.getParcelableExtra("HomeData");
                if (newHomeData!=null) {
                    for (HomeData homeData : mHomeDatas) {
                        if (homeData.getHomeId().equals(newHomeData.getHomeId())) {
                            homeData.setName(newHomeData.getName());
                            homeData.setCountry(newHomeData.getCountry());
                            homeData.setLocationId(newHomeData.getLocationId());
                            homeData.setCity(newHomeData.getCity());
                            homeData.setProvince(newHomeData.getProvince());
                            homeData.setDistrict(newHomeData.getDistrict());
                            homeData.setAddress(newHomeData.getAddress());
                            homeData.setRoomCnt(newHomeData.getRoomCnt());
                            break;
                        }
                    }
                }
            }
            mHomeManagerAdapter.updateAdapter(mHomeDatas);
        }
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this,
                ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {
        mLinkStatus.showErrorView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeManagerPresenter.detachView();
        homeManagerPresenter.uninitPresenter();
    }

    @Override
    public void showHomeListView(List<HomeData> homeDatas) {
        // Stored by reference, so later adds and removes on this screen act on the presenter's
        // list.
        this.mHomeDatas=homeDatas;
        hideLoading();
        mLinkStatus.showContentView();
        mHomeManagerAdapter.updateAdapter(mHomeDatas);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void addHomeList(HomeData homeData) {
        // The new home is appended locally instead of reloading the whole list.
        mHomeDatas.add(homeData);
        mHomeManagerAdapter.updateAdapter(mHomeDatas);
        // Opens the detail page right away; HomeNum already counts the new entry, so with 4 homes
        // before the add it sends 5.
        jumpHomeDetail(homeData);
        HomeUpdateMessage message=new HomeUpdateMessage();
        message.setHomeId(homeData.getHomeId());
        message.setHomeName(homeData.getName());
        message.setType(HomeUpdateMessage.TYPE.ADD);
        // Other EventBus subscribers learn of the new home's id and name without reloading.
        EventBus.getDefault().post(message);
    }

    /**
     * 展示添加家庭对话框
     */
    private void showSaveHomeDialog() {
        // Name dialog: cancel just dismisses, while save rejects empty input with a centred toast
        // and leaves the dialog open so the user can type again.
        LinkAlertDialog linkAlertDialog = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInputHint("")
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String input = dialog.getInputText();
                        if (TextUtils.isEmpty(input)) {
                            LinkToast.makeText(HomeManagerActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                            return;
                        }
                        dialog.dismiss();
                        homeManagerPresenter.addHomeInfo(input);
                    }
                })
                .create();
        // Limits typed names to 40 characters; the filter is set after create() because it acts on
        // the dialog's own input field.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(40);
        linkAlertDialog.getInputEt().setFilters(FilterArray);
        linkAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the add-home text is handled; clicks on the RecyclerView also arrive here but match
        // no branch.
        if (v.getId() == R.id.device_add_home_tv) {
            // At 10 or more homes the dialog is not shown; with 9 homes the user can still add one
            // more.
            if (mHomeDatas.size() >= 10) {
                showToast(getResources().getString(R.string.device_home_up));
                return;
            }
            showSaveHomeDialog();
        }
    }
}
