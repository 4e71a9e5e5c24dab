package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.api.device.response.DeviceShareUserListQueryResponse;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;

import java.util.List;

import unnamed.ApiCallback;

/**
 * Like the other modules, every call is void and answers through its callback. SWITCH_JSION_STRING
 * repeats the constant in IControlGroupModule, so keep the two literals identical. A class
 * implementing both interfaces must qualify the name, because the simple reference is ambiguous.
 * queryShareDeviceList takes _pageNo but no page size, unlike the other paged calls here.
 * shareDeviceForEmail and shareDeviceForMobile take the same list type, so swapping them still
 * compiles. shareDeviceForMobile also needs _countCode after the list.
 */
public interface IUserDeviceModule extends IBaseModule {
    /**
     * 支持灯开关插吧属性的白名单
     *
     */
    String SWITCH_JSION_STRING = "[" +
            "\"PowerSwitch\"," +
            "\"LightSwitch\"," +
            "\"WorkSwitch\"" +
            "]";
    /**
     * 获取用户设备列表
     * @param _pageNo
     * @param _pageSize
     * @param _apiCallback
     */
    void allUserDevcieQuery(int _pageNo, int _pageSize, ApiCallback<UserDeviceQueryResponse> _apiCallback);


    /**
     * 获取用户设备列表
     * @param _name 设备名称
     * @param _keyword 关键字搜索
     * @param _pageNo page默认从0开始
     * @param _pageSize 每页的大小
     * @param _apiCallback
     */
    void userDevcieQuery(String _iotId, String _name, String _keyword, String _productKey, int _pageNo, int _pageSize, ApiCallback<UserDeviceQueryResponse> _apiCallback);

    /**
     * 设备更名
     *
     * @param _reName
     * @param _iotId
     * @param _apiCallback
     */
    void deviceRename(String _iotId, String _reName, ApiCallback _apiCallback);


    /**
     * 子设备设备列表列表查询
     * @param _pageNo page默认从0开始
     * @param _pageSize 每页的大小
     * @param _apiCallback
     */
    void subDeviceListQuery(String _iotId, int _pageNo, int _pageSize, ApiCallback<SubDeviceListQueryResponse> _apiCallback);

    /**
     * 子设备设备列表列表查询
     * @param _apiCallback
     */
    void subDeviceListQueryAll(String _iotId, ApiCallback<SubDeviceListQueryResponse> _apiCallback);

    /**
     * 删除设备
     */
    void delShareDevice(String _iotId, ApiCallback _apiCallback);

    /**
     * 获取设备分享情况
     * @param _pageNo page默认从0开始
     * @param _pageSize 每页的大小
     * @param apiCallback
     */
    void deviceShareUserListQuery(String _iotId, int _pageNo, int _pageSize, ApiCallback<DeviceShareUserListQueryResponse> apiCallback);

    /**
     * 查询分享设备情况
     * @param _type
     * @param _status
     * @param _keyword
     * @param _pageNo
     * @param apiCallback
     */
    void queryShareDeviceList(int _type, int _status, String _keyword, int _pageNo, ApiCallback<ShareDeviceQueryResponse> apiCallback);
    /**
     * 给用户分享设备
     * @param _iotId IOTid
     * @param _userList 邮箱列表
     * @param apiCallback
     */
    void shareDeviceForEmail(String _iotId, List<String> _userList, ApiCallback apiCallback);

    /**
     * 给用户分享设备
     * @param _iotId IOTid
     * @param _userList 手机号列表
     * @param apiCallback
     */
    void shareDeviceForMobile(String _iotId, List<String> _userList, String _countCode ,ApiCallback apiCallback);

    /**
     * 解除与分享设备的关系
     * @param _userList 用户列表
     * @param _iotid iotid
     * @param apiCallback apiCallback
     */
    void deviceOwnedUnBindShare(List<String> _userList, String _iotid, ApiCallback apiCallback);



    /**
     * 分享设备重排序
     * @param _iotid iotid
     * @param _position position
     * @param apiCallback apiCallback
     */
    void shareDeviceReorder(String _iotid, int _position, ApiCallback apiCallback);

}
