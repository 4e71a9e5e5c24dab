package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;

import java.util.List;

import unnamed.ApiCallback;

/**
 * Every method returns void, so results and failures reach the caller only through apiCallback.
 * Calls without a response type take a raw ApiCallback.
 */
public interface IControlGroupModule extends IBaseModule{


    /**
     * The concatenation yields the JSON array text ["PowerSwitch","LightSwitch","WorkSwitch"]. The
     * escaped quotes and the commas between items must stay, or the text is no longer a valid
     * array. IUserDeviceModule declares the same constant with the same value, so keep the two in
     * step. A class implementing both interfaces cannot refer to SWITCH_JSION_STRING by its simple
     * name, because the reference is ambiguous. It has to qualify it with the interface name.
     */
    String SWITCH_JSION_STRING = "[" +
            "\"PowerSwitch\"," +
            "\"LightSwitch\"," +
            "\"WorkSwitch\"" +
            "]";

    /**
     * 创建设备拦
     * @param _homeId 家庭id
     * @param _name 名称
     * @param _description 描述
     * @param _iotIdList 设备列表
     */
    void createControlGroup(String _homeId, String _name, String _description, List<String> _iotIdList, ApiCallback apiCallback);
    /**
     * 分组重命名
     * @param _iotId 设备的IOTID
     * @param _groupId groupId
     * @param _name 名称
     * @param apiCallback
     */
    void controlGroupRename(String _iotId, String _groupId, String _name, ApiCallback apiCallback);


    /**
     * 更新分组设备列表
     * @param _iotId 设备的IOTID
     * @param _groupId groupId
     * @param _iotIdList 设备列表
     * @param apiCallback
     */
    void controlGroupDeviceListUpdata(String _iotId, String _groupId, List<String> _iotIdList, ApiCallback apiCallback);

    /**
     * 创建多控
     * @param _iotId 任意一个设备的IOTID
     * @param apiCallback
     */
    void createControlGroupPKListQuery(String _iotId,int _pageNo, int _pageSize, ApiCallback<ControlGroupPKListQueryResponse> apiCallback);


    /**
     * 创建设备拦
     * @param _iotId 任意一个设备的IOTID
     * @param _keyword 关键字搜索
     * @param _pageNo 分页页数
     * @param _pageSize 每页请求数量
     * @param apiCallback
     */
    void createControlGroupDeviceListQuery(String _iotId, String _keyword, int _pageNo, int _pageSize, ApiCallback<CreateControlGroupDeviceListQueryResponse> apiCallback);
    /**
     * 创建设备拦
     * @param _iotId 任意一个设备的IOTID
     * @param _keyword 关键字搜索
     * @param apiCallback
     */
    void createControlGroupDeviceListQueryAll(String _iotId, String _keyword, ApiCallback<CreateControlGroupDeviceListQueryResponse> apiCallback);

    /**
     * 首页控制分组分页查询
     * @param _homeId
     * @param _pageNo
     * @param _pageSize
     * @param _keyword
     * @param _type
     * @param apiCallback
     */

    void homeControlGroupQuery(String _homeId, int _pageNo, int _pageSize, String _keyword, int _type, ApiCallback<HomeControlGroupQueryResponse> apiCallback);
    /**
     * 首页控制分组删除
     * @param _homeId
     * @param _groupKeyList
     * @param apiCallback
     */

    void batchDeleteControlGroup(String _homeId, List<String> _groupKeyList, ApiCallback apiCallback);

    /**
     * 分组重排序
     * @param _iotId
     * @param _groupId
     * @param _position
     * @param apiCallback
     */
    void controlGroupReorder(String _iotId, String _groupId, int _position,ApiCallback apiCallback);


    /**
     * 控制分组设备分页查询
     * @param _iotId
     * @param _groupId
     * @param _pageNo
     * @param _pageSize
     * @param _keyword
     * @param _type
     * @param apiCallback
     */
    void deviceInControlGroupQuery(String _iotId, String _groupId, int _pageNo, int _pageSize, String _keyword, int _type, ApiCallback<ControlGroupDeviceQueryResponse> apiCallback);
    /**
     * 控制分组设备查询
     * @param _iotId
     * @param _groupId
     * @param _keyword
     * @param _type
     * @param apiCallback
     */
    void deviceInControlGroupQueryAll(String _iotId, String _groupId, String _keyword, int _type, ApiCallback<ControlGroupDeviceQueryResponse> apiCallback);

    /**
     * 删除分组
     * @param _iotId
     * @param _groupId
     * @param apiCallback
     */
    void deleteControlGroup(String _iotId, String _groupId, ApiCallback apiCallback);
}
