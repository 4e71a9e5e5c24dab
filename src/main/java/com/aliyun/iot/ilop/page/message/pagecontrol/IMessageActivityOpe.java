/*
 * Calls MessageActivityBusiness makes on the page. It uses the activity for fragments and the tab
 * adapter, the container for the tab pages, and the remaining methods for the results of the count
 * and clear requests.
 */
package com.aliyun.iot.ilop.page.message.pagecontrol;

import com.aliyun.iot.ilop.page.message.MessageActivity;
import com.aliyun.iot.ilop.page.message.base.IBaseViewOpe;
import com.aliyun.iot.ilop.page.message.data.MessageCountData;

/**
 * The message centre page as its business and its tab pages see it.
 */
public interface IMessageActivityOpe extends IBaseViewOpe {
    MessageActivity getActivity();

    /** The view the tab pages are shown in. */
    int getContainerLayoutId();

    void refreshClearBtnStatus(int indicatorTabPos, boolean clearState);

    void refreshIndicator(MessageCountData messageCountData);

    /** The tab (1 device, 2 share, 3 notification) has been read. */
    void refreshIndicatorTab(int indicatorTabPos);

    void requestMessageTabState();

    /**
     * Called from the UI handler once the delete request for the shown tab has succeeded.
     */
    void onClearCurrentPageMessageSucess();
}
