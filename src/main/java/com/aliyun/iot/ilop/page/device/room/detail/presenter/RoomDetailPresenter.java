/*
 * Loads the devices in one room and the home devices outside it, page by page, and sends room
 * renames and device reassignments, reporting each result to the attached view.
 * getRoomDeviceListInfo clears the two shared lists and starts a chain of callbacks. Room pages
 * are fetched until none remain, then the non-room pages are fetched, and only after both does the
 * view get both lists in one call. Every request goes through the RoomManagerModel singleton with
 * an ApiCallback. Each callback checks mPresenterView for null before using it.
 */
package com.aliyun.iot.ilop.page.device.room.detail.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class RoomDetailPresenter extends IRoomDetailPresenter {
    /**
     * Devices already in the room, built up across every page of the room request.
     */
    public List<DeviceData> addDeviceDatas = new ArrayList<>();
    /**
     * Devices not in the room, built up across every page of the non-room request and filled only
     * after the room pages finish.
     */
    public List<DeviceData> notAddDeviceDatas = new ArrayList<>();

    @Override
    public void getRoomDeviceListInfo(String homeId, String roomId) {
        if (null != mPresenterView) {
            mPresenterView.showLoading();
        }

        // Both lists grow by addAll on each page, so without clearing them a reload would append
        // duplicates to the previous results.
        addDeviceDatas.clear();
        notAddDeviceDatas.clear();
        // Paging starts at page 1 with 20 items per page, and the non-room fetch is started from
        // inside this chain.
        getRoomDeviceList(homeId, roomId, 1, 20);
    }

    /**
     * 获取房间下设备列表
     */
    private void getRoomDeviceList(final String homeId, final String roomId, final int pageNo, final int pageSize) {
        RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId, pageNo, pageSize, new ApiCallback<RoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String msg) {
                // A failure on any room page stops the whole load; pages already added stay in the
                // lists until the next getRoomDeviceListInfo clears them.
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(RoomDeviceListResponse roomDeviceListResponse) {
                if (null != roomDeviceListResponse) {
                    final long total = roomDeviceListResponse.getTotal();
                    if (null != roomDeviceListResponse.getItems()) {
                        // A fastjson round trip turns the response items into DeviceData by
                        // serializing them and parsing the JSON back by field name.
                        List<DeviceData> roomDeviceList = JSON.parseArray(JSON.toJSONString(roomDeviceListResponse.getItems()), DeviceData.class);
                        addDeviceDatas.addAll(roomDeviceList);
                        // Another page is requested only while the running count is below total
                        // and this page had items. With total 45: 20 < 45 leads to page 2, 40 < 45
                        // leads to page 3, and 45 is not above 45 so it moves on. An empty page
                        // also stops paging even if total is not reached.
                        if (total > addDeviceDatas.size() && null != roomDeviceList && roomDeviceList.size() != 0) {
                            //如果有值，而且还没获取完，继续获取下一页
                            getRoomDeviceList(homeId, roomId, pageNo + 1, pageSize);
                        } else {
                            // The non-room list also starts at page 1 with 20 per page, keyed only
                            // by the room id to exclude.
                            getNotRoomDeviceList(roomId, 1, 20);
                        }
                    } else {
                        //如果为空，那么判断是否是因为最后一页
                        if (total <= addDeviceDatas.size()) {
                            getNotRoomDeviceList(roomId, 1, 20);
                        } else {
                            // Null items with total not yet reached also end paging and move on
                            // to the non-room list.
                            getNotRoomDeviceList(roomId, 1, 20);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getNotRoomDeviceList(final String exculdeRoomId, final int pageNo, final int pageSize) {
        // exculdeRoomId is passed unchanged on every page so each page excludes the same room.
        RoomManagerModel.getInstance().getNotRoomDeviceList(exculdeRoomId, pageNo, pageSize, new ApiCallback<GetNotRoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String msg) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(GetNotRoomDeviceListResponse getNotRoomDeviceListResponse) {
                if (null != getNotRoomDeviceListResponse) {
                    final long total = getNotRoomDeviceListResponse.getTotal();
                    List<HomeDeviceModel> notRoomDeviceList = getNotRoomDeviceListResponse.getItems();
                    if (null != notRoomDeviceList) {
                        List<DeviceData> notList = JSON.parseArray(JSON.toJSONString(notRoomDeviceList), DeviceData.class);
                        notAddDeviceDatas.addAll(notList);
                        // Same stopping rule as the room list: continue only while below total and
                        // the page was non-empty.
                        if (total > notAddDeviceDatas.size() && null != notList && notList.size() != 0) {
                            getNotRoomDeviceList(exculdeRoomId, pageNo + 1, pageSize);
                        } else {
                            if (null != mPresenterView) {
                                mPresenterView.hideLoading();
                                // The view receives the presenter's own list objects, which the
                                // next getRoomDeviceListInfo call clears.
                                mPresenterView.getRoomDeviceListSuccess(addDeviceDatas, notAddDeviceDatas);
                            }
                        }
                    } else {
                        //如果为空
                        if (total <= notAddDeviceDatas.size()) {
                            //都加载完了，可以返回方法
                            if (null != mPresenterView) {
                                mPresenterView.hideLoading();
                                mPresenterView.getRoomDeviceListSuccess(addDeviceDatas, notAddDeviceDatas);
                            }
                        } else {
                            // Null items before total is reached also end paging.
                            if (null != mPresenterView) {
                                mPresenterView.hideLoading();
                                mPresenterView.getRoomDeviceListSuccess(addDeviceDatas, notAddDeviceDatas);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void updateRoom(String homeId, final String roomId, final String name, String ext) {
        if (null != mPresenterView) {
            mPresenterView.showLoading();
        }

        // ext is forwarded as given, and on success the view is told the name that was requested,
        // not a value read back from the response.
        RoomManagerModel.getInstance().updateRoom(homeId, roomId, name, ext, new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    // The server's failure message is shown directly as a toast.
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.updateNameSuccess(name);
                }
            }
        });
    }

    @Override
    public void updateRoomDevice(String homeId, String roomId, List<String> devicelist) {
        if (null != mPresenterView) {
            mPresenterView.showLoading();
        }

        RoomManagerModel.getInstance().updateRoomDevice(homeId, roomId, devicelist, new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mPresenterView) {
                    // On success this method calls only updateDeviceListSuccess, unlike
                    // updateRoom, which also calls hideLoading here.
                    mPresenterView.updateDeviceListSuccess();
                }
            }
        });
    }
}
