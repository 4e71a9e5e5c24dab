/*
 * Fetches paged device lists for the device chooser from IntelligenceRepository, and fetches a
 * device's abilities with their TSL. getSupportDeviceList and getSceneNoticeThingList reset
 * pageNum to 1 and set type; loadMore advances pageNum and repeats the last type, which the
 * private fetchData uses to pick the request. Page one replaces the view's list, later pages are
 * appended, and allLoaded is sent once pageNum times pageSize reaches the reported total.
 * getDeviceTsl reads a cache on SceneBaseCreateActivity first and stores network results there.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.ilop.page.scene.network.Response;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.List;

public class ChooseDevicePresenterImpl extends BasePresenterImpl implements ChooseDeviceContract.Presenter {

    /**
     * These values select which request fetchData sends: the supported-device list or the
     * notice-thing list.
     */
    public static final int device = 10;
    public static final int notice = 20;

    public ChooseDeviceContract.View mView;
    /**
     * Counts from 1 and is shared by both request kinds and their callbacks, which read it when a
     * reply arrives to choose between replace and append.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public int type = device;

    public int mFlowType;

    public ChooseDevicePresenterImpl(ChooseDeviceContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getSupportDeviceList(int flowType) {
        this.pageNum = 1;
        this.mFlowType = flowType;
        type = device;
        fetchData();
    }

    @Override
    public void getSceneNoticeThingList() {
        this.pageNum = 1;
        type = notice;
        fetchData();
    }

    @Override
    public void loadMore() {
        // Repeats whichever list kind was requested last, with the stored mFlowType.
        pageNum++;
        fetchData();
    }

    public static final String TAG = "ChooseDevicePresenterImpl";

    private void fetchData() {
        if (type == device) {
            IntelligenceRepository.getInstance().getSceneThingList(pageNum, pageSize,
                    mFlowType, "CA", UserHomeCachHelper.userSelectHomeId(), new IoTCallbackAdapter<Response<List<DeviceSnippet>>>(null) {
                        @Override
                        public void onFailureOverrideThis(Exception e) {
                            // Replies that arrive after the presenter is destroyed are dropped, so
                            // the view is not touched.
                            if (isDestroyed()) {
                                return;
                            }
                            // Steps back a failed later page so the next loadMore asks for the
                            // same page again. Example: a failure on page 3 sets pageNum back to
                            // 2, and the next loadMore requests page 3 again.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            super.onFailureOverrideThis(e);
                            mView.getDataError(e);
                        }

                        @Override
                        public void onResponse(Response<List<DeviceSnippet>> response) {
                            if (isDestroyed()) {
                                return;
                            }
                            //加载新一页的数据，原来第一页的数据应该还在，所以追加到已经存在的列表末尾
                            if (pageNum > 1) {
                                mView.appendDeviceList(response.getData());
                            } else {//加载第一页的数据，原来列表中应该是没有数据的
                                mView.updateDeviceList(response.getData());
                            }
                            //已经加载过的页码*页码大小>=总共的数据数，说明所有数据已经加载完毕了
                            if (pageNum * pageSize >= response.getTotal()) {
                                mView.allLoaded();
                            }
                        }
                    });
        } else {
            // Uses the same page handling as the device branch; the constant argument is passed
            // through unchanged.
            IntelligenceRepository.getInstance().getSceneNoticeThingList(pageNum, pageSize,
                    true, new IoTCallbackAdapter<Response<List<DeviceSnippet>>>(mView.getContext()) {
                        @Override
                        public void onFailureOverrideThis(Exception e) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            super.onFailureOverrideThis(e);
                            mView.getDataError(e);
                        }

                        @Override
                        public void onResponse(Response<List<DeviceSnippet>> response) {
                            if (isDestroyed()) {
                                return;
                            }
                            //加载新一页的数据，原来第一页的数据应该还在，所以追加到已经存在的列表末尾
                            if (pageNum > 1) {
                                mView.appendDeviceList(response.getData());
                            } else {//加载第一页的数据，原来列表中应该是没有数据的
                                mView.updateDeviceList(response.getData());
                            }
                            //已经加载过的页码*页码大小>=总共的数据数，说明所有数据已经加载完毕了
                            if (pageNum * pageSize >= response.getTotal()) {
                                mView.allLoaded();
                            }
                        }
                    });
        }

    }

    @Override
    public void getDeviceTsl(final String iotId, final int functionBlockId) {
        // The cache is keyed by iotId and functionBlockId; on a hit the result is delivered at
        // once, with no loading indicator and no request.
        ThingAbilityWithTslResponse localResponse = ((SceneBaseCreateActivity) mView.getContext()).findThingAbilityWithTsl(iotId, functionBlockId);
        if (localResponse != null) {
            mView.showDeviceProperty(iotId, localResponse);
            return;
        }
        // The loading indicator appears only on the network path. A failure dismisses it without
        // calling showDeviceProperty, so the tap ends with no navigation.
        mView.showLoading();
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, functionBlockId, "CA", new IoTCallbackAdapter<ThingAbilityWithTslResponse>(mView.getContext()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                if (isDestroyed()) {
                    return;
                }
                super.onFailureOverrideThis(e);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(ThingAbilityWithTslResponse response) {
                if (isDestroyed()) {
                    return;
                }
                mView.dismissLoading();
                ((SceneBaseCreateActivity) mView.getContext()).addThingAbilityWithTsl(iotId, functionBlockId, response);
                mView.showDeviceProperty(iotId, response);
            }
        });
    }
}
