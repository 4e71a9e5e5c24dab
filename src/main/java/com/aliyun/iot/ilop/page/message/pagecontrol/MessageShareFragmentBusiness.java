/*
 * Drives the share-notice message page by building paged HTTPS requests for share notices, the
 * mark-as-read request and the accept/decline reply, then routing each response by request path to
 * coded messages for MessageShareFragmentHandler. Paging state lives in needloadPageNum and
 * mPreDate. refreshRecentMessages resets both before loading page 1, and each successful list
 * response advances the page so loadMoreMessage fetches the next one. handleData flattens list
 * results into date-header rows followed by item rows, and carries mPreDate across pages so one
 * day's header is not repeated.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.base.AHandler;
import com.aliyun.iot.ilop.page.message.base.BaseControlBusiness;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.data.DateItemData;
import com.aliyun.iot.ilop.page.message.data.ShareMessageData;
import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;
import com.aliyun.iot.ilop.page.message.pagecontrol.adapter.MessagePageRecycleViewPullAdapter;
import com.aliyun.iot.ilop.page.message.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class MessageShareFragmentBusiness extends BaseControlBusiness<IMessageShareFragmentOpe> {

    public static final String TAG = "MessageShareFragmentBusiness";
    /**
     * Items requested per page; a response with fewer items than this is taken as the last page.
     */
    public static final int pageSize = 20;
    public static final int fisrtPageIndex = 1;
    public DateUtils mDateUtils;
    public MessagePageRecycleViewPullAdapter mRecycleViewAdapter;
    /**
     * Next page to request. It rises by one only when a list response succeeds, so a failed
     * load-more retries the same page.
     */
    public int needloadPageNum = fisrtPageIndex;
    /**
     * Date of the previously emitted item, which handleData compares against to decide when a new
     * date header is needed. reset() restores this start value so the first item of a refresh is
     * compared against it.
     */
    public String mPreDate = "1000";


    public MessageShareFragmentBusiness(IMessageShareFragmentOpe ope) {
        super(ope);
    }

    @Override
    public AHandler initUIHandler(IMessageShareFragmentOpe ope) {
        return new MessageShareFragmentHandler(ope);
    }

    /**
     * Creates the adapter on the first call only; later calls return the same instance and ignore
     * itemlayoutId.
     */
    public MessagePageRecycleViewPullAdapter getRecyclerViewAdapter(int itemlayoutId) {
        if (mRecycleViewAdapter == null) {
            mRecycleViewAdapter = new MessagePageRecycleViewPullAdapter(itemlayoutId);
        }
        return mRecycleViewAdapter;
    }

    /**
     * 下拉刷新最新数据
     */

    public void refreshRecentMessages(boolean showLoadding) {
        // Resetting first makes the request below ask for page 1 and makes handleData start a
        // fresh date grouping.
        reset();
        // Lets the view prepare for new page data before the request goes out.
        sendCustomMessage(MessageShareFragmentHandler.customcode_pagedatalist_prerefresh, null);
        if (showLoadding) {
            sendRequestStartMessage();
        }
        loadShareMessage(needloadPageNum);

    }

    private void reset() {
        needloadPageNum = fisrtPageIndex;
        mPreDate = "1000";
    }

    public void loadMoreMessage() {
        // Requests whatever page the last successful list response advanced to, for example page 3
        // after pages 1 and 2 loaded.
        loadShareMessage(needloadPageNum);
    }

    /**
     * @param pageIndex page number to load, starting at 1
     */
    public void loadShareMessage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // pageNo is read back from the request params in both callbacks to tell a first-page
        // result from a load-more one.
        params.put("pageNo", pageIndex);
        params.put("pageSize", pageSize);
        IoTRequest request = null;
        request = mAPIClientBusiness.buildRequest("1.0.2", Scheme.HTTPS, "/uc/getShareNoticeList", params);
        mAPIClientBusiness.sendRequest(request);
    }


    /**
     * Marks share notices as read; the outcome reaches the handler under
     * apicode_modify_devicemessage_status in both success and failure.
     */
    public void modifyMessageRecord() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> requestDTO = new HashMap<>();
        requestDTO.put("messageType", "share");
        requestDTO.put("type", "NOTICE");
        requestDTO.put("minId", 0);
        requestDTO.put("isRead", 1);
        params.put("requestDTO", requestDTO);
        IoTRequest mRequest = mAPIClientBusiness.buildRequest("1.0.1", "/message/center/record/modify", params);
        mAPIClientBusiness.sendRequest(mRequest);
    }

    /**
     * agree : 1  disagree : 0
     *
     * @param idList share record id
     * @param agree  whether the share is accepted
     */
    public void replyTheShareOpe(String idList, boolean agree) {
        // Shows loading, wraps the single record id in a one-element list and encodes agree as 1
        // or 0. The agree value is read back on success to decide whether to refresh the device
        // list.
        sendRequestStartMessage();
        Map<String, Object> params = new HashMap<>();
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(idList);
        params.put("recordIdList", recordIdList);
        params.put("agree", agree ? 1 : 0);
        IoTRequest mRequest = mAPIClientBusiness.buildRequest("1.0.2", Scheme.HTTPS, "/uc/confirmShare", params);
        mAPIClientBusiness.sendRequest(mRequest);
    }

    private void handleState() {

    }

    @Override
    public void onRequestFailure(IoTRequest request, String errorMessage) {
        ILog.d(TAG, errorMessage);
        Map<String, Object> params = request.getParams();
        switch (request.getPath()) {
            case "/uc/getShareNoticeList":
                // The page number decides whether the view shows the first-page error or the
                // load-more error.
                int tempPageIndex = (int) params.get("pageNo");
                if (tempPageIndex == fisrtPageIndex) {
                    sendRequestErrorMessage(MessageShareFragmentHandler.apicode_request_sharemessage_firstpage, errorMessage);
                } else {
                    sendRequestErrorMessage(MessageShareFragmentHandler.apicode_request_sharemessage_loadmore, errorMessage);
                }
                break;
            case "/message/center/record/modify":
                // No error text is passed for the mark-as-read failure, so the handler has nothing
                // to show for it.
                sendRequestErrorMessage(MessageShareFragmentHandler.apicode_modify_devicemessage_status, null);
                break;
            case "/uc/confirmShare":
                sendRequestErrorMessage(MessageShareFragmentHandler.apicode_reply_share_device_msg, errorMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSucessed(IoTRequest request, String result) {
        Map<String, Object> params = request.getParams();

        ILog.d(TAG, result);
        switch (request.getPath()) {
            case "/uc/getShareNoticeList":
                // Advanced before parsing, so even an empty or null result moves paging on to the
                // next page.
                needloadPageNum++;
                ShareMessageData dataModel = parse2Model(result);
                int tempPage = (int) params.get("pageNo");
                if (tempPage == fisrtPageIndex) {
                    // An empty first page signals the no-data state instead of delivering an empty
                    // list.
                    if (dataModel == null || dataModel.data == null || dataModel.data.size() == 0) {
                        sendCustomMessage(MessageShareFragmentHandler.customcode_paged_nodata, null);
                    } else {
                        List<BaseMessageItemData> messageItemDatas = handleData(dataModel);
                        sendRequestSucessedMessage(MessageShareFragmentHandler.apicode_request_sharemessage_firstpage, messageItemDatas);
                    }

                } else {
                    // An empty later page sends no list message; only the short-page check below
                    // can end paging.
                    if (dataModel != null && dataModel.data != null && dataModel.data.size() > 0) {
                        List<BaseMessageItemData> messageItemDatas = handleData(dataModel);
                        sendRequestSucessedMessage(MessageShareFragmentHandler.apicode_request_sharemessage_loadmore, messageItemDatas);
                    }
                }
                // A short page ends loading: with pageSize 20, a page of 7 items triggers
                // complete-load while exactly 20 does not. A null model or null data sends
                // nothing.
                if (dataModel != null && dataModel.data != null && dataModel.data.size() < pageSize) {
                    sendCustomMessage(MessageShareFragmentHandler.customcode_pagedatalist_complete_load, null);
                }
                break;
            case "/message/center/record/modify":
                sendRequestSucessedMessage(MessageShareFragmentHandler.apicode_modify_devicemessage_status, null);
                break;
            case "/uc/confirmShare":
                ShareMessageItemData data = null;
                ShareMessageData replied = parse2Model(result);
                // Only the first returned record is forwarded; it stays null when the response has
                // no records, and the handler receives that null.
                List<ShareMessageItemData> list = replied == null ? null : replied.data;
                if (list != null && list.size() > 0) {
                    data = list.get(0);
                }
                sendRequestSucessedMessage(MessageShareFragmentHandler.apicode_reply_share_device_msg, data);
                if (params != null) {
                    int agree = (int) params.get("agree");
                    // Accepting a share posts RefreshMyDeviceEvent on the UI thread so subscribers
                    // showing devices can reload.
                    if (agree == 1) {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ALog.d(TAG, " agree =1 send upData shareDeviceView");
                                RefreshMyDeviceEvent refreshMyDeviceEvent = new RefreshMyDeviceEvent();
                                EventBus.getDefault().post(refreshMyDeviceEvent);
                            }
                        });
                    }
                }

                // Without a returned record there is no targetId, so the shadow refresh is
                // skipped.
                if (data == null) {
                    break;
                }
                UpdateParam param = new UpdateParam();
                param.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
                // Refreshes the shadow of the shared device with every update type except Wi-Fi
                // status; success and failure are only logged.
                DeviceShadowMgr.getInstance().refreshDeviceShadow(data.targetId, param, new IProcessListener() {
                    @Override
                    public void onSuccess(Object data) {
                        ILog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(data));
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        ILog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Builds the display list by inserting a DateItemData header whenever an item's day differs
     * from mPreDate. For example, items on day A, day A and day B give header A, item, item,
     * header B, item. The item right after a header gets isNeedTopDivide false, and the others get
     * true. Items with an empty gmtCreate inherit mPreDate and so join the previous item's day.
     * mPreDate is updated per item and kept for the next page.
     */
    private List<BaseMessageItemData> handleData(ShareMessageData dataModel) {
        List<BaseMessageItemData> list = new ArrayList<>();
        if (mDateUtils == null) {
            mDateUtils = new DateUtils();
        }
        if (dataModel != null) {
            if (dataModel.data != null) {
                for (ShareMessageItemData shareDeviceInfo : dataModel.data) {
                    if (TextUtils.isEmpty(shareDeviceInfo.gmtCreate)) {
                        shareDeviceInfo.gmtCreate = mPreDate;
                    }
                    shareDeviceInfo.isNeedTopDivide = true;
                    if (!mDateUtils.isTheSameDay(mPreDate, shareDeviceInfo.gmtCreate)) {
                        DateItemData dateItemData = new DateItemData();
                        dateItemData.date = mDateUtils.covertDate2TitleDate(shareDeviceInfo.gmtCreate);
                        list.add(dateItemData);
                        shareDeviceInfo.isNeedTopDivide = false;
                    }
                    shareDeviceInfo.footerDate = mDateUtils.covertDate2fotterDate(shareDeviceInfo.gmtCreate);

                    list.add(shareDeviceInfo);
                    mPreDate = shareDeviceInfo.gmtCreate;
                }
            }
        }
        return list;
    }


    /**
     * Returns null for null or empty input; otherwise parses the JSON into ShareMessageData with
     * fastjson.
     */
    public ShareMessageData parse2Model(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JSON.parseObject(json, ShareMessageData.class);
        }

    }
}
