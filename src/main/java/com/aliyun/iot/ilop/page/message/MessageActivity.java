/*
 * Hosts the message center: a tab indicator switches between device, share and notify fragment
 * pages through MessageActivityBusiness, and a navigation bar button clears the current page's
 * messages after a confirmation dialog. onCreate reads the requested tab from the launching intent
 * before it builds the business object and the views, so the adapter starts on that tab. onResume
 * passes the current position to the business object, requests tab state and sends a message-count
 * request whose result is only logged. Fragments call back through the IMessageActivityOpe methods
 * to toggle the clear button and refresh tab state. mRefreshTabState decides whether a full
 * tab-state result is applied.
 */
package com.aliyun.iot.ilop.page.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.alarm.Alarm;
import com.aliyun.iot.alarm.AlarmPopupActivity;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.base.viewcomponent.PageIndicator;
import com.aliyun.iot.ilop.page.message.base.viewcomponent.dialog.SimpleAlertDialog;
import com.aliyun.iot.ilop.page.message.base.viewcomponent.dialog.SimpleDialogBuilder;
import com.aliyun.iot.ilop.page.message.data.MessageCountData;
import com.aliyun.iot.ilop.page.message.pagecontrol.IMessageActivityOpe;
import com.aliyun.iot.ilop.page.message.pagecontrol.MessageActivityBusiness;
import com.aliyun.iot.ilop.page.message.pagecontrol.adapter.IndicatorTabAdapter;
import com.aliyun.iot.ilop.page.message.utils.MToast;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.network.BaseApiClient;
import com.aliyun.iot.network.MessageCountApi;

import android.arch.lifecycle.LifecycleObserver;

/**
 * 消息中心页面，包括设备消息、分享消息、通知消息
 */
public class MessageActivity extends BaseActivity implements IMessageActivityOpe,
        PageIndicator.OnTabClickListener, LifecycleObserver {

    public static final String TAG = "MessageActivity";

    /**
     * 标志指示器当前位置，非常重要
     */
    public int mCurrentPosition = 0;

    public PageIndicator mPageIndicator;

    public MessageActivityBusiness mPageBusiness;

    public IndicatorTabAdapter mIndicatorTabAdapter;

    public SimpleAlertDialog mSimpleDialog;

    public SimpleDialogBuilder mSimpleDialogBuilder;

    public UINavigationBar mTopBar;

    /**
     * Cleared by requestMessageTabState when a fragment asks for tab state itself, and set again
     * on each onResume; while it is false, refreshIndicator ignores incoming counts.
     */
    public boolean mRefreshTabState = true;

    /**
     * Query parameter on the launching intent's data URI; its value, one of the three PAGE_TYPE
     * constants, selects the initial tab.
     */
    public static final String PAGE_TYPE_KEY = "msgtype";

    public static final String PAGE_TYPE_DEVICE = "device";

    public static final String PAGE_TYPE_NOTIFY = "notify";

    public static final String PAGE_TYPE_SHARE = "share";

    /**
     * Clear-messages button registered under id 1; refreshClearBtnStatus enables or disables it
     * and asks the bar to redraw item 1.
     */
    public UINavigationBar.UIBarButtonItem mUiBarButtonItem;

    /**
     * 从启动方获取参数，主要是为了设置当前显示的fragment
     */
    private void initPageArgument() {
        try {
            // A launch without a data URI keeps the default first tab.
            if (getIntent() == null || getIntent().getData() == null) {
                return;
            }
            String type = getIntent().getData().getQueryParameter(PAGE_TYPE_KEY);
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // Maps device to 0, share to 1 and notify to 2, so msgtype=share selects tab 1; any
            // other value leaves mCurrentPosition unchanged.
            if (TextUtils.equals(PAGE_TYPE_DEVICE, type)) {
                mCurrentPosition = 0;
            } else if (TextUtils.equals(PAGE_TYPE_SHARE, type)) {
                mCurrentPosition = 1;
            } else if (TextUtils.equals(PAGE_TYPE_NOTIFY, type)) {
                mCurrentPosition = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面业务初始化，主要是页面事件和逻辑跳转
     */
    private void initPageBusiness() {
        mPageBusiness = new MessageActivityBusiness(this);
    }

    /**
     * 视图初始化，主要初始化控件，各个控件可用调整和抽象逻辑，方便维护迭代
     */
    private void initView() {

        mPageIndicator = (PageIndicator) findViewById(R.id.message_page_pageindicator);

        mTopBar = (UINavigationBar) findViewById(R.id.top_bar);

        // 需要的话，可提供一个抽象，包括tabName,tabTtile,tabContainer,都是不确定的
        mIndicatorTabAdapter = mPageBusiness.getIndicatorTabAdapter();
        // The business object supplies the adapter, so initPageBusiness must run before initView;
        // the tab from mCurrentPosition is selected after the adapter is attached.
        mPageIndicator.setTabAdapter(mIndicatorTabAdapter);
        // 默认选中页面，默认在父activity中选中，然后在切换到fragment中

        mIndicatorTabAdapter.setCurrentSelectedTabPos(mCurrentPosition);

        mPageIndicator.setOnTabClickListener(this);

        // The id 1 here must match the id that refreshClearBtnStatus redraws; the button starts
        // disabled and its action opens the confirmation dialog.
        mUiBarButtonItem = new UINavigationBar.UIBarButtonItem(1, getString(R.string.message_setting_page_clearmsg),
                false, new UIBarItem.Action() {
                    @Override
                    public void invoke(View v) {
                        getSimpleDialog().show();
                    }
                });

        mTopBar.addItem(mUiBarButtonItem);
        mTopBar.setDisplayDividerEnable(false);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    private void showAlarmPopup() {
        // Posts nothing when the activity is already going away, since the popup would open over
        // it.
        if(isDestroyed() || isFinishing()) {
            return;
        }
        // Posts to the main thread handler; when Alarm finds an unread notification, the popup
        // activity is shown over this page.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Alarm alarm = Alarm.checkUnreadNotification(getApplication());
                if (alarm != null) {
                    AlarmPopupActivity.show(MessageActivity.this, alarm);
                }
            }
        }, 350);
    }

    @Override
    public int getContainerLayoutId() {
        return R.id.message_page_container_framelayout;
    }

    /**
     * Creates the builder and the dialog lazily on first use and reuses them afterwards;
     * confirming clears the current page's messages through the business object, and both buttons
     * dismiss the dialog only if it is still showing.
     */
    public SimpleAlertDialog getSimpleDialog() {
        if (mSimpleDialogBuilder == null) {
            mSimpleDialogBuilder = new SimpleDialogBuilder(MessageActivity.this);
            mSimpleDialogBuilder.setContent(ResourceUtil.getString(R.string.message_makesure_delete_tip));
        }

        if (mSimpleDialog == null) {
            mSimpleDialog = mSimpleDialogBuilder
                    .buildSimpleAlertDialog(new SimpleAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onCancleBtnClick(View v) {
                            if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                                mSimpleDialog.dismiss();
                            }
                        }

                        @Override
                        public void onConfirmBtnClick(View v) {
                            if (mPageBusiness != null) {
                                mPageBusiness.clearCurrentPageMessage();
                            }
                            if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
                                mSimpleDialog.dismiss();
                            }
                        }
                    });
        }

        return mSimpleDialog;
    }

    /**
     * 扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 carries a scanned code in the barCode extra, which is only shown as a
        // toast; other request codes are ignored.
        if (1001 == requestCode) {
            if (null != data) {
                String qrCode = data.getStringExtra("barCode");
                MToast.showToast(qrCode);
            }
        }

    }

    @Override
    public void onClearCurrentPageMessageSucess() {
        // After the business object reports a successful clear, the visible fragment is reloaded
        // so the emptied list is shown.
        mPageBusiness.refreshCurrentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_message_activity);

        initAppBar();
        setAppBarColorWhite();

        // The layout must be set before the app bar and view lookups, and the page argument is
        // read before the business object and views are built so the adapter selects the requested
        // tab.
        initPageArgument();
        initPageBusiness();
        initView();

        showAlarmPopup();
    }

    @Override
    public void onDestroy() {
        if (mPageBusiness != null) {
            mPageBusiness.onDestory();
        }
        // A dialog still showing is dismissed before the window is torn down.
        if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
            mSimpleDialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        ILog.d(TAG, "onResume()");
        // Passes the remembered tab to the business object, then re-enables tab-state refresh so
        // that the state requested next is applied by refreshIndicator.
        mPageBusiness.onResume(this.mCurrentPosition);
        mRefreshTabState = true;
        mPageBusiness.requestMessageTabState();

        MessageCountApi.RequestDTO requestDTO = new MessageCountApi.RequestDTO();
        MessageCountApi.Request request = new MessageCountApi.Request();
        request.requestDTO = requestDTO;
        // Both callbacks of the count request only log the failure message or the response;
        // nothing on the page uses the result.
        BaseApiClient.send("/message/center/record/messagetype/count", "1.0.1", request, new ApiDataCallBack<MessageCountApi.Response>() {
            @Override
            public void onFail(int code, String msg) {
                //请求失败
                ILog.d("test", msg);
            }

            @Override
            public void onSuccess(MessageCountApi.Response data) {
                //请求成功
                ILog.d("test", data == null ? "null" : data.toString());
            }
        });
    }

    @Override
    public void onStop() {
        if (mPageBusiness != null) {
            mPageBusiness.onStop();
        }
        super.onStop();
    }

    @Override
    public void onTabClick(View root, PageIndicator.BaseTabViewHolder tabViewHolder) {
        // The tab position picks the fragment class to show: 0 device, 1 share, 2 notify; any
        // other position does nothing.
        int currentPos = tabViewHolder.getPosition();

        switch (currentPos) {
            case 0:
                mPageBusiness.pageForward(MessageDeviceFrament.class);
                break;
            case 1:
                mPageBusiness.pageForward(MessageShareFrament.class);
                break;
            case 2:
                mPageBusiness.pageForward(MessageNotifyFrament.class);
                break;

            default:

                break;
        }
    }
    @Override
    public MessageActivity getActivity() {
        return this;
    }

    @Override
    public void refreshClearBtnStatus(int indicatorTabPos, boolean clearState) {
        // Enables or disables the single clear button, then redraws bar item 1 so the change
        // appears.
        mUiBarButtonItem.setEnable(clearState);
        mTopBar.updateItem(1);
    }

    @Override
    public void refreshIndicator(final MessageCountData messageCountData) {
        // 主动请求tab状态后不再重复刷新tab
        if (this.mRefreshTabState) {
            // Applied only while mRefreshTabState is true, that is after onResume and before any
            // fragment-driven requestMessageTabState.
            mIndicatorTabAdapter.updateTabState(messageCountData);
        }
    }

    @Override
    public void refreshIndicatorTab(int indicatorTabPos) {
        // Updates a single tab by its position; fragments call this when their messages become
        // read.
        mIndicatorTabAdapter.updateTabState(indicatorTabPos);
    }

    @Override
    public void requestMessageTabState() {
        // The flag is cleared first, so the result of this request is not applied through
        // refreshIndicator until the next onResume.
        this.mRefreshTabState = false;
        mPageBusiness.requestMessageTabState();
    }

    /**
     * The activity shows no loading, empty or error state of its own; these interface callbacks do
     * nothing here.
     */
    @Override
    public void showLoadingView(String loadingText) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onPageDataIsEmpty() {

    }

    @Override
    public void showLoadError(String msg) {

    }

}
