/*
 * Presenter side of the Zigbee gateway list: attachView hands it the IZigbeeView, and the other
 * calls mirror that view's setup and paging steps.
 */
package com.aliyun.iot.ilop.module.zigbee.presenter;

import com.aliyun.iot.ilop.module.zigbee.view.IZigbeeView;

public interface IZigbeePresenter {
    void attachView(IZigbeeView view);

    void initView();

    void initAdapter();

    void initData();

    void loadMore();
}
