/*
 * Turns the coded messages sent by MessageShareFragmentBusiness into calls on the page view.
 * Request codes arrive through the success and failure callbacks, and both callbacks hide the
 * loading view first. Custom codes only trigger view notifications and leave the loading view as
 * it is. Every callback dispatches on the code alone, so these values must match what the business
 * class sends.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import android.os.Message;

import com.aliyun.iot.ilop.page.message.R;
import com.aliyun.iot.ilop.page.message.base.AHandler;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;
import com.aliyun.iot.ilop.page.message.data.ShareMessageItemData;
import com.aliyun.iot.ilop.page.message.utils.MToast;
import com.aliyun.iot.ilop.page.message.utils.ResourceUtil;

import java.util.List;

public class MessageShareFragmentHandler extends AHandler<IMessageShareFragmentOpe> {
    /**
     * Request codes, each paired with one API path in the business class; the two list codes
     * separate page 1 from later pages.
     */
    public static final int apicode_request_sharemessage_firstpage = 0x1001;
    public static final int apicode_request_sharemessage_loadmore = 0x1002;
    public static final int apicode_modify_devicemessage_status = 0x1005;
    public static final int apicode_reply_share_device_msg = 0x1007;

    /**
     * Custom codes for paging events rather than request results: before a refresh, after the last
     * page, and for an empty first page.
     */
    public static final int customcode_pagedatalist_prerefresh = 0x1003;
    public static final int customcode_pagedatalist_complete_load = 0x1004;
    public static final int customcode_paged_nodata = 0x1006;

    public MessageShareFragmentHandler(IMessageShareFragmentOpe iViewOpe) {
        super(iViewOpe);
    }

    @Override
    public void handlePreStartRequest() {
        // Shows the loading view with empty text when a request-start notice arrives.
        getIViewOpe().showLoadingView("");
    }

    @Override
    public void handleRequestFail(int requestCode, Message msg) {
        getIViewOpe().hideLoading();
        switch (requestCode) {
            case apicode_request_sharemessage_firstpage:
                getIViewOpe().showLoadError(ResourceUtil.getString(R.string.component_load_error));
                break;
            case apicode_request_sharemessage_loadmore:
                getIViewOpe().showLoadError(ResourceUtil.getString(R.string.message_page_loadmore_error_tips));
                break;
            case apicode_reply_share_device_msg:
                MToast.showToast((String)msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleRequestSucess(int requestCode, Message msg) {
        getIViewOpe().hideLoading();
        switch (requestCode) {
            case MessageShareFragmentHandler.apicode_request_sharemessage_firstpage:
                List<BaseMessageItemData> dataList = (List<BaseMessageItemData>) msg.obj;
                getIViewOpe().refreshView(dataList);
                break;
            case MessageShareFragmentHandler.apicode_request_sharemessage_loadmore:
                List<BaseMessageItemData> dataList1 = (List<BaseMessageItemData>) msg.obj;
                getIViewOpe().showMoreMessage(dataList1);
                break;
            case apicode_modify_devicemessage_status:
                getIViewOpe().notifyPageMsgStatus2Readed();
                break;
            case apicode_reply_share_device_msg:
                ShareMessageItemData itemData = (ShareMessageItemData) msg.obj;
                getIViewOpe().notifyPageMsgReplyStatus(itemData);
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
                getIViewOpe().onPageDataIsEmpty();
                break;
        }
    }
}
