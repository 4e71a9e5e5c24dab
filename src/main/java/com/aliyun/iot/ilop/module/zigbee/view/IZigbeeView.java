/*
 * Shows the gateways as ZigbeeData rows, fed page by page through loadMoreData, with
 * loadMoreComplete and loadMoreEnd marking the state of each load.
 */
package com.aliyun.iot.ilop.module.zigbee.view;

import com.aliyun.iot.ilop.module.base.DeviceBaseView;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;

import java.util.List;

/** The gateway list of a Zigbee product. */
public interface IZigbeeView extends DeviceBaseView {
    void initView();

    void initAdapter();

    void initData();

    void loadMoreData(List<ZigbeeData> zigbeeDataList);

    void loadMoreEnd();

    void loadMoreComplete();
}
