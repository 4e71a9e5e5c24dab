/*
 * Pairs a view that receives the owned-device query result, either a list or a failure code and
 * message, with a presenter that starts a paged query.
 */
package com.aliyun.iot.ilop.page.share.owner;

import java.util.List;

public interface OwnerDeviceContract {
    interface View {
        /**
         * 查询拥有的设备列表接口回调
         * @param data 列表
         */
        void ownedDeviceListQuerySuccess(List<OwnerDeviceData> data);
        void ownedDeviceListQueryFail(int code, String msg);
    }

    interface Presenter {
        void ownedDeviceListQuery(int page, int pageSize);
    }
}
