/*
 * Sits between the list activity and the paged network query, holding the view only through a weak
 * reference. The three init methods just call the matching view method if the view still exists.
 * loadMore moves to the next page and requests 20 entries. It then converts the response into
 * ZigbeeData and calls back loadMoreData, or loadMoreEnd for an empty page, or loadMoreComplete
 * after rolling the page back on failure.
 */
package com.aliyun.iot.ilop.module.zigbee.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.module.NetBusiness;
import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.ilop.module.zigbee.view.IZigbeeView;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiCallback;

public class ZigbeePresenterImpl implements IZigbeePresenter {

    /**
     * Page 1 is the list already passed in the intent, so the first loadMore asks for page 2.
     */
    public int pageNo = 1;
    /**
     * A weak reference lets the activity be reclaimed while a request is still pending. Every
     * callback checks get() for null first.
     */
    public WeakReference<IZigbeeView> iZigbeeView;

    public ZigbeePresenterImpl() {
        pageNo = 1;
    }

    @Override
    public void attachView(IZigbeeView view) {
        this.iZigbeeView = new WeakReference<>(view);
    }

    @Override
    public void initAdapter() {
        if (iZigbeeView != null && iZigbeeView.get() != null) {
            iZigbeeView.get().initAdapter();
        }
    }

    @Override
    public void initData() {
        if (iZigbeeView != null && iZigbeeView.get() != null) {
            iZigbeeView.get().initData();
        }
    }

    @Override
    public void initView() {
        if (iZigbeeView != null && iZigbeeView.get() != null) {
            iZigbeeView.get().initView();
        }
    }

    @Override
    public void loadMore() {
        // Incremented before the request, for example 1 to 2, so the request asks for the next
        // page.
        pageNo++;
        NetBusiness.getZigbeeList(pageNo, 20, new ApiCallback<UserDeviceQueryResponse>() {
            @Override
            public void onSuccess(UserDeviceQueryResponse userDeviceQueryResponse) {
                if (userDeviceQueryResponse != null && null != userDeviceQueryResponse.getDeviceDataList() && userDeviceQueryResponse.getDeviceDataList().size() > 0) {
                    // Serializing the response list and parsing it back maps each device onto
                    // ZigbeeData by matching JSON field names.
                    String zigbeeString = JSON.toJSONString(userDeviceQueryResponse.getDeviceDataList());
                    List<ZigbeeData> zigbeeDataList = JSON.parseArray(zigbeeString, ZigbeeData.class);
                    if (iZigbeeView != null && iZigbeeView.get() != null)
                        iZigbeeView.get().loadMoreData(zigbeeDataList);
                } else {
                    // A null or empty page is taken as the end of the data.
                    if (iZigbeeView != null && iZigbeeView.get() != null)
                        iZigbeeView.get().loadMoreEnd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Rolls the page back so the next scroll asks for the same page again. For
                // example, if page 3 fails, pageNo returns to 2 and the retry requests 3.
                pageNo--;
                if (iZigbeeView != null && iZigbeeView.get() != null)
                    iZigbeeView.get().loadMoreComplete();
            }
        });
    }
}
