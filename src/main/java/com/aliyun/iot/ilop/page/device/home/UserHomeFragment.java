/*
 * Drives the device home screen: a collapsing header with the selected home's name, weather and a
 * horizontal scene list, above a three-page tab pager of device views, with pull-to-refresh and an
 * edit mode. onCreateView builds the views once, wires a UserHomePresenter to weather and scene
 * sub-presenters, and starts the first home query. The presenter then calls back through the view
 * contracts (showHome, showTabs, showOrUpDataHomeWeather, upDataUserHomeScene, stopRefreshing) to
 * fill the screen. App bar offset changes drive the tab strip's size, margins, text size and
 * background alpha. EventBus messages registered in onResume refresh scenes, home data and the
 * add-device dot until onDestroy unregisters them and detaches every presenter.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.alltab.AllDevcieTabFragment;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.scene.HomeScenePresenter;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomListFragment;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherPresenter;
import com.aliyun.iot.ilop.page.device.module.adapter.DeviceSceneItemAdapter;
import com.aliyun.iot.ilop.page.device.module.mydevice.view.AppBarBehavior;
import com.aliyun.iot.ilop.page.device.view.TabViewPager;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.ScreenTools;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.view.VpSwipeRefreshLayout;
import com.aliyun.iot.widget.SceneExecutionView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.content.ContextCompat;

/**
 * 设备管理首页Fragment
 */

public class UserHomeFragment extends BaseFragment implements UserHomeContract.View, HomeWeatherContract.View, HomeSceneContract.View {
    public static final String TAG = "UserHomeFragment";
    public static final String FRAGEMTN_TAG = "UserHomeFragment_ILOP";
    public static final String HOME_ID_KEY = "HOME_ID_KEY";
    public static final String ROOM_ID_KEY = "ROOM_ID_KEY";
    public static final String PAGE_START_TIME_KEY = "PAGE_START_TIME_KEY";
    public static final String PAGE_LAOD_COUNT_KEY = "PAGE_LAOD_COUNT_KEY";
    public static final String SECOND_LAOD_KEY = "SECOND_LAOD_KEY";
    public static final String EVENT_TAG = "EventMessage";
    public View rootView;
    public TextView device_page_home_no_weather_tv;
    public View weather_view;
    public int statusBarHeight;
    public FrameLayout llTab;
    public LinearLayout device_page_home_top_title_view;
    public ImageView mAddDevice;
    public ImageView device_page_home_weather_iv;
    public TextView device_page_home_home_name_tv;
    public ImageView device_page_home_name_img;
    public TextView device_page_home_weather_tv;
    public View device_page_home_weather_view;
    public View device_page_home_no_weather_view;
    public VpSwipeRefreshLayout refrresh;
    public AppBarLayout appBarLayout;
    public View mDeviceStartBarReplace;
    public LinearLayout mContentLayout;
    public RelativeLayout rlTitleDefault;
    public View rlTitleEditor;
    public ImageView mDeviceAllIv;
    public ImageView mDeviceFinishIv;
    public View mDeviceAll;
    public View mDeviceFinish;
    public TabViewPager tabViewPager;
    public TabLayout mTab;
    public UserHomeContract.Presenter presenter;
    public HomeWeatherContract.Presenter weatherPresenter;
    public HomeSceneContract.Presenter homeScenePresenter;
    public RecyclerView mRecycle;
    public DeviceSceneItemAdapter sceneAdapter;
    /**
     * Starts at Integer.MAX_VALUE, which an app bar offset never reaches, so the first offset
     * callback always runs in full; after that, repeated callbacks with the same offset are
     * skipped.
     */
    public int mLastAppBarOffset = Integer.MAX_VALUE;
    public AppBarBehavior appBarBehavior;
    public int totalScrollRange;
    public View dotView;
    public UserHomeTabAdapter tabAdapter;
    /**
     * One-shot flag for the global layout listener, so the home name's maximum width is computed
     * on the first layout pass after the fragment is added, not on every layout.
     */
    public boolean isNeedMaxWidth = true;
    /**
     * Created once by createTabFragment in the order all devices, rooms, groups; stays null until
     * the presenter first calls showTabs, so every user of it checks for null first.
     */
    public List<Fragment> tabFragmens;
    public View tabMargView;
    public View popBg;
    /**
     * True while the EventBus handlers are not registered; initEventBus clears it and
     * cleanEventBus sets it again, so repeated onResume calls register only once.
     */
    public boolean isNeedInitEventBus = true;
    /**
     * page开始加载时间
     */
    public long userHomeStartTime = 0;
    /**
     * 页面加载次数
     */
    public int loadCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Timing and count are reset on every onCreateView, even when the cached root view is
        // returned without being rebuilt.
        userHomeStartTime = System.currentTimeMillis();
        loadCount = 0;
        // The root view is kept across view recreation, so the views, presenters and first query
        // are set up only the first time; later calls hand back the same tree.
        if (null == rootView) {
            ALog.d(TAG, "onCreateView");
            rootView = inflater.inflate(R.layout.device_page_home_fragment_layout, container, false);
            initView(rootView);
            isNeedMaxWidth = true;
            presenter = new UserHomePresenter();
            presenter.initPresenter();
            weatherPresenter = new HomeWeatherPresenter(this);
            homeScenePresenter = new HomeScenePresenter(this);
            // Sub-presenters are attached before attachView and selectHomeQuery, so they are
            // already in place when the first home query reports back.
            presenter.addWeatherPresenter(weatherPresenter);
            presenter.addScenePresenter(homeScenePresenter);
            // The spinner is shown here by hand because the first load does not come from a pull
            // gesture; stopRefreshing hides it later.
            refrresh.setRefreshing(true);
            presenter.attachView(this);
            presenter.selectHomeQuery();
        }
        return rootView;
    }

    /**
     * 初始化View
     *
     * @param view 父View
     */
    private void initView(View view) {
        ALog.d(TAG, "initView");
        mContentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

        //状态栏 占位view
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // A plain view as tall as the status bar is inserted as the first child of the content
        // layout, so the content starts below the status bar.
        mDeviceStartBarReplace = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        mDeviceStartBarReplace.setLayoutParams(layoutParams);
        mContentLayout.addView(mDeviceStartBarReplace, 0);
        device_page_home_top_title_view = (LinearLayout) view.findViewById(R.id.device_page_home_top_title_view);
        device_page_home_home_name_tv = (TextView) view.findViewById(R.id.device_page_home_home_name_tv);
        device_page_home_name_img = (ImageView) view.findViewById(R.id.device_page_home_name_img);
        rlTitleDefault = (RelativeLayout) view.findViewById(R.id.rl_title_default);

        device_page_home_weather_view = view.findViewById(R.id.device_page_home_weather_view);
        weather_view = view.findViewById(R.id.weather_view);
        device_page_home_weather_tv = (TextView) view.findViewById(R.id.device_page_home_weather_tv);
        device_page_home_weather_iv = (ImageView) view.findViewById(R.id.device_page_home_weather_iv);
        device_page_home_no_weather_view = view.findViewById(R.id.device_page_home_no_weather_view);
        device_page_home_no_weather_tv = (TextView) view.findViewById(R.id.device_page_home_no_weather_tv);

        mAddDevice = (ImageView) view.findViewById(R.id.device_add);
        dotView = view.findViewById(R.id.view_dot);
        refrresh = (VpSwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        // Moves the weather image's parent frame in step with the app bar: a collapse offset of
        // -120 px scrolls the frame's content 120 px up.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                FrameLayout frameLayout = ((FrameLayout) device_page_home_weather_iv.getParent());
                frameLayout.scrollTo(0, -offset);
            }
        });

        rlTitleEditor = view.findViewById(R.id.rl_title_editor);
        mDeviceAll = view.findViewById(R.id.device_all_tv);
        mDeviceAllIv = (ImageView) view.findViewById(R.id.device_all_iv);
        mDeviceFinish = view.findViewById(R.id.device_finish_tv);
        mDeviceFinishIv = (ImageView) view.findViewById(R.id.device_finish_iv);

        mRecycle = (RecyclerView) view.findViewById(R.id.rv_device_scene);
        llTab = (FrameLayout) view.findViewById(R.id.ll_tab);
        mTab = (TabLayout) view.findViewById(R.id.tabDeviceGroup);
        tabMargView = view.findViewById(R.id.tabMargView);
        tabViewPager = (TabViewPager) view.findViewById(R.id.vp_device_page);
        // Caps the home name width at the title row's width minus the arrow image and a 7dp gap,
        // for example 300 - 24 - 21 = 255 px at density 3, so a long name cannot push the arrow
        // out of view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isNeedMaxWidth && isAdded()) {
                    int with = device_page_home_top_title_view.getWidth() - device_page_home_name_img.getWidth()
                            - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
                    device_page_home_home_name_tv.setMaxWidth(with);
                    isNeedMaxWidth = false;
                }
            }
        });

        // Order matters: initAppBarView replaces the app bar's layout params and behavior before
        // the other setup, and the tab and edit listeners attach to views found above.
        initAppBarView();
        initRefrresh();
        initHomeTitleView(); //家选择
        initWeather(); //初始化天气
        initTabView(); //初始化二级界面tab
        initEditView(); //编辑
    }

    /**
     * 获取天气
     */
    private void initWeather() {
        // When customization hides the temperature setting, the weather block is removed and gets
        // no click handler at all.
        if (!Customize.getInstance().isVisible("setting_temperature")) {
            device_page_home_weather_view.setVisibility(View.GONE);
            return;
        }

        device_page_home_weather_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens city selection only while the weather or the no-weather text is
                // showing; request code 17 is the one onActivityResult matches to save the new
                // home location.
                if (weather_view.getVisibility() == View.VISIBLE || device_page_home_no_weather_view.getVisibility() == View.VISIBLE) {
                    ALog.d(TAG, "跳转家地址设置");
                    if (isAdded()) {
                        Router.getInstance().toUrlForResult(getActivity(), "https://com.aliyun.iot.ilop/page/scene/selectCity", 17, null);
                    }
                }
            }
        });
    }

    /**
     * 初始化TabView
     */
    private void initTabView() {
        // The same style routine handles selection and deselection, so exactly one tab looks bold
        // at a time; reselection changes nothing.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化编辑栏按钮
     */
    private void initEditView() {
        // "Select all" goes only to the tab page currently shown in the pager, and only if that
        // page is a UserHomeTabFragment.
        mDeviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabViewPager != null && tabFragmens != null) {
                    Fragment fragment = tabFragmens.get(tabViewPager.getCurrentItem());
                    if (fragment != null && fragment instanceof UserHomeTabFragment) {
                        ((UserHomeTabFragment) fragment).onSelectAll();
                    }
                }
            }
        });
        mDeviceFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFinish();
            }
        });
    }

    /**
     * 设置Tab选中/未选中样式
     *
     * @param tab
     * @param isChecked
     */
    private void setTabStyle(TabLayout.Tab tab, boolean isChecked) {
        // The custom tab view is inflated lazily the first time a tab is styled. The title comes
        // from tabAdapter, so this runs only after loadFragment has created the adapter.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.device_fragment_tablayout);
        }
        TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.device_tablayout_name);
        tabTextView.setTextColor(mTab.getTabTextColors());
        // The checked state overrides the color taken from the TabLayout: bold with the 333333
        // color when selected, normal with the 666666 color otherwise.
        if (isChecked) {
            tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
            tabTextView.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));
        } else {
            tabTextView.setTypeface(Typeface.DEFAULT);
            tabTextView.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));
        }
        tabTextView.setText(tabAdapter.getPageTitle(tab.getPosition()));
    }

    /**
     * 初始化家选择相关
     */
    private void initHomeTitleView() {
        mAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a device requires a selected home. The dot's current visibility is passed
                // as "dotKey", and the dot is then hidden, so it is cleared once the user has
                // opened the add flow.
                if (presenter.hasUserHomeSelect()) {
                    boolean showDot = false;
                    if (dotView.getVisibility() == View.VISIBLE) {
                        showDot = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("dotKey", showDot);

                    ALog.d(TAG, "dotKey->" + showDot);
                    Router.getInstance().toUrl(getActivity(), "page/deviceAdd", bundle);
                    refreshRedDot(false);
                }
            }
        });

        device_page_home_home_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs both a selected home and a non-empty home list; otherwise the
                // tap goes to the home list page.
                if (presenter.homeselectGet() != null && presenter.homeListGet() != null && presenter.homeListGet().size() > 0) {
                    showChengeHomeView(presenter.homeListGet(), presenter.homeselectGet().getHomeId());
                } else {
                    Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
                }
            }
        });

        // The arrow image behaves exactly like the home name text beside it.
        device_page_home_name_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.homeselectGet() != null && presenter.homeListGet() != null && presenter.homeListGet().size() > 0) {
                    showChengeHomeView(presenter.homeListGet(), presenter.homeselectGet().getHomeId());
                } else {
                    Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
                }
            }
        });
    }


    /**
     * 初始化 刷新View
     */
    private void initRefrresh() {
        //下拉刷新
        int refrshStarPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int refrshEndPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // The spinner starts 20dp from the top and rests at 50dp, with scaling on, so it appears
        // below the header instead of under the status bar.
        refrresh.setProgressViewOffset(true, refrshEndPadding, refrshStarPadding);
        refrresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refrresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Child tabs are told a refresh is running before the new query starts, and
                // stopRefreshing clears the flag when the presenter is done.
                upChildRefresh(true);
                presenter.selectHomeQuery();
            }
        });

        // Handles a pull that arrives while a refresh is already running; a new query starts only
        // if the presenter says it can refresh.
        refrresh.setSpecialRefreshCallBack(new VpSwipeRefreshLayout.SpecialRefreshCallBack() {
            @Override
            public void wantRefreshButIsRefresh() {
                if (presenter != null && presenter.canRefresh()) {
                    upChildRefresh(true);
                    refrresh.setRefreshing(true);
                    presenter.selectHomeQuery();
                }
            }
        });
    }


    /**
     * 初始化AppBar 的滚动动画效果
     */
    private void initAppBarView() {
        // A fresh CoordinatorLayout param with the custom AppBarBehavior replaces the one from the
        // layout; upDataEditView later toggles this behavior's edit flag to lock the app bar.
        CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        appBarBehavior = new AppBarBehavior();
        appBarLayoutParams.setBehavior(appBarBehavior);
        appBarLayout.setLayoutParams(appBarLayoutParams);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset callbacks that arrive while the fragment is gone are ignored, so hidden
                // views are not resized.
                if (isFragmentGone()) {
                    return;
                }

                if (mLastAppBarOffset == verticalOffset) {
                    return;
                }
                mLastAppBarOffset = verticalOffset;

                // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0)
                // and edit mode is off; any collapse or edit state disables it.
                if (verticalOffset == 0 && !presenter.editStateGet()) {
                    refrresh.setEnabled(true);
                } else {
                    refrresh.setEnabled(false);
                }
                totalScrollRange = appBarLayout.getTotalScrollRange();

                // Progress runs from 0 when expanded to 1 when fully collapsed, for example offset
                // -150 over a range of 200 gives 0.75. A zero range makes the division not a
                // finite number, so it is forced to 0 below.
                float chengeProgress = (float) Math.abs(verticalOffset) / totalScrollRange;

                if (totalScrollRange == 0) {
                    chengeProgress = 0;
                }
                ALog.d(TAG, "totalScrollRange->" + totalScrollRange);
                // Above 0.95 the header snaps to fully collapsed: progress becomes 1, the bar gets
                // a 6dp shadow on Lollipop and later, and the other tab pages scroll back to their
                // tops.
                if (chengeProgress > 0.95) {
                    chengeProgress = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                6, AApplication.getInstance().getResources().getDisplayMetrics()));
                    }
                    moveToChildFragmentTop();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(0);
                    }
                }


                // Both the tab strip size and the background alpha follow the same progress; at
                // 0.75 the alpha is (int)(0.75 * 255) = 191, a mostly opaque white.
                tabRooViewLayoutChenge(chengeProgress);
                //背景 颜色 过渡
                appBarLayout.setBackgroundColor(Color.argb((int) (chengeProgress * 255), 255, 255, 255));

            }
        });
    }

    /**
     * 将非当前页的Tab子页面滚动到顶部
     */
    private void moveToChildFragmentTop() {
        ALog.d(TAG, "moveToChildFragmentTop");
        // The visible page is skipped so its scroll position, which is driving the collapse, is
        // not reset under the user.
        if (tabFragmens != null && tabViewPager != null) {
            int currentIndex = tabViewPager.getCurrentItem();
            for (int i = 0; i < tabFragmens.size(); i++) {
                if (i != currentIndex) {
                    Fragment f = tabFragmens.get(i);
                    if (f instanceof UserHomeTabFragment) {
                        ((UserHomeTabFragment) f).moveToTop();
                    }
                }
            }
        }
    }


    /**
     * 改变房间Tab 字体大小、布局高度及边距
     *
     * @param chengeProgress 需要变现的程度
     */
    private void tabRooViewLayoutChenge(float chengeProgress) {
        float dibStarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                53, AApplication.getInstance().getResources().getDisplayMetrics());
        float dibEndHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                57, AApplication.getInstance().getResources().getDisplayMetrics());

        float dibStarBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, AApplication.getInstance().getResources().getDisplayMetrics());

        // Linear interpolation between expanded and collapsed: at progress 0.5 the height is 53 +
        // (57 - 53) * 0.5 = 55dp and the bottom padding is 12 * 0.5 = 6dp.
        float currentTabHeight = dibStarHeight + ((dibEndHeight - dibStarHeight) * chengeProgress);
        float currentBottomPad = dibStarBottom * chengeProgress;
        float tabMinTextSize = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_min_size);
        float tabMaxTextSize = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_max_size);
        ALog.d(TAG, "tabMinTextSize->" + tabMinTextSize + " tabMaxTextSize->" + tabMaxTextSize);
        // Text size runs the other way, from the max size when expanded down to the min size when
        // collapsed.
        float tabTextSize = tabMaxTextSize + ((tabMinTextSize - tabMaxTextSize) * chengeProgress);

        // The top margin grows to the full status bar height when collapsed, so the pinned tabs
        // sit below the status bar instead of under it.
        int currentPaddingTop = (int) (statusBarHeight * chengeProgress);
        // Sizes are applied only when the tab container sits directly in the AppBarLayout, the
        // only case where these layout params can be cast.
        if (llTab.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            ALog.d(TAG, "tabTextSize->" + tabTextSize);
            tabTextSizeChenge(tabTextSize);

            AppBarLayout.LayoutParams rlTabParam = (AppBarLayout.LayoutParams) llTab.getLayoutParams();
            rlTabParam.height = (int) currentTabHeight;
            llTab.setPadding(0, 0, 0, (int) currentBottomPad);
            ALog.d(TAG, "tabHeight=" + currentTabHeight + " paddingtop=" + currentPaddingTop);
            rlTabParam.setMargins(0, currentPaddingTop, 0, 0);
            llTab.setLayoutParams(rlTabParam);
        }
    }

    /**
     * Makes sure every tab has a custom view, styled as unselected when it was missing, and sets
     * the size in pixels; only a custom view whose root is itself a TextView is resized.
     */
    private void tabTextSizeChenge(float tabTextSize) {
        for (int i = 0; i < mTab.getTabCount(); i++) {
            if (mTab.getTabAt(i).getCustomView() == null) {
                setTabStyle(mTab.getTabAt(i), false);
            }
            if (mTab.getTabAt(i).getCustomView() instanceof TextView) {
                TextView tv = (TextView) mTab.getTabAt(i).getCustomView();
                if (tv != null) {
                    ALog.d(TAG, "text size chenge");
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                }
            }
        }
    }

    @Override
    public void refreshRedDot(boolean scanDeviceSize) {
        // Shows the add-device dot when the argument is true and removes it from layout when
        // false.
        dotView.setVisibility(scanDeviceSize ? View.VISIBLE : View.GONE);
    }

    @Override
    public void homeChenge() {
        // Each tab page first gets the new home id and then reloads with it, in that order;
        // presenter.homeselectGet() is read on every pass.
        if (tabFragmens != null) {
            for (Fragment f : tabFragmens) {
                if (f instanceof UserHomeTabFragment) {
                    UserHomeTabFragment uhf = (UserHomeTabFragment) f;
                    uhf.homeChenge(presenter.homeselectGet().getHomeId());
                    uhf.onRefresh(presenter.homeselectGet().getHomeId());
                }
            }
        }
    }

    /**
     * Reports false before a presenter exists, so callers can ask at any point in the lifecycle.
     */
    public boolean isEdit() {
        if (presenter != null) {
            return presenter.editStateGet();
        }
        return false;
    }

    /**
     * 刷新页面
     *
     * @param isEdit 改变界面的编辑 状态
     */
    public void upDataEditView(boolean isEdit) {
        ALog.d(TAG, "DeviceFragment onClickLongIsEdit isEdit:" + isEdit);
        // The presenter's edit flag is updated first, because the app bar offset listener reads it
        // to decide whether refresh may be enabled.
        presenter.upDataEditState(isEdit);
        if (isEdit) { //变编辑状态
            rlTitleEditor.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDeviceFinishIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().
                        getColor(R.color.color_custom_action)));
                mDeviceAllIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().
                        getColor(R.color.color_custom_action)));
            }
            // Entering edit mode collapses the header, pins the pager top at the collapsed tab
            // height of 57dp plus the status bar, locks the app bar behavior, and stops paging and
            // refresh so the selection stays on one page.
            appBarLayout.setExpanded(false);

            float dibEndHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    57, AApplication.getInstance().getResources().getDisplayMetrics());
            int top = (int) (dibEndHeight + statusBarHeight);
            ALog.d(TAG, "top->" + top);
            tabViewPager.setTop(top);
            appBarBehavior.setEdit(true);
            tabViewPager.setScroll(false);
            refrresh.setEnabled(false);
        } else {
            rlTitleEditor.setVisibility(View.GONE);
            appBarBehavior.setEdit(false);
            appBarLayout.setExpanded(true);
            tabViewPager.setScroll(true);
            // Leaving edit mode expands the header again and resets the pages that are not shown
            // to their tops.
            moveToChildFragmentTop();
        }
        // Child 0 of the TabLayout holds one view per tab; they cannot be clicked in edit mode so
        // the page cannot change mid-edit.
        LinearLayout topLayout = (LinearLayout) mTab.getChildAt(0);
        int cous = topLayout.getChildCount();
        for (int i = 0; i < cous; i++) {
            View tabView = topLayout.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(!isEdit);
            }
        }
    }

    @Override
    public void showHome(HomeData homeData) {
        device_page_home_home_name_tv.setText(homeData.getName());
    }

    @Override
    public void showLocationNotWeather() {
        // Each weather result, including this no-weather case, marks weather loading as done in
        // the presenter.
        presenter.upDataWeatherLoadStatus(true);
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.VISIBLE);
        device_page_home_no_weather_tv.setText(getString(R.string.device_weather_no_info));
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    @Override
    public void showHomeNoLocation() {
        presenter.upDataWeatherLoadStatus(true);
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.VISIBLE);
        device_page_home_no_weather_tv.setText(getString(R.string.device_weather_get_location));
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    /**
     * Builds "<weather> <temp><unit>" and, when air quality is present, "  |  <label> <quality>",
     * with spans computed from the part lengths. Empty weather text falls back to the no-weather
     * view.
     */
    @Override
    public void showOrUpDataHomeWeather(GetHomeWeaterResponse weaterResponse) {
        presenter.upDataWeatherLoadStatus(true);
        StringBuilder s = new StringBuilder();
        int textLength = 0;
        if (!TextUtils.isEmpty(weaterResponse.getWeatherText())) {
            s.append(weaterResponse.getWeatherText());
            textLength = weaterResponse.getWeatherText().length();
        } else {
            showLocationNotWeather();
            return;
        }
        s.append(" ");


        // The temperature part's length is taken from Float.toString, which gives the same text
        // that StringBuilder.append writes for a float, so the span offsets line up with the built
        // text.
        int textLength2 = 0;
        // Celsius is used when there is no account service or no session. With a session, the
        // per-user "<userId>|temUnit" setting picks Fahrenheit only when it equals "2".
        if (OpenAccountSDK.getService(OpenAccountService.class) != null) {
            if (OpenAccountSDK.getService(OpenAccountService.class).getSession() == null) {
                s.append(weaterResponse.getCentigradeTemperature());
                s.append("℃");
                textLength2 = Float.toString(weaterResponse.getCentigradeTemperature()).length();
            } else {
                String userid = OpenAccountSDK.getService(OpenAccountService.class).getSession().getUserId();
                String keyTemUnit = userid + "|temUnit";
                String unit = SpUtil.getForceString(AApplication.getInstance(), keyTemUnit);
                if ("2".equals(unit)) {
                    s.append(weaterResponse.getFahrenheitTemperature());
                    s.append("℉");
                    textLength2 = Float.toString(weaterResponse.getFahrenheitTemperature()).length();
                } else {
                    s.append(weaterResponse.getCentigradeTemperature());
                    s.append("℃");
                    textLength2 = Float.toString(weaterResponse.getCentigradeTemperature()).length();
                }
            }
        } else {
            s.append(weaterResponse.getCentigradeTemperature());
            s.append("℃");
            textLength2 = Float.toString(weaterResponse.getCentigradeTemperature()).length();
        }

        int textLength3 = 0;
        if (!TextUtils.isEmpty(weaterResponse.getAirQuality())) {
            s.append("  |  ");
            s.append(getResources().getString(R.string.device_outdoorair));
            s.append(" ");
            s.append(weaterResponse.getAirQuality());
            // Length of "<label> <quality>": label length plus quality length plus 1 for the space
            // between them.
            textLength3 = getResources().getString(R.string.device_outdoorair).length() + weaterResponse.getAirQuality().length() + 1;
        }

        SpannableString ss = new SpannableString(s.toString());
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.component_color_999999));
        //设置字体样式正常
        StyleSpan style = new StyleSpan(Typeface.NORMAL);
        // The first span covers weather text, space, temperature and the unit sign. For "Sunny"
        // and 25.0 that is 5 + 4 + 2 = 11 characters, "Sunny 25.0℃".
        ss.setSpan(style, 0, textLength + textLength2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan1, 0, textLength + textLength2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置 分割 颜色
        if (textLength3 != 0) {
            ForegroundColorSpan colorSpanLine = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.component_color_CCCCCC));
            // The separator "  |  " is 5 characters, so it spans from the end of the temperature
            // part (+2) to +7, which in the example is 11 up to 16.
            ss.setSpan(colorSpanLine, textLength + textLength2 + 2, textLength + textLength2 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (textLength3 != 0) {
            //设置字体样式正常
            StyleSpan style2 = new StyleSpan(Typeface.NORMAL);
            // The air-quality part starts right after the separator and runs textLength3
            // characters to the end of the text.
            ss.setSpan(style2, textLength + textLength2 + 7, textLength + textLength2 + 7 + textLength3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本颜色
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.component_color_999999));
            ss.setSpan(colorSpan2, textLength + textLength2 + 7, textLength + textLength2 + 7 + textLength3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        //天气图片
        int iconType = -1;

        // Maps the weather type string to an index and the index to a drawable. Unknown or null
        // types leave iconID at -1, and the icon view is then left as it was.
        if (weaterResponse.getWeatherType() != null) {
            String type = weaterResponse.getWeatherType();
            switch (type) {
                case "SUNNY":
                    iconType = 0;
                    break;
                case "HAZY_SUNSHINE":
                    iconType = 1;
                    break;
                case "CLOUDY":
                    iconType = 2;
                    break;
                case "SHOWERS":
                    iconType = 3;
                    break;
                case "FLURRIES":
                    iconType = 4;
                    break;
                case "RAIN_AND_SNOW":
                    iconType = 5;
                    break;
                case "CLEAR_NIGHT":
                    iconType = 6;
                    break;
                case "CLOUDY_NIGHT":
                    iconType = 7;
                    break;
            }
        }

        int iconID = -1;
        switch (iconType) {
            case 0:
                iconID = R.drawable.weather_sunny;
                break;
            case 1:
                iconID = R.drawable.weather_hazy_sunshine;
                break;
            case 2:
                iconID = R.drawable.weather_cloudy;
                break;
            case 3:
                iconID = R.drawable.weather_showers;
                break;
            case 4:
                iconID = R.drawable.weather_flurries;
                break;
            case 5:
                iconID = R.drawable.weather_rain_and_showers;
                break;
            case 6:
                iconID = R.drawable.weather_clear_night;
                break;
            case 7:
                iconID = R.drawable.weather_cloudy_night;
                break;
        }


        if (iconID != -1) {
            //设置 图片大小
            int imgW = (int) ScreenTools.getScreenWidth(getActivity());
            BitmapFactory.Options options = new BitmapFactory.Options();//获取标题图片的大小
            BitmapFactory.decodeResource(getResources(), iconID, options);
            float optionW = options.outWidth;
            float optionH = options.outHeight;

            float fw = optionH / optionW; //图片的高宽比
            int imgH = (int) (imgW * fw);
            FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(imgW, imgH);
            device_page_home_weather_iv.setLayoutParams(Params);

            device_page_home_weather_iv.setVisibility(View.VISIBLE);
            device_page_home_weather_iv.setBackgroundResource(iconID);
        }

        device_page_home_weather_tv.setText(ss);
        weather_view.setVisibility(View.VISIBLE);
        device_page_home_no_weather_view.setVisibility(View.GONE);
    }

    @Override
    public void hideHomeWeather() {
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.GONE);
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    @Override
    public void goToHomeLocationSetting() {

    }

    @Override
    public void upDataUserHomeScene(List<Intelligence> intelligences, boolean sceneGeNull) {
        // When the flag is false the scene list is left untouched and only the load status is
        // reported to the presenter.
        if (!sceneGeNull) {
            presenter.upDataSceneLoadStatus(true);
            return;
        }

        // The spacer view is shown only when there are no scenes, taking the place of the empty
        // row.
        if (intelligences != null && !intelligences.isEmpty()) {
            tabMargView.setVisibility(View.GONE);
        } else {
            tabMargView.setVisibility(View.VISIBLE);
        }
        // The adapter and its horizontal layout manager are created on the first result; later
        // results only swap the data and notify.
        if (sceneAdapter == null) {
            sceneAdapter = new DeviceSceneItemAdapter((intelligence, position) -> startSceneExecution(intelligence, position));
            LinearLayoutManager ms = new LinearLayoutManager(getContext());
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycle.setLayoutManager(ms);
            sceneAdapter.setDatas(intelligences);
            mRecycle.setAdapter(sceneAdapter);
        } else {
            sceneAdapter.setDatas(intelligences);
            sceneAdapter.notifyDataSetChanged();
        }
        int sceneCount = intelligences != null ? intelligences.size() : 0;
        // Visibility changes only when it is wrong: shown for one or more scenes, hidden for none.
        if (sceneCount > 0 && mRecycle.getVisibility() == View.GONE) {
            mRecycle.setVisibility(View.VISIBLE);
        } else if (sceneCount == 0 && mRecycle.getVisibility() == View.VISIBLE) {
            mRecycle.setVisibility(View.GONE);

        }
        presenter.upDataSceneLoadStatus(true);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void sceneExecuteSuccess(int position) {
        // Returns quietly if the row has scrolled off screen, since no view holder is found for
        // it.
        DeviceSceneItemAdapter.DeviceItemViewHolder vh = getChildVivewHolder(position);
        if (vh != null) {
            if (vh.ivDeviceExceute != null) {
                vh.ivDeviceExceute.sceneExecutionSuccess();
            }
        }
    }


    @Override
    public void sceneExecuteFail(int errorCode, int position) {
        DeviceSceneItemAdapter.DeviceItemViewHolder vh = getChildVivewHolder(position);
        if (vh != null) {
            if (vh.ivDeviceExceute != null) {
                // Error code 429 gets an empty message, so the callback shows no toast when the
                // animation stops; any other code shows the generic failure text.
                if (errorCode == 429) {
                    vh.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(this, position, ""));
                } else {
                    vh.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(this, position,
                            AApplication.getInstance().getResources().
                                    getString(R.string.scene_execute_fail)));
                }
                // Stopping the animation is what fires the callback's onStop, which makes the row
                // clickable again and may show the toast.
                vh.ivDeviceExceute.stop();
            }
        }
    }

    @Override
    public void showSceneOffOnineView(final String sceneId, final int position) {
        // Confirm is not cancelable by back or outside touch. OK dismisses the dialog and runs the
        // scene anyway through executeScene; Cancel only dismisses it.
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.senen_off_device))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("")
                .setPositiveButton(getString(R.string.component_ok),
                        ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                executeScene(sceneId, position);
                            }
                        })
                .setNegativeButton(getString(R.string.component_cancel),
                        ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    @Override
    public void showChengeHomeView(final List<HomeData> homeList, final String checkHomeID) {
        // The popup opens only with a current home id and a non-empty list.
        if (!TextUtils.isEmpty(checkHomeID) && homeList != null && homeList.size() > 0) {
            new UserHomeSelectPopupWindow(getActivity(), homeList, checkHomeID, new UserHomeSelectPopupWindow.DialogItemClickCallBack() {
                @Override
                public void goHomeManagerClick() {
                    Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
                }

                @Override
                public void homeItemClick(int pos) {
                    // Tapping the home that is already selected does nothing; another home starts
                    // the spinner, flags the child tabs and asks the presenter to switch.
                    if (!homeList.get(pos).getHomeId().equals(checkHomeID)) {
                        //点击的不是当前家
                        ILog.d(TAG, "切换家--->" + homeList.get(pos).getHomeId());
                        if (refrresh != null && !refrresh.isRefreshing()) {
                            refrresh.setRefreshing(true);
                        }
                        upChildRefresh(true);
                        presenter.userHomeChenge(homeList.get(pos));
                    }
                }
            }).showTabMorePopupWindow(device_page_home_top_title_view);
        }
    }

    /**
     * Uses an empty home id when no home is selected, so every tab still receives a refresh call.
     */
    private void onRefreshTabFragment() {
        if (tabFragmens != null) {
            String homeId = "";
            if (presenter.homeselectGet() != null) {
                homeId = presenter.homeselectGet().getHomeId();
            }
            for (Fragment f : tabFragmens) {
                if (f instanceof UserHomeTabFragment) {
                    ((UserHomeTabFragment) f).onRefresh(homeId);
                }
            }
        }
    }

    @Override
    public void showTabs() {
        // First call builds the three tab pages and the adapter; later calls just refresh the
        // existing pages with the current home.
        if (tabFragmens == null) {
            createTabFragment();
            loadFragment();
        } else {
            onRefreshTabFragment();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {
        // A toast is shown only while the fragment is attached and resumed, so late callbacks from
        // finished work show nothing.
        if (activity != null && isResumed() && isAdded()) {
            LinkToast.makeText(activity, msg).setGravity(Gravity.CENTER).show();
        }
    }

    @Override
    public void showNoHomeList() {

    }

    @Override
    public void stopRefreshing() {
        ALog.d(TAG, "stopRefreshing");

        // Ends both the visible spinner and the per-tab refresh flag that upChildRefresh set.
        refrresh.setRefreshing(false);
        upChildRefresh(false);
    }

    /**
     * 执行场景分两步
     * 1 .播放动画
     * 2 .后台通知服务器主机
     *
     * @param intelligence
     * @param position
     */
    private void startSceneExecution(Intelligence intelligence, int position) {
        // Finds the row from its adapter position minus the first visible position: position 4
        // with item 2 first visible is child 2. Because the presenter call is inside the try, it
        // is skipped when any step before it throws.
        if (mRecycle != null) {
            try {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) mRecycle.getLayoutManager();
                View childAt = mRecycle.getChildAt(position - mLayoutManager.findFirstVisibleItemPosition());
                RecyclerView.ViewHolder childViewHolder = mRecycle.getChildViewHolder(childAt);
                if (childViewHolder != null && childViewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                    DeviceSceneItemAdapter.DeviceItemViewHolder vh = (DeviceSceneItemAdapter.DeviceItemViewHolder) childViewHolder;
                    if (vh.ivDeviceExceute != null) {
                        // The row is made unclickable during the animation;
                        // ExecuteSceneAnimateCallBack.onStop makes it clickable again.
                        vh.itemView.setClickable(false);
                        vh.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(this, position));
                        ALog.d(TAG, "execute");
                        vh.ivDeviceExceute.execute();
                    }
                }

                presenter.executeScene(intelligence.id, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as startSceneExecution but taking a scene id, used by the offline-device dialog's
     * confirm button.
     */
    @Override
    public void executeScene(String intelligenceID, int position) {
        try {
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) mRecycle.getLayoutManager();
            View childAt = mRecycle.getChildAt(position - mLayoutManager.findFirstVisibleItemPosition());
            RecyclerView.ViewHolder childViewHolder = mRecycle.getChildViewHolder(childAt);
            if (childViewHolder != null && childViewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                DeviceSceneItemAdapter.DeviceItemViewHolder vh = (DeviceSceneItemAdapter.DeviceItemViewHolder) childViewHolder;
                if (vh.ivDeviceExceute != null) {
                    vh.itemView.setClickable(false);
                    vh.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(this, position));
                    ALog.d(TAG, "execute");
                    vh.ivDeviceExceute.execute();
                }
            }

            presenter.executeScene(intelligenceID, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewDataReset() {
        ALog.d(TAG, "viewDataReset");
    }

    private void cleanEventBus() {
        ALog.d(EVENT_TAG, "首页关闭了EventBus 接收");
        isNeedInitEventBus = true;
        // Unregistering also sets the flag back, so a later onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ALog.d(TAG, "onResume");
        // Registering on each resume is guarded by the flag, so handlers are added only once
        // between onDestroy calls.
        initEventBus();
    }

    private void initEventBus() {
        if (isNeedInitEventBus) {
            isNeedInitEventBus = false;
            ALog.d(EVENT_TAG, "首页开启了EventBus 接收");
            // Each call binds one named public handler method below to one event class; renaming
            // those methods breaks delivery, since they are found by name.
            EventBus.getDefault().register(this, "onRefreshSceneEvent", SceneEventMessage.class, new Class[0]);
            EventBus.getDefault().register(this, "onHomeUpdateMessageEvent", HomeUpdateMessage.class, new Class[0]);
            EventBus.getDefault().register(this, "onILopScanEventMessage", ILopScanEventMessage.class, new Class[0]);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        ALog.d(TAG, "onPause");
    }


    @Override
    public void onDestroy() {
        // Presenters are detached before the event bus is dropped, so late results do not reach a
        // view that is going away.
        presenterDetachView();
        cleanEventBus();
        // Resetting the edit state keeps a recreated screen from starting in edit mode.
        if (presenter != null && presenter.editStateGet()) {  //销毁时初始化UI状态
            presenter.upDataEditState(false);
        }

        super.onDestroy();
        ALog.d(TAG, "onDestroy");
    }

    private void presenterDetachView() {
        if (weatherPresenter != null) {
            weatherPresenter.detachView();
        }
        if (homeScenePresenter != null) {
            homeScenePresenter.detachView();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of city selection, started with request code 17: missing extras become empty
        // strings, and the location is saved only for the selected home, with the spinner shown.
        if (requestCode == 17 && data != null) {
            String locationId = data.getStringExtra("locationId") != null ? data.getStringExtra("locationId") : "";
            String countryName = data.getStringExtra("countryName") != null ? data.getStringExtra("countryName") : "";
            String administrativeAreaName = data.getStringExtra("administrativeAreaName") != null ? data.getStringExtra("administrativeAreaName") : "";
            String locationName = data.getStringExtra("locationName") != null ? data.getStringExtra("locationName") : "";
            if (presenter != null && presenter.homeselectGet() != null) {
                if (refrresh != null && !refrresh.isRefreshing()) {
                    refrresh.setRefreshing(true);
                }
                presenter.updateHomeLocation(presenter.homeselectGet().getHomeId(), locationId, countryName, administrativeAreaName, locationName, null, null);
            }
        } else {
            ALog.d(TAG, "requestCode=" + requestCode);
            // Any other result goes to the tab page currently shown, found through the adapter by
            // pager index; exceptions from that call are caught and printed.
            if (tabViewPager != null && tabAdapter != null && tabAdapter.getCount() > 0) {
                final int index = tabViewPager.getCurrentItem();
                if (tabAdapter.getCount() > index) {
                    try {
                        Fragment f = tabAdapter.getItem(index);
                        if (f != null) {
                            f.onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onBack() {
        // Back in edit mode ends editing and consumes the event, so the page stays open.
        if (presenter != null && presenter.editStateGet()) {
            editFinish();
            return true;
        } else {
            return super.onBack();
        }

    }

    /**
     * The visible tab page finishes its own edit before the header and pager are restored.
     */
    private void editFinish() {
        if (tabViewPager != null && tabFragmens != null) {
            Fragment fragment = tabFragmens.get(tabViewPager.getCurrentItem());
            if (fragment != null && fragment instanceof UserHomeTabFragment) {
                ((UserHomeTabFragment) fragment).onEditFinish();
            }
        }
        upDataEditView(false);
    }

    /**
     * 初始化适配器
     */
    private void createTabFragment() {
        // The three pages share one Bundle holding the selected home id under HOME_ID_KEY; without
        // a selected home they get no arguments.
        tabFragmens = new ArrayList<>();
        Fragment allDeviceFragment = new AllDevcieTabFragment();
        Fragment roomFragment = new RoomListFragment();
        Fragment groupFragment = new GroupListFragment();

        if (presenter.homeselectGet() != null) { //更新 tab 的家ID
            String homeId = presenter.homeselectGet().getHomeId();
            Bundle homeBundle = new Bundle();
            homeBundle.putString(HOME_ID_KEY, homeId);
            allDeviceFragment.setArguments(homeBundle);
            roomFragment.setArguments(homeBundle);
            groupFragment.setArguments(homeBundle);
        } else {
            ALog.d(TAG, "homeselectGet->null");
        }

        tabFragmens.add(allDeviceFragment);
        tabFragmens.add(roomFragment);
        tabFragmens.add(groupFragment);
    }


    /**
     * 更新加载 Tab 布局
     */
    private void loadFragment() {
        if (tabAdapter == null) {
            tabAdapter = new UserHomeTabAdapter(getChildFragmentManager(), tabFragmens);
            tabViewPager.setAdapter(tabAdapter);
            tabViewPager.setCurrentItem(0);
            // Titles come from the adapter and the pager's adapter changes do not rebuild the
            // tabs, because the second argument is false.
            mTab.setupWithViewPager(tabViewPager, false);
            setTabWidth(mTab);
            tabViewPager.setScroll(true);
            // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
            // rebuild them.
            tabViewPager.setOffscreenPageLimit(2);
        } else {

            ALog.d(TAG, "tabAdapter not null do notify");
            tabAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Every tab gets 8dp start and end padding; the first tab also gets an 8dp left margin and the
     * last an 8dp right margin. With a single tab only the right margin is set, because the
     * last-tab branch is tested first.
     */
    public void setTabWidth(TabLayout tabs) {
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        int childCount = tabStrip.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewCompat.setPaddingRelative(tabView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
            if (i == tabStrip.getChildCount() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
                tabView.setLayoutParams(params);
            } else if (i == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, 0, 0);
                tabView.setLayoutParams(params);
            }
            tabView.invalidate();
        }
    }

    /**
     * Finds this fragment in the activity by the tag "TAB_PAGE_HOUSE" and switches edit mode;
     * nothing happens if the activity, manager or fragment is missing.
     */
    public static final void upEdit(FragmentActivity activity, boolean isEdit) {
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentByTag("TAB_PAGE_HOUSE");
                if (fragment != null && (fragment instanceof UserHomeFragment)) {
                    ((UserHomeFragment) fragment).upDataEditView(isEdit);
                }
            }
        }
    }

    /**
     * Same row lookup as startSceneExecution, but it returns null instead of throwing when the row
     * is not on screen.
     */
    private DeviceSceneItemAdapter.DeviceItemViewHolder getChildVivewHolder(int position) {
        DeviceSceneItemAdapter.DeviceItemViewHolder cdvh = null;
        if (mRecycle != null) {
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) mRecycle.getLayoutManager();
            View childAt = mRecycle.getChildAt(position - mLayoutManager.findFirstVisibleItemPosition());
            if (childAt != null) {
                RecyclerView.ViewHolder childViewHolder = mRecycle.getChildViewHolder(childAt);
                if (childViewHolder != null && childViewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                    cdvh = (DeviceSceneItemAdapter.DeviceItemViewHolder) childViewHolder;
                }
            }
        }
        return cdvh;
    }

    private void upChildRefresh(boolean isRefresh) {
        if (tabFragmens != null) {
            for (Fragment f : tabFragmens) {
                // Sets the refresh flag on every tab page that is a UserHomeTabFragment; other
                // fragments are skipped.
                if (f instanceof UserHomeTabFragment && f != null) {
                    ((UserHomeTabFragment) f).setUserHomeRefresh(isRefresh);
                }
            }
        }
    }

    public void onRefreshSceneEvent(SceneEventMessage Message) {
        // Only "update" messages, compared ignoring case, reload the scene list, and only when a
        // home is selected.
        if (Message != null && Message.type.equalsIgnoreCase("update")) {
            if (presenter != null && presenter.hasUserHomeSelect()) {
                if (presenter.homeselectGet() != null) {
                    ALog.d(EVENT_TAG, "首页");
                    presenter.userHomeSceneListQuery(presenter.homeselectGet().getHomeId());
                }
            }
        }
    }

    /**
     * Dispatches by type to the matching presenter update: name, location, add or delete. Location
     * updates are ignored when the app is customized.
     */
    public void onHomeUpdateMessageEvent(HomeUpdateMessage HomeMessage) {
        if (HomeMessage != null) {
            if (HomeMessage.getType() == HomeUpdateMessage.TYPE.NAME) {
                ALog.d(EVENT_TAG, "首页收到了家修改了名称");
                if (presenter != null) {
                    presenter.homeUpDataForName(HomeMessage.getHomeId(), HomeMessage.getHomeName());
                }
            } else if (HomeMessage.getType() == HomeUpdateMessage.TYPE.LOCATION) {
                ALog.d(EVENT_TAG, "首页收到了家更新来地址");
                //如果是 客户化家地址信息由客户定义
                if (presenter != null && !Customize.getInstance().isCustomized()) {
                    presenter.homeUpDataForLocation(HomeMessage.getHomeId(), HomeMessage.getLocationId());
                }
            } else if (HomeMessage.getType() == HomeUpdateMessage.TYPE.ADD) {
                ALog.d(EVENT_TAG, "首页收到了创建家");
                if (presenter != null) {
                    presenter.homeUpDataForAdd(HomeMessage.getHomeId(), HomeMessage.getHomeName());
                }
            } else if (HomeMessage.getType() == HomeUpdateMessage.TYPE.DELETE) {
                ALog.d(EVENT_TAG, "首页收到了删除家");
                if (presenter != null) {
                    presenter.homeUpDataForDel(HomeMessage.getHomeId());
                }
            }
        }
    }

    public void onILopScanEventMessage(ILopScanEventMessage iLopScanEventMessage) {
        ALog.d(EVENT_TAG, "onILopScanEventMessage type->" + iLopScanEventMessage.eventType);
        // Types 2 and 3 set the dot to whether the scan list is non-empty. Type 1 can only turn it
        // on, when the list is non-empty and the dot is hidden. Other types change nothing.
        if (iLopScanEventMessage.eventType == 2) {
            if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0) {
                ALog.d(TAG, "scanDeviceSize!=0");
                refreshRedDot(true);
            } else {
                ALog.d(TAG, "scanDeviceSize==0");
                refreshRedDot(false);
            }
        } else if (iLopScanEventMessage.eventType == 1) {
            if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0
                    && dotView.getVisibility() == View.GONE) {
                ALog.d(TAG, "updata dot");
                refreshRedDot(true);
            }
        } else if (iLopScanEventMessage.eventType == 3) {
            if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0) {
                ALog.d(TAG, "remove mac updata dot true");
                refreshRedDot(true);
            } else {
                ALog.d(TAG, "remove mac updata dot false");
                refreshRedDot(false);
            }
        }
    }

    /**
     * Animation callback for one scene row. It holds the fragment weakly so a finished animation
     * does not keep a destroyed fragment in memory.
     */
    public static class ExecuteSceneAnimateCallBack implements SceneExecutionView.AnimateCallback {
        public WeakReference<UserHomeFragment> userHomeFragmentWeakReference;
        public int position;
        public String message;

        public ExecuteSceneAnimateCallBack(UserHomeFragment userHomeFragment, int position) {
            this.userHomeFragmentWeakReference = new WeakReference<>(userHomeFragment);
            this.position = position;
        }

        public ExecuteSceneAnimateCallBack(UserHomeFragment userHomeFragment, int position, String toastMsg) {
            this.message = toastMsg;
            this.userHomeFragmentWeakReference = new WeakReference<UserHomeFragment>(userHomeFragment);
            this.position = position;
        }

        public ExecuteSceneAnimateCallBack(WeakReference<UserHomeFragment> userHomeFragmentWeakReference, int position, String toastMsg) {
            this.message = toastMsg;
            this.userHomeFragmentWeakReference = userHomeFragmentWeakReference;
            this.position = position;
        }

        @Override
        public void onStop(boolean isStop) {
            DeviceSceneItemAdapter.DeviceItemViewHolder cvdh = getChildVivewHolder();
            if (cvdh != null && cvdh.itemView != null) {
                cvdh.itemView.setClickable(true);
            }

            if (userHomeFragmentWeakReference != null && userHomeFragmentWeakReference.get() != null && !TextUtils.isEmpty(message)) {
                if (isStop) {
                    message = null;
                } else {
                    userHomeFragmentWeakReference.get().showToast(message);
                }
            }
        }

        /**
         * Looks up the row through the weakly held fragment's list, using the same position math
         * as the fragment, and returns null when the fragment is gone or the row is off screen.
         */
        private DeviceSceneItemAdapter.DeviceItemViewHolder getChildVivewHolder() {
            DeviceSceneItemAdapter.DeviceItemViewHolder cdvh = null;
            if (userHomeFragmentWeakReference != null && userHomeFragmentWeakReference.get() != null && userHomeFragmentWeakReference.get().mRecycle != null) {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) userHomeFragmentWeakReference.get().mRecycle.getLayoutManager();
                View childAt = userHomeFragmentWeakReference.get().mRecycle.getChildAt(position - mLayoutManager.findFirstVisibleItemPosition());
                if (childAt != null) {
                    RecyclerView.ViewHolder childViewHolder = userHomeFragmentWeakReference.get().mRecycle.getChildViewHolder(childAt);
                    if (childViewHolder != null && childViewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                        cdvh = (DeviceSceneItemAdapter.DeviceItemViewHolder) childViewHolder;
                    }
                }
            }
            return cdvh;
        }
    }

}
