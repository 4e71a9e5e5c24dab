/*
 * Shows the user's scenes in two tabbed, swipeable pages, group "0" for manual scenes and group
 * "1" for automations, under a collapsing app bar with one shared pull-to-refresh layout. The
 * fragment is the View for an IntelligencePresenter that it builds in initView. The presenter is
 * started in onActivityCreated and again on each SceneEventMessage of type "update", and it sends
 * results back through updateData, updateSceneData, showMoreSceneData and allLoaded, which pass
 * them to the page whose group id matches. Child page tags are saved in onSaveInstanceState and
 * read back in onCreateView, so restored pages are reused rather than duplicated. The app bar
 * offset, kept in mLastAppBarOffset and also read by the drag listener, decides whether refresh is
 * allowed and drives the tab size and the bar's background alpha.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.data.model.SceneGroupId;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.CustomClickListener;
import com.aliyun.iot.ilop.page.scene.utils.ListUtils;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.view.VpSwipeRefreshLayout;
import com.aliyun.iot.widget.SceneExecutionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.content.ContextCompat;

public class IntelligenceFragment extends BaseFragment implements IntelligenceContract.View {

    public static final String TAG = "IntelligenceFragment";

    /**
     * Inflated only once: onCreateView returns the existing view when it is non-null, so initView
     * and its listener, presenter and page setup run once per fragment instance.
     */
    public View mRootView = null;
    public TabLayout mTabLayout = null;
    public ViewPager mViewPager = null;
    public ImageView addSceneIV = null;

    /**
     * Adapter over mFragmentList, using the child fragment manager, so the pages belong to this
     * fragment rather than to the activity.
     */
    public IntelligencePageAdapter mPageAdapter = null;
    /**
     * Page for group "0" (manual scenes); it sits at index 0 of mFragmentList and gets
     * SceneGroupId.SCENE data in updateSceneData.
     */
    public RefreshRecycleFragment mSceneFragment = null;
    /**
     * Page for group "1" (automations); it sits at index 1 of mFragmentList and gets
     * SceneGroupId.AUTO_SCENE data in updateSceneData.
     */
    public RefreshRecycleFragment mAutoSceneFragment = null;
    public IntelligenceContract.Presenter mIntelligencePresenter = null;

    /**
     * Order matters: index 0 is the scene page and index 1 the automation page. getChilViewHolder,
     * moveToChildFragmentTop and the tab titles all rely on this order.
     */
    public List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab titles indexed by tab position. setTabStyle reads mTabTitleArray[tab.getPosition()], so
     * only positions 0 and 1 are valid.
     */
    public int[] mTabTitleArray = {R.string.appExtension_home_my_scene, R.string.intelligence_auto_scene};

    /**
     * Single refresh layout shared by both pages. It is enabled only while the app bar offset is 0
     * and no list drag is in progress.
     */
    public VpSwipeRefreshLayout mSceneRefreshLayout;
    public AppBarLayout mSceneAppBarLayout;
    /**
     * Preferences file "scene_config_sp", handed to the presenter. It stays null if the fragment
     * has no context when initView runs.
     */
    public SharedPreferences mSharedPreferences = null;

    public LinearLayout mSceneTitlebar;
    /**
     * Status bar height in pixels. It sizes the spacer at the top of the title bar and is the
     * largest top margin the tab layout gets when the bar is collapsed.
     */
    public int statusBarHeight;

    /**
     * Starts at Integer.MAX_VALUE, which no real offset equals, so the first onOffsetChanged call
     * is never skipped as a repeat. onDragEnd reads it to decide whether refresh may be
     * re-enabled.
     */
    public int mLastAppBarOffset = Integer.MAX_VALUE;
    /**
     * Fragment tags of the two restored pages, read from the saved state. Both are null on a fresh
     * start, so initView builds new pages.
     */
    public String SCENE_TAG, AUTO_TAG;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive SceneEventMessage posts. The matching unregister is in
        // onDestroy, so registration lasts for the whole fragment lifetime and not just the
        // view's.
        EventBus.getDefault().register(this);
        // Sets the shared config flag "should_request_location_permission" to "1" each time the
        // fragment is created.
        AConfigure.getInstance().updateSpConfig("should_request_location_permission","1");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The tags must be read before initView runs below, because initView uses them to look up
        // pages the child fragment manager has already restored.
        if(null != savedInstanceState){
            SCENE_TAG = savedInstanceState.getString("SCENE_TAG");
            AUTO_TAG = savedInstanceState.getString("AUTO_TAG");
            ILog.d(TAG,"页面恢复 SCENE_TAG="+SCENE_TAG+" AUTO_TAG="+AUTO_TAG);
        }

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.scene_intelligence_fragment, container, false);
            initView();
        }

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tags are saved only when exactly two child fragments exist, taken by list position as
        // scene then automation. With any other count nothing is stored, and the next onCreateView
        // builds fresh pages.
        if(null != getChildFragmentManager().getFragments()){
            if(getChildFragmentManager().getFragments().size() ==2){
                try {
                    outState.putString("SCENE_TAG",getChildFragmentManager().getFragments().get(0).getTag());
                    outState.putString("AUTO_TAG",getChildFragmentManager().getFragments().get(1).getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                    ILog.e(TAG," 场景页面 保存数据时可能出现NULL异常。");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists here because initView ran during onCreateView. initData null-checks
        // it anyway.
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Only messages whose type is "update" have any effect. Each handled branch either updates the
     * list in place and returns, or ends in a full reload through initData.
     */
    public void onEvent(SceneEventMessage message) {
        ALog.d(TAG, "onEvent() called with: message = [" + message + "]");
        if (message != null) {
            try {
                if ("update".equals(message.type)) {
                    // Reorder updates are dropped without a reload, because the page that did the
                    // reordering already shows the new order.
                    if ("reorder".equals(message.subType)) {
                        return;
                    }
                    // A delete that carries both position and groupId is handled in place. For
                    // example, {groupId: 1, position: 3} calls
                    // mAutoSceneFragment.notifyItemRemoved(3) and skips the reload. Any other
                    // groupId, or a null page, falls through to initData.
                    if ("delete".equals(message.subType) && message.extraData != null
                            && message.extraData.containsKey("position") && message.extraData.containsKey("groupId")) {
                        String groupId = String.valueOf(message.extraData.get("groupId"));
                        // Casting the map value with (int) unboxes an Integer, so any other value
                        // type throws ClassCastException, which is caught below and ends the
                        // handling with no reload.
                        int position = (int) message.extraData.get("position");
                        if ("1".equals(groupId) && mAutoSceneFragment != null) {
                            mAutoSceneFragment.notifyItemRemoved(position);
                            return;
                        }
                        if ("0".equals(groupId) && mSceneFragment != null) {
                            mSceneFragment.notifyItemRemoved(position);
                            return;
                        }
                    }
                    // After a create, the tab for the new item's group is selected first, then the
                    // reload below fills in the new entry.
                    if ("create".equals(message.subType) && message.extraData != null
                            && message.extraData.containsKey("groupId")) {
                        String groupId = String.valueOf(message.extraData.get("groupId"));
                        if (SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                            if (getCheckedTab() != 0) {
                                ALog.d(TAG, "create scene success setCheckedTab = 0");
                                setCheckedTab(0);
                            }
                        } else if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                            if (getCheckedTab() != 1) {
                                ALog.d(TAG, "create automation success setCheckedTab = 1");
                                setCheckedTab(1);
                            }
                        }
                    }
                    // Reached for every other update subtype, for creates, and for deletes that
                    // could not be handled in place. It restarts the presenter, which loads both
                    // groups again.
                    initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initClickListeners() {
        // CustomClickListener calls onSingleClick rather than onClick, so repeated taps are
        // handled by that class.
        addSceneIV.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                // The visible page picks the group: page 0 opens the editor with groupId "0" and
                // tracking pageName "scene", and any other page uses "1" and "automation". Both
                // pass an EmptyData under the key CREATE_SCENE_DATA_KEY.
                if (mViewPager.getCurrentItem() == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pageName", "scene");
                    map.put("pageType", "add");
                    UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", map);
                    Intent createIntent = new Intent(getActivity(), CreateSceneActivityScene.class);
                    EmptyData data = new EmptyData();
                    data.groupId = "0";
                    createIntent.putExtra("CREATE_SCENE_DATA_KEY", data);
                    startActivity(createIntent);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("pageName", "automation");
                    map.put("pageType", "add");
                    UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", map);
                    Intent createIntent = new Intent(getActivity(), CreateSceneActivityScene.class);
                    EmptyData data = new EmptyData();
                    data.groupId = "1";
                    createIntent.putExtra("CREATE_SCENE_DATA_KEY", data);
                    startActivity(createIntent);
                }
            }
        });
    }

    private void initData() {
        // Guards against events that arrive between onCreate, where EventBus registration happens,
        // and initView, where the presenter is created.
        if (mIntelligencePresenter != null) {
            mIntelligencePresenter.start();
        }
    }


    private void initListeners() {

        mSceneRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mSceneRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ILog.d(TAG, "onRefresh() called");
                // Pull-to-refresh is handed to the presenter; showLoading, hideLoading,
                // hideRefresh or updateDataFromCache later stop the spinner.
                mIntelligencePresenter.refreshAllScenes(1);
            }
        });

        mSceneAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset callbacks often repeat the same value, so repeats are skipped and the
                // layout work below runs only when the offset actually changes.
                if (mLastAppBarOffset == verticalOffset) {
                    return;
                }
                mLastAppBarOffset = verticalOffset;

                ILog.d(TAG, "addOnOffsetChangedListener onOffsetChanged verticalOffset:" + verticalOffset);
                // Refresh is allowed only while the app bar is fully expanded (offset 0). The drag
                // listener follows the same rule when a drag ends.
                if (verticalOffset == 0) {
                    mSceneRefreshLayout.setEnabled(true);
                } else {
                    mSceneRefreshLayout.setEnabled(false);
                }

                float scrollRate = 0;
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Collapse ratio is |offset| divided by range. For example, an offset of -60 with
                // a range of 120 gives 0.5.
                scrollRate = (float) Math.abs(verticalOffset) / totalScrollRange;
                // With a range of 0 the float division above gives NaN or Infinity instead of
                // throwing, so the ratio is reset to 0 here.
                if (totalScrollRange == 0) {
                    scrollRate = 0;
                }
                // Ratios above 0.95 snap to 1. For example, -115 out of 120 is 0.958, which
                // becomes 1. A collapsed bar gets a 6dp elevation on Lollipop and later, and the
                // other pages are scrolled back to the top.
                if (scrollRate > 0.95) {
                    scrollRate = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6, AApplication.getInstance().getResources().getDisplayMetrics()));
                    }
                    moveToChildFragmentTop();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(0);
                    }
                }
                tabRooViewLayoutChenge(scrollRate);
                // Background alpha follows the ratio: 0 is fully transparent white, 0.5 gives
                // alpha 127, and 1 gives opaque white.
                appBarLayout.setBackgroundColor(Color.argb((int) (scrollRate * 255), 0xff, 0xff, 0xff));
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ALog.d(TAG, "onTabSelected() called with: tab = [" + tab + "]");
                // Bold, dark text marks the selected tab; onTabUnselected restores the normal,
                // lighter style.
                setTabStyle(tab, true);
                // Only selecting the automation tab (position 1) asks the presenter for
                // showUpgrade.
                if (mIntelligencePresenter != null && tab != null && tab.getPosition() == 1) {
                    mIntelligencePresenter.showUpgrade();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ALog.d(TAG, "onTabUnselected() called with: tab = [" + tab + "]");
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initView() {
        mTabLayout = mRootView.findViewById(R.id.scene_home_tab_layout);
        mViewPager = mRootView.findViewById(R.id.scene_home_view_pager);
        mSceneRefreshLayout = mRootView.findViewById(R.id.scene_swipe_refresh_layout);
        addSceneIV = mRootView.findViewById(R.id.scene_fragment_add_scene);
        mSceneTitlebar = mRootView.findViewById(R.id.ll_content);
        mSceneAppBarLayout = mRootView.findViewById(R.id.scene_app_bar);
        // A view the height of the status bar is inserted as the first child of the title bar, so
        // the content starts below the status bar.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        mSceneTitlebar.addView(view, 0);

        if (getContext() != null) {
            mSharedPreferences = getContext().getSharedPreferences("scene_config_sp", Context.MODE_PRIVATE);
        }

        initClickListeners();
        initListeners();

        // The presenter receives the repository singleton, this fragment as its view, and the
        // preferences, which may be null.
        mIntelligencePresenter = new IntelligencePresenter(IntelligenceRepository.getInstance(), this, mSharedPreferences);

        // A saved tag means the fragment manager already restored this child, so it is looked up
        // and re-wired to the new presenter. A missing child is replaced by a fresh page, which the
        // page adapter adds.
        if(!TextUtils.isEmpty(SCENE_TAG)){
            // Restored page found by tag: only its presenter, group id and scroll range are
            // re-wired, because its old presenter belonged to the previous instance.
            mSceneFragment = (RefreshRecycleFragment) getChildFragmentManager().findFragmentByTag(SCENE_TAG);
            if(null != mSceneFragment){
                mSceneFragment.setPresenter(mIntelligencePresenter);
                mSceneFragment.setGroupId("0");
                // Scroll ranges set here may be out of date; updateSceneData sets them on both
                // pages again each time data arrives.
                mSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }else {
                mSceneFragment = new RefreshRecycleFragment();
                mSceneFragment.setPresenter(mIntelligencePresenter);
                mSceneFragment.setGroupId("0");
                mSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }
        }else {
            // Fresh start: a new page for group "0" with the same wiring as a restored one.
            mSceneFragment = new RefreshRecycleFragment();
            mSceneFragment.setPresenter(mIntelligencePresenter);
            mSceneFragment.setGroupId("0");
            mSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
        }

        if(!TextUtils.isEmpty(AUTO_TAG)){
            mAutoSceneFragment = (RefreshRecycleFragment) getChildFragmentManager().findFragmentByTag(AUTO_TAG);
            if(null != mAutoSceneFragment){
                mAutoSceneFragment.setPresenter(mIntelligencePresenter);
                mAutoSceneFragment.setGroupId("1");
                mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }else {
                mAutoSceneFragment = new RefreshRecycleFragment();
                mAutoSceneFragment.setPresenter(mIntelligencePresenter);
                mAutoSceneFragment.setGroupId("1");
                mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }
        }else {
            // Fresh start: a new page for group "1" with the same wiring as a restored one.
            mAutoSceneFragment = new RefreshRecycleFragment();
            mAutoSceneFragment.setPresenter(mIntelligencePresenter);
            mAutoSceneFragment.setGroupId("1");
            mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
        }

        // Both pages share one drag listener, which turns refresh off while a list item is being
        // dragged.
        mSceneFragment.setOnDragEventListener(mOnDragEventListener);
        mAutoSceneFragment.setOnDragEventListener(mOnDragEventListener);
        // Pages are added in the order that matches mTabTitleArray and the index-based lookups
        // elsewhere.
        mFragmentList.add(mSceneFragment);
        mFragmentList.add(mAutoSceneFragment);
        CharSequence[] titles = {getResources().getText(mTabTitleArray[0]), getResources().getText(mTabTitleArray[1])};
        mPageAdapter = new IntelligencePageAdapter(getChildFragmentManager(), mFragmentList, titles);
        mViewPager.setAdapter(mPageAdapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so tabs exist only from
        // this point on. Before that, getCheckedTab returns 0.
        mTabLayout.setupWithViewPager(mViewPager);
        // Tab spacing is adjusted after the tabs have been created by setupWithViewPager.
        setTabWidth(mTabLayout);
        setDisplayInSafeInset();
    }

    private void moveToChildFragmentTop() {
        ALog.d(TAG, "moveToChildFragmentTop");
        if (null == mFragmentList)
            return;
        if (null == mViewPager)
            return;
        // Every page except the visible one is scrolled to its top, and the visible list keeps its
        // position. Called when the app bar is nearly fully collapsed.
        int currentItem = mViewPager.getCurrentItem();
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (i != currentItem) {
                if (mFragmentList.get(i) instanceof RefreshRecycleFragment) {
                    ((RefreshRecycleFragment) mFragmentList.get(i)).moveToTop();
                }
            }
        }
    }

    private void setTabStyle(TabLayout.Tab tab, boolean isSelect){
        // The custom tab layout is inflated lazily, the first time a tab is styled.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.scene_fragment_tablayout);
        }

        TextView tv = tab.getCustomView().findViewById(R.id.scene_tablayout_name);
        tv.setTextColor(mTabLayout.getTabTextColors());
        if (isSelect) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));
        } else {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));
        }
        // Title is looked up by tab position, so the position must be 0 or 1.
        tv.setText(mTabTitleArray[tab.getPosition()]);
    }

    // Interpolates tab height, bottom padding, top margin and text size by the app bar collapse ratio.
    private void tabRooViewLayoutChenge(float scrollRate) {


        // Tab height runs from 53dp when expanded to 57dp when collapsed, and bottom padding from
        // 0 to 12dp.
        float tabMinHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 53, AApplication.getInstance().getResources().getDisplayMetrics());
        float tabMaxHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 57, AApplication.getInstance().getResources().getDisplayMetrics());
        float tabMinPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, AApplication.getInstance().getResources().getDisplayMetrics());

        // Example: at ratio 0.5 the height is 53 + 4 × 0.5 = 55dp and the padding is 6dp, both in
        // pixels.
        float tabHeight = tabMinHeight + (tabMaxHeight - tabMinHeight) * scrollRate;
        float paddingHeight = tabMinPadding * scrollRate;

        float tabMinTextSize = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_min_size);
        float tabMaxTextSize = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_max_size);
        com.aliyun.alink.linksdk.tools.ALog.d(TAG, "tabMinTextSize->" + tabMinTextSize + " tabMaxTextSize->" + tabMaxTextSize);
        // Text size moves the other way, from the max size when expanded to the min size when
        // collapsed.
        float tabTextSize = tabMaxTextSize + (tabMinTextSize - tabMaxTextSize) * scrollRate;

        // Top margin grows with the ratio up to the full status bar height. For example, a 72px
        // status bar at ratio 0.5 gives 36px.
        int visibleHeight = (int) (statusBarHeight * scrollRate);
        // Sizes are applied only when the tab layout's parameters are AppBarLayout.LayoutParams,
        // meaning it is a direct child of the app bar.
        if (mTabLayout.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "tabTextSize->" + tabTextSize);
            tabTextSizeChenge(tabTextSize);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mTabLayout.getLayoutParams();
            params.height = (int) tabHeight;
            mTabLayout.setPadding(0, 0, 0, (int) paddingHeight);
            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "tabHeight=" + tabHeight + " paddingtop=" + visibleHeight);
            params.setMargins(0, visibleHeight, 0, 0);
            mTabLayout.setLayoutParams(params);
        }
    }

    private void tabTextSizeChenge(float textSize) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // Unstyled tabs get the default unselected style first, so every tab has a custom view
            // before its size is set.
            if (mTabLayout.getTabAt(i).getCustomView() == null) {
                setTabStyle(mTabLayout.getTabAt(i), false);
            }
            // Size is set only when the custom view's root is itself a TextView; setTabStyle looks
            // up scene_tablayout_name inside that view.
            if (mTabLayout.getTabAt(i).getCustomView() instanceof TextView) {
                TextView tabLayoutTextView = (TextView) mTabLayout.getTabAt(i).getCustomView();
                if (tabLayoutTextView != null) {
                    com.aliyun.alink.linksdk.tools.ALog.d(TAG, "text size chenge");
                    // Pixel units are used because the sizes come from getDimension, which returns
                    // pixels.
                    tabLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    @Override
    public void showSceneOffOnineView(String sceneId) {
        // Views may be called from non-UI threads, so UI work is posted through ThreadTools. OK
        // runs fireTask(sceneId) after closing the dialog, and Cancel only closes it.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LinkAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.senen_off_device))
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage("")
                        .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog linkAlertDialog) {
                                        linkAlertDialog.dismiss();
                                        mIntelligencePresenter.fireTask(sceneId);
                                    }
                                })
                        .setNegativeButton(getString(R.string.component_cancel),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog linkAlertDialog) {
                                        linkAlertDialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    @Override
    public void sceneExecutionSuccess(final String id) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Holder is null when the scene's row is not on screen, and in that case no
                // animation runs.
                SceneListViewHolder holder = getChilViewHolder(id);
                if (null != holder) {
                    SceneExecutionView animationView = holder.execute;
                    if (animationView != null) {
                        animationView.sceneExecutionSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void executionSceneExecutionView(final String id) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SceneListViewHolder holder = getChilViewHolder(id);
                if (null != holder) {
                    SceneExecutionView animationView = holder.execute;
                    if (animationView != null) {
                        animationView.execute();
                    }
                }
            }
        });
    }

    @Override
    public void stopSceneExecutionView(final String id, final String type) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SceneListViewHolder holder = getChilViewHolder(id);
                if (null != holder) {
                    SceneExecutionView animationView = holder.execute;
                    if (animationView != null) {
                        // Callback is attached before stop() so the stop result reaches it. A
                        // failed stop shows a toast unless type is "notoast".
                        animationView.setCallback(new SceneExecutionView.AnimateCallback() {
                            @Override
                            public void onStop(boolean result) {
                                if (!"notoast".equals(type) && !result) {
                                    showToast(AApplication.getInstance().getResources().getString(R.string.scene_execute_fail));
                                }
                            }
                        });
                        holder.execute.stop();
                    }
                }
            }
        });
    }

    /**
     * Searches only the first page (manual scenes) and returns the holder of the row whose
     * Intelligence id equals id, or null.
     */
    private SceneListViewHolder getChilViewHolder(String id) {
        if (null != mFragmentList) {
            if (null != mFragmentList.get(0)) {
                RecyclerView recycleView = ((RefreshRecycleFragment) mFragmentList.get(0)).getmRecycleView();
                RecycleListAdapter adapter = ((RefreshRecycleFragment) mFragmentList.get(0)).getmRecycleListAdapter();
                if (null != recycleView && null != adapter) {
                    if (null != adapter.getList()) {
                        int position = -1;
                        if (adapter.getList().size() > 0) {
                            // Loop does not break, so when several items share the id, the last
                            // match is used.
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                if (adapter.getList().get(i) instanceof Intelligence) {
                                    if ((((Intelligence) adapter.getList().get(i)).id).equals(id)) {
                                        position = i;

                                    }
                                }
                            }
                        }
                        if (position == -1) {
                            return null;
                        }
                        // Adapter position is turned into a child index by subtracting the first
                        // visible position. For example, item 7 with item 5 first visible gives
                        // child 2. Off-screen rows give an index for which getChildAt returns
                        // null.
                        View v = recycleView.getChildAt(position - ((LinearLayoutManager) recycleView.getLayoutManager()).findFirstVisibleItemPosition());
                        if (v != null) {
                            RecyclerView.ViewHolder holder = recycleView.getChildViewHolder(v);
                            if (holder != null && (holder instanceof SceneListViewHolder)) {
                                return (SceneListViewHolder) holder;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns refresh off when a row drag starts, and back on at drag end only when the app bar is
     * fully expanded (mLastAppBarOffset == 0).
     */
    public RefreshRecycleFragment.OnDragEventListener mOnDragEventListener = new RefreshRecycleFragment.OnDragEventListener() {
        @Override
        public void onDragStart() {
            ALog.d(TAG, "onDragStart");
            mSceneRefreshLayout.setEnabled(false);
        }

        @Override
        public void onDragEnd() {
            ALog.d(TAG, "onDragEnd");
            if (mLastAppBarOffset == 0) {
                ALog.d(TAG, "setEnabled true");
                mSceneRefreshLayout.setEnabled(true);
            }
        }
    };

    @Override
    public void setCheckedTab(final int index) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Index must lie between 0 and the tab count minus one. The pager and the tab
                    // are both moved, and any exception is only printed.
                    if (mTabLayout != null && mTabLayout.getTabCount() > index && index > -1) {
                        mViewPager.setCurrentItem(index);
                        mTabLayout.getTabAt(index).select();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getCheckedTab() {
        if (mTabLayout != null) {
            // getSelectedTabPosition returns -1 when no tab is selected.
            return mTabLayout.getSelectedTabPosition();
        }
        // Returns 0 before the tab layout exists.
        return 0;
    }

    @Override
    public void updateData(LocalIntelligenceCollection info) {
        ALog.d(TAG, "updateData() called with: listData = [" + info + "]");
        IntelligenceList manualIntelligenceList = null;
        IntelligenceList atuoIntelligenceList = null;
        // A null collection leaves both lists null, so both pages get updateData(null) through
        // updateSceneData.
        if (info != null) {
            manualIntelligenceList = info.manual;
            atuoIntelligenceList = info.automatic;
        }
        updateSceneData(manualIntelligenceList, SceneGroupId.SCENE.getGroupId());
        updateSceneData(atuoIntelligenceList, SceneGroupId.AUTO_SCENE.getGroupId());
        // Fresh data makes both pages operable again.
        mSceneFragment.setCanOperate(true);
        mAutoSceneFragment.setCanOperate(true);
    }

    @Override
    public void updateDataFromCache(LocalIntelligenceCollection info, boolean canOperate) {
        updateData(info);
        // When canOperate is true, both pages are set to setCanOperate(false) after updateData has
        // set them to true. When it is false, they stay operable.
        if (canOperate) {
            mSceneFragment.setCanOperate(false);
            mAutoSceneFragment.setCanOperate(false);
        }
        // Cached data always ends the spinner.
        mSceneRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateSceneData(IntelligenceList listData, String groupId) {
        ALog.d(TAG, "updateSceneData() called with: listData = [" + listData + "], groupId = [" + groupId + "]");
        // Both pages get the current app bar scroll range on every call, whichever group the data
        // belongs to.
        int totalRange = mSceneAppBarLayout.getTotalScrollRange();
        mSceneFragment.setTotalScrollRange(totalRange);
        mAutoSceneFragment.setTotalScrollRange(totalRange);
        // A null or empty list reaches the matching page as updateData(null).
        if (listData != null && !ListUtils.isEmpty(listData.scenes)) {
            // Each page takes the data only when the group id matches its own, so one call updates
            // at most one page.
            if (mSceneFragment != null && SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                mSceneFragment.updateData(listData.scenes);
            }
            if (mAutoSceneFragment != null && SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                mAutoSceneFragment.updateData(listData.scenes);
            }
        } else {
            if (mSceneFragment != null && SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                mSceneFragment.updateData(null);
            }
            if (mAutoSceneFragment != null && SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                mAutoSceneFragment.updateData(null);
            }
        }
    }

    @Override
    public void showMoreSceneData(IntelligenceList listData, String groupId) {
        ALog.d(TAG, "showMoreSceneData() called with: listData = [" + listData + "], groupId = [" + groupId + "]");
        // Empty pages are ignored here, whereas updateSceneData clears the page for the same
        // input.
        if (listData != null && !ListUtils.isEmpty(listData.scenes)) {
            if (mSceneFragment != null && SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                mSceneFragment.showMoreData(listData.scenes);
            } else if (mAutoSceneFragment != null && SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                mAutoSceneFragment.showMoreData(listData.scenes);
            }
        }
    }

    @Override
    public void allLoaded(String groupId) {
        // The matching page is told that no more pages remain.
        if (mSceneFragment != null && SceneGroupId.SCENE.getGroupId().equals(groupId)) {
            mSceneFragment.allLoaded();
        } else if (mAutoSceneFragment != null && SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
            mAutoSceneFragment.allLoaded();
        }
    }

    /**
     * Left empty: the presenter is created in initView and handed to the pages directly.
     */
    @Override
    public void setPresenter(IntelligenceContract.Presenter presenter) {
    }

    @Override
    public void showLoading() {
        ALog.d(TAG, "showLoading() called");
        // When either page's own refresh spinner is already showing, the shared spinner is not
        // started as well.
        if (mSceneFragment != null && mSceneFragment.getSwipRefreshing()) {
            return;
        }
        if (mAutoSceneFragment != null && mAutoSceneFragment.getSwipRefreshing()) {
            return;
        }
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSceneRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {
        ALog.d(TAG, "hideLoading() called");
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike hideRefresh, this does not null-check the refresh layout.
                mSceneRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void showToast(final String message) {
        ALog.d(TAG, "showToast() called with: message = [" + message + "]");
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkToast.makeText(getContext(), message).setGravity(Gravity.CENTER).show();
            }
        });
    }

    @Override
    public void showToast (final int rid) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing resource id throws Resources.NotFoundException, which is caught,
                    // so no toast appears.
                    String responCode = getContext().getResources().getString(rid);
                    LinkToast.makeText(getContext(), responCode).setGravity(Gravity.CENTER).show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showAlertDialog(final int rid) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Modal tips dialog with one acknowledge button, which only closes it.
                new LinkAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage(getString(rid))
                        .setPositiveButton(getString(R.string.ali_sdk_openaccount_dynamic_text_iknow),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog linkAlertDialog) {
                                        linkAlertDialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void hideRefresh() {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null-checked because this may run after the view is gone or before initView.
                if (mSceneRefreshLayout != null) {
                    mSceneRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void setTabWidth(TabLayout tabLayout) {
        // The first child of the TabLayout is taken as the LinearLayout strip that holds the tab
        // views.
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            ViewCompat.setPaddingRelative(tabView, 0, 0, 0, 0);

            // Every tab gets a 16dp start margin and its padding set to zero, and only the last
            // tab also gets a 16dp end margin. With two tabs this gives gaps of 16dp, 16dp and a
            // trailing 16dp.
            if (i == mTabStrip.getChildCount() - 1) {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                mParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),
                        0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0);
                tabView.setLayoutParams(mParams);
            } else {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                mParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),
                        0, 0, 0);
                tabView.setLayoutParams(mParams);
            }

            tabView.invalidate();
        }
    }

    public void setDisplayInSafeInset() {
        int progress_view_end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int progress_view_start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // The refresh spinner scales while moving from 20dp to 50dp from the top.
        mSceneRefreshLayout.setProgressViewOffset(true, progress_view_start, progress_view_end);
    }
}
