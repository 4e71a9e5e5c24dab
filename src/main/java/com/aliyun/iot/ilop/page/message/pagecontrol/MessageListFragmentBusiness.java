/*
 * Shared controller of the device and notification tabs; subclasses only supply the two type
 * strings sent with every request. refreshRecentMessages resets paging and loads page 1, and
 * loadMoreMessage loads the next page. Each query reply is sorted by its own pageNo into first
 * page, later page or empty, and its rows, with day headers, are posted to
 * MessageListFragmentHandler. needloadPageNum and mPreDate carry state from one reply to the next,
 * so day headers across pages depend on the replies arriving in order.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ilop.page.message.base.AHandler;
import com.aliyun.iot.ilop.page.message.base.BaseControlBusiness;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.data.DateItemData;
import com.aliyun.iot.ilop.page.message.data.MessageData;
import com.aliyun.iot.ilop.page.message.data.MessageItemData;
import com.aliyun.iot.ilop.page.message.pagecontrol.adapter.MessagePageRecycleViewPullAdapter;
import com.aliyun.iot.ilop.page.message.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives a message list tab of one message type (device messages or notifications) the way
 * MessageShareFragmentBusiness drives the share tab: paged loading newest first with day headers,
 * and marking the type read.
 */
public abstract class MessageListFragmentBusiness<T extends IMessageListFragmentOpe> extends BaseControlBusiness<T> {
    public static final String TAG = "MessageListFragmentBusiness";
    public static final String PATH_QUERY = "/message/center/record/query";
    public static final String PATH_MODIFY = "/message/center/record/modify";
    /**
     * Page length sent with each query; a reply shorter than this marks the last page.
     */
    public static final int pageSize = 20;
    public static final int fisrtPageIndex = 1;

    public DateUtils mDateUtils;
    public MessagePageRecycleViewPullAdapter mRecycleViewAdapter;
    /**
     * Next page to request: reset to 1 by a refresh and raised by one after each successful query,
     * even an empty one.
     */
    public int needloadPageNum = fisrtPageIndex;
    /**
     * gmtCreate of the last row handled, compared with the next message to decide whether a day
     * header is needed; a refresh puts back the starting value.
     */
    public String mPreDate = "1000";

    public MessageListFragmentBusiness(T ope) {
        super(ope);
    }

    /** The message type of the tab: "device" or "notify". */
    public abstract String getMessageType();

    /** The record type of the tab's messages: "MESSAGE" or "NOTICE". */
    public abstract String getRecordType();

    @Override
    public AHandler initUIHandler(T ope) {
        return new MessageListFragmentHandler(ope);
    }

    public MessagePageRecycleViewPullAdapter getRecyclerViewAdapter() {
        if (mRecycleViewAdapter == null) {
            mRecycleViewAdapter = new MessagePageRecycleViewPullAdapter();
        }
        return mRecycleViewAdapter;
    }

    public void refreshRecentMessages(boolean showLoadding) {
        // Reset before the request, so the reply counts as page 1 and its first message is
        // compared with the starting mPreDate.
        needloadPageNum = fisrtPageIndex;
        mPreDate = "1000";
        // Posted before the query is sent, so the view hears of the refresh ahead of the reply.
        sendCustomMessage(MessageListFragmentHandler.customcode_pagedatalist_prerefresh, null);
        if (showLoadding) {
            // A start message is posted only when showLoadding is set; a silent refresh skips it.
            sendRequestStartMessage();
        }
        loadMessage(needloadPageNum);
    }

    public void loadMoreMessage() {
        // Uses needloadPageNum as the last reply left it, so two calls before a reply ask for the
        // same page.
        loadMessage(needloadPageNum);
    }

    /**
     * A new map on each call, so the keys one request adds never appear in another.
     */
    private Map<String, Object> requestDTO() {
        Map<String, Object> requestDTO = new HashMap<>();
        requestDTO.put("messageType", getMessageType());
        requestDTO.put("type", getRecordType());
        return requestDTO;
    }

    public void loadMessage(int pageIndex) {
        Map<String, Object> requestDTO = requestDTO();
        // pageNo is read back from the request in the callbacks to tell the first page from a
        // load-more.
        requestDTO.put("pageNo", pageIndex);
        requestDTO.put("pageSize", pageSize);
        Map<String, Object> params = new HashMap<>();
        params.put("requestDTO", requestDTO);
        mAPIClientBusiness.sendRequest(mAPIClientBusiness.buildRequest("1.0.1", PATH_QUERY, params));
    }

    public void modifyMessageRecord() {
        Map<String, Object> requestDTO = requestDTO();
        requestDTO.put("minId", 0);
        requestDTO.put("isRead", 1);
        Map<String, Object> params = new HashMap<>();
        params.put("requestDTO", requestDTO);
        mAPIClientBusiness.sendRequest(mAPIClientBusiness.buildRequest("1.0.1", PATH_MODIFY, params));
    }

    private static int pageNo(IoTRequest request) {
        Object requestDTO = request.getParams().get("requestDTO");
        // Only query requests built by loadMessage carry an Integer pageNo, so this is called for
        // PATH_QUERY only.
        return (int) ((Map<?, ?>) requestDTO).get("pageNo");
    }

    @Override
    public void onRequestFailure(IoTRequest request, String errorMessage) {
        ILog.d(TAG, errorMessage);
        switch (request.getPath()) {
            case PATH_QUERY:
                // Page 1 failures and load-more failures get different error texts in the handler.
                sendRequestErrorMessage(pageNo(request) == fisrtPageIndex
                        ? MessageListFragmentHandler.apicode_request_message_firstpage
                        : MessageListFragmentHandler.apicode_request_message_loadmore, errorMessage);
                break;
            case PATH_MODIFY:
                // No text goes with a modify failure; for it the handler only hides the loading
                // view.
                sendRequestErrorMessage(MessageListFragmentHandler.apicode_modify_message_status, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSucessed(IoTRequest request, String result) {
        switch (request.getPath()) {
            case PATH_QUERY:
                // Raised on every successful query, so an empty later page still moves paging on.
                needloadPageNum++;
                MessageData dataModel = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, MessageData.class);
                // A null body, a null list and an empty list all count as empty.
                boolean empty = dataModel == null || dataModel.data == null || dataModel.data.isEmpty();
                if (pageNo(request) == fisrtPageIndex) {
                    if (empty) {
                        // An empty first page goes to onPageDataIsEmpty instead of refreshView
                        // with an empty list.
                        sendCustomMessage(MessageListFragmentHandler.customcode_paged_nodata, null);
                    } else {
                        sendRequestSucessedMessage(MessageListFragmentHandler.apicode_request_message_firstpage, handleData(dataModel));
                    }
                } else if (!empty) {
                    sendRequestSucessedMessage(MessageListFragmentHandler.apicode_request_message_loadmore, handleData(dataModel));
                }
                // Example: 20 rows asked for and 7 returned marks loading complete; exactly 20
                // leaves it open until a later page is short. A null list never marks it.
                if (dataModel != null && dataModel.data != null && dataModel.data.size() < pageSize) {
                    sendCustomMessage(MessageListFragmentHandler.customcode_pagedatalist_complete_load, null);
                }
                break;
            case PATH_MODIFY:
                sendRequestSucessedMessage(MessageListFragmentHandler.apicode_modify_message_status, null);
                break;
            default:
                break;
        }
    }

    /** Rows with a day header before the first message of each day (as the share tab does). */
    private List<BaseMessageItemData> handleData(MessageData dataModel) {
        List<BaseMessageItemData> list = new ArrayList<>();
        // Created on first use and kept for later pages.
        if (mDateUtils == null) {
            mDateUtils = new DateUtils();
        }
        for (MessageItemData item : dataModel.data) {
            if (TextUtils.isEmpty(item.gmtCreate)) {
                // A message with no time takes the previous row's time, so it stays in that row's
                // day without a new header.
                item.gmtCreate = mPreDate;
            }
            item.isNeedTopDivide = true;
            // Example, with mPreDate on an earlier day: rows on days A, A and B give header A,
            // row, row, header B, row; only a row directly after a header loses its top divider.
            if (!mDateUtils.isTheSameDay(mPreDate, item.gmtCreate)) {
                DateItemData dateItemData = new DateItemData();
                dateItemData.date = mDateUtils.covertDate2TitleDate(item.gmtCreate);
                list.add(dateItemData);
                item.isNeedTopDivide = false;
            }
            item.footerDate = mDateUtils.covertDate2fotterDate(item.gmtCreate);
            list.add(item);
            // Kept across pages, so a next page that starts on the same day adds no repeated
            // header.
            mPreDate = item.gmtCreate;
        }
        return list;
    }
}
