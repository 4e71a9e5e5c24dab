/*
 * Controller behind the message centre activity. pageForward keeps one fragment per tab class in
 * mPages and swaps them in the container with hide and show, so each page keeps its state across
 * tab switches; onResume opens the first page by its position. The count and delete requests go
 * through mAPIClientBusiness. Their callbacks post success or error codes, and the UI handler
 * turns those into calls on the activity.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.MessageDeviceFrament;
import com.aliyun.iot.ilop.page.message.MessageNotifyFrament;
import com.aliyun.iot.ilop.page.message.MessageShareFrament;
import com.aliyun.iot.ilop.page.message.base.AHandler;
import com.aliyun.iot.ilop.page.message.base.BaseControlBusiness;
import com.aliyun.iot.ilop.page.message.base.pagemanage.AFragment;
import com.aliyun.iot.ilop.page.message.data.MessageCountData;
import com.aliyun.iot.ilop.page.message.pagecontrol.adapter.IndicatorTabAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the message centre page: shows the tab pages in its container (one instance each), asks
 * the cloud for the unread state of the tabs and clears the messages of the tab shown.
 */
public class MessageActivityBusiness extends BaseControlBusiness<IMessageActivityOpe> {
    public static final String TAG = "MessageActivityBusiness";
    public static final String PATH_COUNT = "/message/center/record/messagetype/count";
    public static final String PATH_DELETE = "/message/center/record/delete";
    /**
     * Request codes posted to the UI handler; handleRequestSucess tells the two replies apart by
     * them.
     */
    public static final int apicode_message_count = 0x2001;
    public static final int apicode_clear_message = 0x2002;

    /** Tab pages by position: 0 device, 1 share, 2 notification. */
    private static final Class<?>[] PAGES = {MessageDeviceFrament.class, MessageShareFrament.class, MessageNotifyFrament.class};
    /**
     * Same order as PAGES: the page class at index i clears messages of type MESSAGE_TYPES[i].
     */
    private static final String[] MESSAGE_TYPES = {"device", "share", "notify"};

    public IndicatorTabAdapter mIndicatorTabAdapter;
    public AFragment mCurrentFragment;
    /**
     * One fragment per page class, filled on the first pageForward for that class and never
     * emptied, so later visits show the same instance.
     */
    private final Map<Class<?>, AFragment> mPages = new HashMap<>();

    public MessageActivityBusiness(IMessageActivityOpe ope) {
        super(ope);
    }

    @Override
    public AHandler initUIHandler(IMessageActivityOpe ope) {
        return new AHandler<IMessageActivityOpe>(ope) {
            @Override
            public void handlePreStartRequest() {
            }

            @Override
            public void handleRequestFail(int requestCode, Message msg) {
                // Failures of either request are only logged; the page gets no loading or error
                // call.
                ILog.d(TAG, "request " + requestCode + " failed: " + msg.obj);
            }

            @Override
            public void handleRequestSucess(int requestCode, Message msg) {
                if (requestCode == apicode_message_count) {
                    // The count is null when the reply body was empty and is passed on as it is.
                    getIViewOpe().refreshIndicator((MessageCountData) msg.obj);
                } else if (requestCode == apicode_clear_message) {
                    getIViewOpe().onClearCurrentPageMessageSucess();
                }
            }

            @Override
            public void handleCustomMessage(int customCode, Message msg) {
            }
        };
    }

    public IndicatorTabAdapter getIndicatorTabAdapter() {
        if (mIndicatorTabAdapter == null) {
            // Created on first use with the activity as context, so iViewOpe must already be set.
            mIndicatorTabAdapter = new IndicatorTabAdapter(iViewOpe.getActivity());
        }
        return mIndicatorTabAdapter;
    }

    /** Shows the tab page of the class, made on first use, and hides the one shown before. */
    public void pageForward(Class<? extends AFragment> pageClass) {
        // Skipped when there is no view or the activity is finishing; iViewOpe is checked first,
        // before getActivity is called on it.
        if (iViewOpe == null || iViewOpe.getActivity().isFinishing()) {
            return;
        }
        FragmentManager manager = iViewOpe.getActivity().getSupportFragmentManager();
        AFragment page = mPages.get(pageClass);
        FragmentTransaction transaction = manager.beginTransaction();
        // Only a different page is hidden, so a repeated pageForward for the shown page does not
        // hide and show it in one transaction.
        if (mCurrentFragment != null && mCurrentFragment != page) {
            transaction.hide(mCurrentFragment);
        }
        if (page == null) {
            try {
                // newInstance needs a public no-argument constructor on the page class; on failure
                // the transaction is never committed and the old page stays current.
                page = pageClass.newInstance();
            } catch (Exception e) {
                ILog.e(TAG, "cannot make page " + pageClass.getName());
                return;
            }
            mPages.put(pageClass, page);
            // Added once under its class name as tag; later visits use show instead.
            transaction.add(iViewOpe.getContainerLayoutId(), page, pageClass.getName());
        } else {
            transaction.show(page);
        }
        // commitNow runs the transaction at once, so the page is attached or shown before
        // onFragmentResume below; AllowingStateLoss lets it run even after the activity saved its
        // state.
        transaction.commitNowAllowingStateLoss();
        // Recorded before the resume call, so clearCurrentPageMessage and refreshCurrentFragment
        // act on this page.
        mCurrentFragment = page;
        page.onFragmentResume();
    }

    /** Shows the page of the position when none is shown yet; else tells the shown page it is back. */
    @SuppressWarnings("unchecked")
    public void onResume(int position) {
        // position indexes PAGES (0 device, 1 share, 2 notification) and is used only for the
        // first page; later resumes keep whichever tab is current.
        if (mCurrentFragment == null) {
            pageForward((Class<? extends AFragment>) PAGES[position]);
        } else {
            mCurrentFragment.onFragmentResume();
        }
    }

    public void refreshCurrentFragment() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentRefresh();
        }
    }

    /** Deletes all messages of the tab shown. */
    public void clearCurrentPageMessage() {
        String messageType = null;
        // The shown page's exact class is compared, so a page whose class is not in PAGES finds no
        // type and no request is sent.
        for (int i = 0; i < PAGES.length; i++) {
            if (mCurrentFragment != null && PAGES[i] == mCurrentFragment.getClass()) {
                messageType = MESSAGE_TYPES[i];
            }
        }
        if (messageType == null) {
            return;
        }
        // Request body: requestDTO holding messageType, one of device, share or notify.
        Map<String, Object> requestDTO = new HashMap<>();
        requestDTO.put("messageType", messageType);
        Map<String, Object> params = new HashMap<>();
        params.put("requestDTO", requestDTO);
        mAPIClientBusiness.sendRequest(mAPIClientBusiness.buildRequest("1.0.1", PATH_DELETE, params));
    }

    /** Asks the cloud for the unread messages per tab. */
    public void requestMessageTabState() {
        Map<String, Object> params = new HashMap<>();
        // Sent with an empty requestDTO map; the reply is parsed as MessageCountData.
        params.put("requestDTO", new HashMap<String, Object>());
        mAPIClientBusiness.sendRequest(mAPIClientBusiness.buildRequest("1.0.1", PATH_COUNT, params));
    }

    @Override
    public void onRequestFailure(IoTRequest request, String resultMsg) {
        // Any path other than PATH_COUNT is reported with the clear code.
        sendRequestErrorMessage(PATH_COUNT.equals(request.getPath()) ? apicode_message_count : apicode_clear_message, resultMsg);
    }

    @Override
    public void onRequestSucessed(IoTRequest request, String dataJson) {
        if (PATH_COUNT.equals(request.getPath())) {
            // An empty body gives a null count, which is posted just like a parsed one.
            MessageCountData data = TextUtils.isEmpty(dataJson) ? null : JSON.parseObject(dataJson, MessageCountData.class);
            sendRequestSucessedMessage(apicode_message_count, data);
        } else if (PATH_DELETE.equals(request.getPath())) {
            // The delete reply body is not read; only the success itself is posted.
            sendRequestSucessedMessage(apicode_clear_message, null);
        }
    }
}
