package com.aliyun.iot.data.source;

import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.util.Map;

import unnamed.ApiCallback;

/**
 * Contract for the scene operations. Every method returns void, and results come back only through
 * the callback argument. Most calls use IIntelligenceCallback, but the two whole-list queries,
 * getAllScenes and getSceneListInHome, take a typed ApiCallback instead. IntelligenceRepository
 * implements this interface and forwards each call to another implementation of the same
 * interface. So any method added here must be implemented in the repository and in every source it
 * may delegate to.
 */
public interface IIntelligenceDataSource {
    /**
     * 创建场景（createAutoScene）
     *
     * @param intelligenceInfo the scene info
     * @param homeId           the home id
     * @param l                Callback
     */
    void createScene(IntelligenceInfo intelligenceInfo, String homeId, IIntelligenceCallback l);

    /**
     * 删除场景（dropAutoScene）
     *
     * @param id 场景id
     * @param l  Callback
     */
    void deleteScene(String id, IIntelligenceCallback l);

    /**
     * 触发场景（fireScene）
     *
     * @param id 场景id
     */
    void fireScene(String id, IIntelligenceCallback l);

    /**
     * 获取场景列表（listAllScenes）
     *
     * @param pageNum    页码
     * @param pageSize   页大小
     * @param homeId     家庭ID
     * @param callback  Callback
     * @param sceneType  场景类型
     */
    void getAllScenes(int pageNum, int pageSize, String homeId,ApiCallback<LocalIntelligenceCollection> callback, int sceneType);

    /**
     * 查询失败日志详情（getSceneFailLogDetail）
     *
     * @param pageNum   页码
     * @param pageSize  页大小
     * @param logId         流水号
     * @param sceneId       场景Id
     * @param startTime     开始时间
     * @param l            Callback
     */
    void getSceneFailLogDetail(int pageNum, int pageSize, String logId, String sceneId, Map startTime, IIntelligenceCallback l);

    /**
     * 查询指定场景(listSceneDetail)
     *
     * @param sceneId 场景Id
     * @param l       Callback
     */
    void getSceneInfo(String sceneId,String homeId, IIntelligenceCallback l);

    /**
     * 查询指定场景（getSceneList）
     *
     * @param pageNum    页码
     * @param pageSize   页大小
     * @param overlayTag 覆盖标记
     * @param homeId        家庭Id
     * @param callback     Callback
     */
    void getSceneList(int pageNum, int pageSize, String overlayTag, String homeId, Map params, IIntelligenceCallback callback);

    /**
     * 查询指定场景（getSceneList）
     *
     * @param pageNum    页码
     * @param pageSize   页大小
     * @param overlayTag 覆盖标记
     * @param homeId        家庭Id
     * @param callback     Callback
     */
    void getSceneListInHome(int pageNum, int pageSize, String overlayTag, String homeId, Map params, ApiCallback<LocalIntelligenceList> callback, int sceneType);

    /**
     * 查询场景日志(getSceneLogList)
     *
     * @param pageNum   页码
     * @param pageSize  页大小
     * @param fromTime      开始时间
     * @param l             Callback
     */
    void getSceneLogList(int pageNum, int pageSize, long fromTime, IIntelligenceCallback l);

    /**
     * 查询联动场景（getSceneNoticeThingAbility）
     *
     * @param sceneId 场景Id
     * @param c         Callback
     */
    void getSceneNoticeThingAbility(String sceneId, IIntelligenceCallback c);

    /**
     * Paged like the other list calls here, taking pageNum and then pageSize. What product
     * selects is up to the implementation. IntelligenceRepository passes it and the callback on
     * unchanged, and drops the call when it has no remote source.
     */
    void getSceneNoticeThingList(int pageNum, int pageSize, boolean product, IIntelligenceCallback c);

    /**
     * 查询指定设备的场景能力(getSceneThingAbility)
     *
     * @param iotId  设备id
     * @param sceneType  场景类型
     * @param callback Callback
     *
     */
    void getSceneThingAbility(String iotId, int sceneType, IIntelligenceCallback callback);

    /**
     * 查询指定设备的场景能力(getSceneThingAbility)
     *
     * @param iotId  设备id
     * @param sceneType  场景类型
     * @param callback Callback
     *
     */
    void getSceneThingAbilityWithTSL(String iotId, int sceneType, IIntelligenceCallback callback);

    /**
     * 查询指定设备的场景能力 包含物模型融合数据(getSceneThingAbility)
     *
     * @param iotId  设备id
     * @param sceneType  场景类型
     * @param tsl        物模型更新版本号
     * @param callback     Callback
     *
     */
    void getSceneThingAbilityWithTSL(String iotId, int sceneType, String tsl, IIntelligenceCallback callback);

    /**
     * 查询场景所绑定设备(getSceneThingList)
     * @param pageNum      页码
     * @param pageSize     页大小
     * @param flowType     流程类型
     * @param homeId       家庭Id
     * @param sceneType    场景类型
     * @param l              Callback
     */
    void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, String sceneType, IIntelligenceCallback l);

    /**
     * 查询场景所绑定设备(getSceneThingList)
     * @param pageNum      页码
     * @param pageSize     页大小
     * @param flowType     流程类型
     * @param homeId       家庭Id
     * @param l              Callback
     */
    void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, IIntelligenceCallback l);

    /**
     * 查询场景天气位置（getSceneWeatherLocation）
     * @param lat 纬度
     * @param lng 经度
     * @param callback      Callback
     */
    void getSceneWeatherLocation(float lat, float lng, IIntelligenceCallback callback);

    /**
     * 查询延时设备操作的日志
     * @param pageNum   页码
     * @param pageSize  页大小
     * @param logId  流水号
     * @param startTime 开始时间
     * @param sceneId 场景Id
     * @param l         Callback
     */
    void queryDelayedLogDetail(int pageNum, int pageSize, String logId, String startTime, long sceneId, IIntelligenceCallback l);

    /**
     * 查询场景天气位置(getSceneWeatherLocation)
     * @param sceneId 场景id
     * @param callback      Callback
     */
    void querySceneWeatherLocation(String sceneId, IIntelligenceCallback callback);

    /**
     * 给场景排序（reorderScene）
     * @param homeId 家庭Id
     * @param overlayTag 覆盖标记
     * @param productSign  产品标记
     * @param displayOrder 显示顺序
     * @param l        Callback
     */
    void reorderScene(String homeId, String overlayTag, String productSign, int displayOrder, IIntelligenceCallback l);

    /**
     * 场景内设备离线检查(sceneDeviceOfflineCheck)
     *
     * @param sceneId 场景Id
     * @param callback      Callback
     */
    void sceneDeviceOfflineCheck(String sceneId, IIntelligenceCallback callback);

    /**
     * 修改场景开关状态（updateScene）
     * @param intelligence scene 对象
     * @param l Callback
     */
    void updateAutoSceneSwitch(Intelligence intelligence, IIntelligenceCallback l);

    /**
     * 更新场景（updateScene）
     * @param intelligenceInfo the scene info
     * @param l                callback
     */
    void updateScene(IntelligenceInfo intelligenceInfo, IIntelligenceCallback l);
}
