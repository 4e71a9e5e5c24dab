/*
 * Maps the codes posted by MessageListFragmentBusiness onto IMessageListFragmentOpe. Request
 * results arrive as success or failure with an api code, and other events as custom codes. Both
 * result paths hide loading first, so every finished request ends the loading view whatever its
 * outcome.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import android.os.Message;

import com.aliyun.iot.ilop.page.message.R;
import com.aliyun.iot.ilop.page.message.base.AHandler;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;

import java.util.List;

/**
 * Turns the results of a device or notification list business into view calls (the codes follow
 * MessageShareFragmentHandler).
 */
public class MessageListFragmentHandler extends AHandler<IMessageListFragmentOpe> {
    /**
     * Result codes; the business picks firstpage or loadmore from the pageNo of the request.
     */
    public static final int apicode_request_message_firstpage = 0x1001;
    public static final int apicode_request_message_loadmore = 0x1002;
    public static final int apicode_modify_message_status = 0x1005;

    /**
     * Custom codes carry no data; each one maps to one view call.
     */
    public static final int customcode_pagedatalist_prerefresh = 0x1003;
    public static final int customcode_pagedatalist_complete_load = 0x1004;
    public static final int customcode_paged_nodata = 0x1006;

    public MessageListFragmentHandler(IMessageListFragmentOpe iViewOpe) {
        super(iViewOpe);
    }

    @Override
    public void handlePreStartRequest() {
        // The loading view is shown with empty text.
        getIViewOpe().showLoadingView("");
    }

    @Override
    public void handleRequestFail(int requestCode, Message msg) {
        // Hidden on every failure, including a modify failure that shows nothing else.
        getIViewOpe().hideLoading();
        switch (requestCode) {
            case apicode_request_message_firstpage:
                // First page and load-more failures show different string resources.
                getIViewOpe().showLoadError(ResourceUtil.getString(R.string.component_load_error));
                break;
            case apicode_request_message_loadmore:
                getIViewOpe().showLoadError(ResourceUtil.getString(R.string.message_page_loadmore_error_tips));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleRequestSucess(int requestCode, Message msg) {
        getIViewOpe().hideLoading();
        switch (requestCode) {
            case apicode_request_message_firstpage:
                // msg.obj is the row list from handleData, day headers included; the cast is
                // unchecked, so only row lists may be posted with these two codes.
                getIViewOpe().refreshView((List<BaseMessageItemData>) msg.obj);
                break;
            case apicode_request_message_loadmore:
                getIViewOpe().showMoreMessage((List<BaseMessageItemData>) msg.obj);
                break;
            case apicode_modify_message_status:
                getIViewOpe().notifyPageMsgStatus2Readed();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleCustomMessage(int customCode, Message msg) {
        switch (customCode) {
            case customcode_pagedatalist_prerefresh:
                getIViewOpe().notifyPreRefreshPageData();
                break;
            case customcode_pagedatalist_complete_load:
                getIViewOpe().notifyPageDataCompleteLoaded();
                break;
            case customcode_paged_nodata:
                // Posted in place of refreshView when the first page has no messages.
                getIViewOpe().onPageDataIsEmpty();
                break;
            default:
                break;
        }
    }
}
