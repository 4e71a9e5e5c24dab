package com.aliyun.iot.ilop.page.message.pagecontrol;

import com.aliyun.iot.ilop.page.message.base.IBaseViewOpe;
import com.aliyun.iot.ilop.page.message.data.BaseMessageItemData;

import java.util.List;

/**
 * A message list tab (device, share or notification) as its business sees it.
 */
public interface IMessageListFragmentOpe extends IBaseViewOpe {
    /** The first page (replacing the list). */
    void refreshView(List<BaseMessageItemData> list);

    /** A further page (appended). */
    void showMoreMessage(List<BaseMessageItemData> list);

    /** The tab's messages were marked read. */
    void notifyPageMsgStatus2Readed();

    /** The last page has been loaded. */
    void notifyPageDataCompleteLoaded();

    /** A refresh from the first page starts. */
    void notifyPreRefreshPageData();
}
