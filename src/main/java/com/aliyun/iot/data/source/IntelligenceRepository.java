package com.aliyun.iot.data.source;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.remote.IoTApiClient;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.utils.IntelligenceDepUtils;

import java.util.Map;

import unnamed.ApiCallback;

/**
 * 场景管理（Scene management）
 * */
public class IntelligenceRepository implements IIntelligenceDataSource {

    /**
     * Log tag, also used for the warning logged when no api client is found at construction.
     */
    public static final String TAG = "IntelligenceRepository" ;

    /**
     * Target of every call below. It stays null when the constructor finds no api client. While it
     * is null, each method returns without invoking its callback, so a caller waiting on that
     * callback gets no reply at all. It is public and not final, so setRemoteDataSource or a
     * direct assignment can replace it at any time.
     */
    public IIntelligenceDataSource remoteDataSource = null ;

    /**
     * Holder idiom: instance is built when this nested class is first initialised, which happens
     * on the first getInstance call. The JVM runs class initialisation only once, so concurrent
     * first callers all receive the same object.
     */
    public static class SingletonHolder {
        public static final IIntelligenceDataSource instance = new IntelligenceRepository();
    }

    /**
     * Declared to return the interface type, so callers need a cast to IntelligenceRepository to
     * reach setRemoteDataSource.
     */
    public static IIntelligenceDataSource getInstance() {
        return IntelligenceRepository.SingletonHolder.instance;
    }

    /**
     * Private, so the holder's instance is the only one. initEnv runs before hasApiClient is
     * checked, and both run just once, on the first getInstance.
     */
    private IntelligenceRepository() {
        IntelligenceDepUtils.initEnv();
        if (IntelligenceDepUtils.hasApiClient()) {
            remoteDataSource = new IoTApiClient() ;
        } else {
            // Only a warning: the repository is still usable, but every call does nothing until a
            // source is set.
            ALog.w(TAG, "No api client. Pls call setRemoteDataSource set IIntelligenceDataSource impl.");
        }
    }

    /**
     * Note: if client not support api client,maybe call this method if necessary.
     *
     * @param source the realization implements IIntelligenceDataSource
     * */
    public void setRemoteDataSource(IIntelligenceDataSource source) {
        // Replaces whatever source the constructor chose, including the IoTApiClient. Setting null
        // makes every later call a silent no-op.
        this.remoteDataSource = source ;
    }

    /**
     * 创建场景（createAutoScene）
     *
     * @param intelligenceInfo scene object
     * @param l                Callback
     */
    @Override
    public void createScene(IntelligenceInfo intelligenceInfo, String overlayTag, IIntelligenceCallback l) {
        // The same guard appears in every method: with no source the call is dropped and l is
        // never called back.
        if (remoteDataSource != null) {
            // The second argument, named overlayTag here, fills the slot the interface documents
            // as the home id and is forwarded in that position.
            remoteDataSource.createScene(intelligenceInfo, overlayTag, l);
        }
    }

    /**
     * 删除场景（dropAutoScene）
     *
     * @param sceneId sceneId
     * @param l       Callback
     */
    @Override
    public void deleteScene(String sceneId, IIntelligenceCallback l) {
        if(remoteDataSource != null) {
            remoteDataSource.deleteScene(sceneId, l);
        }
    }

    /**
     * 触发场景（fireScene）
     *
     * @param id sceneId
     */
    @Override
    public void fireScene(String id, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.fireScene(id, l);
        }
    }

    /**
     * 获取场景列表（listAllScenes）
     *
     * @param pageNum    page 索引
     * @param pageSize   page 大小
     * @param overlayTag 重叠标志
     * @param callback     Callback
     * @param sceneType  场景类型
     */
    @Override
    public void getAllScenes(int pageNum, int pageSize, String overlayTag, ApiCallback<LocalIntelligenceCollection> callback, int sceneType) {
        // overlayTag here fills the interface's homeId slot and is passed on in the same position.
        if (remoteDataSource != null) {
            remoteDataSource.getAllScenes(pageNum, pageSize, overlayTag, callback, sceneType);
        }
    }

    /**
     * 查询失败日志详情（getSceneFailLogDetail）
     *
     * @param pageNum   页索引
     * @param pageSize  页大小
     * @param logId         流水号
     * @param sceneId       场景Id
     * @param startTime     开始时间
     * @param l            Callback
     * */
    @Override
    public void getSceneFailLogDetail(int pageNum, int pageSize, String logId, String sceneId, Map startTime, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneFailLogDetail(pageNum, pageSize, logId, sceneId, startTime, l);
        }
    }

    /**
     * 查询指定场景（getSceneInfo）
     *
     * @param sceneId 场景Id
     * @param l         Callback
     */
    @Override
    public void getSceneInfo(String sceneId, String home, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneInfo(sceneId, home, l);
        }
    }

    /**
     * 查询指定场景（getSceneList）
     *
     * @param pageNum    页索引
     * @param pageSize   页大小
     * @param overlayTag 覆盖标记
     * @param homeId        家庭Id
     * @param callback     Callback
     */
    @Override
    public void getSceneList(int pageNum, int pageSize, String overlayTag, String homeId, Map params, IIntelligenceCallback callback) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneList(pageNum, pageSize, overlayTag, homeId, params, callback);
        }
    }

    /**
     * 查询指定场景（getSceneList）
     *
     * @param pageNum    页索引
     * @param pageSize   页大小
     * @param overlayTag 覆盖标记
     * @param homeId        家庭Id
     * @param callback     Callback
     */
    @Override
    public void getSceneListInHome(int pageNum, int pageSize, String overlayTag, String homeId, Map params, ApiCallback callback, int sceneType) {
        // callback is a raw ApiCallback here. It still overrides the typed interface method
        // because the signatures match after erasure, and it is forwarded without any type check.
        if (remoteDataSource != null) {
            remoteDataSource.getSceneListInHome(pageNum, pageSize, overlayTag, homeId, params, callback, sceneType);
        }
    }

    /**
     * 查询场景日志(getSceneLogList)
     *
     * @param pageNum   页索引
     * @param pageSize  页大小
     * @param fromTime      开始时间
     * @param l             Callback
     */
    @Override
    public void getSceneLogList(int pageNum, int pageSize, long fromTime, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneLogList(pageNum, pageSize, fromTime, l);
        }
    }

    /**
     * 查询联动场景（getSceneNoticeThingAbility）
     *
     * @param sceneId 场景Id
     * @param l         Callback
     */
    @Override
    public void getSceneNoticeThingAbility(String sceneId, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneNoticeThingAbility(sceneId, l);
        }
    }

    /**
     * Has no doc comment in the interface; it forwards like the rest, with product passed
     * unchanged.
     */
    @Override
    public void getSceneNoticeThingList(int pageNum, int pageSize, boolean product, IIntelligenceCallback c) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneNoticeThingList(pageNum, pageSize, product, c);
        }
    }

    /**
     * 查询指定设备的场景能力(getSceneThingAbility)
     *
     * @param iotId  设备id
     * @param actionType  动作类型
     * @param l 查询设备场景能力回调
     */
    @Override
    public void getSceneThingAbility(String iotId, int actionType, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            // actionType fills the interface's sceneType slot and is passed on as is.
            remoteDataSource.getSceneThingAbility(iotId, actionType, l);
        }
    }

    /**
     * 查询指定设备的场景能力(getSceneThingAbilityWithTSL)
     *
     * @param iotId  设备id
     * @param actionType  动作类型
     * @param l 查询设备场景能力回调
     */
    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int actionType, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneThingAbilityWithTSL(iotId, actionType, l);
        }
    }

    /**
     * 查询指定设备的场景能力(getSceneThingAbility)
     *
     * @param iotId  设备id
     * @param actionType  动作类型
     * @param version 物模型版本号
     * @param l 查询设备场景能力回调
     */
    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int actionType, String version, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            // The three-argument overload above omits version. Each overload forwards to the
            // remote overload with the same arity.
            remoteDataSource.getSceneThingAbilityWithTSL(iotId, actionType, version, l);
        }
    }

    /**
     * 查询场景所绑定设备(getSceneThingList)
     * @param pageNum      页码
     * @param pageSize     页大小
     * @param flowType     流程类型
     * @param sceneType    场景类型
     * @param homeId       家庭Id
     * @param l              Callback
     */
    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String sceneType, String homeId, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneThingList(pageNum, pageSize, flowType, homeId, sceneType, l);
        }
    }

    /**
     * 查询场景所绑定设备(getSceneThingList)
     * @param pageNum      页码
     * @param pageSize     页大小
     * @param flowType     流程类型
     * @param homeId       家庭Id
     * @param l              Callback
     */
    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneThingList(pageNum, pageSize, flowType, homeId, l);
        }
    }

    /**
     * 查询场景天气位置（getSceneWeatherLocation）
     * @param lat 纬度
     * @param lng 经度
     * @param l      Callback
     */
    @Override
    public void getSceneWeatherLocation(float lat, float lng, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.getSceneWeatherLocation(lat, lng, l);
        }
    }

    /**
     * 查询延时设备操作的日志
     * @param pageNum   页索引
     * @param pageSize  页大小
     * @param logId  流水号
     * @param startTime 开始时间
     * @param sceneId 场景Id
     * @param l         Callback
     */
    @Override
    public void queryDelayedLogDetail(int pageNum, int pageSize, String logId, String startTime, long sceneId, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.queryDelayedLogDetail(pageNum, pageSize, logId, startTime, sceneId, l);
        }
    }

    /**
     * 查询场景天气位置(getSceneWeatherLocation)
     * @param sceneId 场景id
     * @param l      Callback
     */
    @Override
    public void querySceneWeatherLocation(String sceneId, IIntelligenceCallback l)  {
        if (remoteDataSource != null) {
            remoteDataSource.querySceneWeatherLocation(sceneId, l);
        }
    }

    /**
     * 给场景排序（reorderScene）
     * @param homeId 家庭Id
     * @param overlayTag 覆盖标志
     * @param productSign 产品标记
     * @param displayOrder 显示顺序
     * @param l        Callback
     */
    @Override
    public void reorderScene(String homeId, String overlayTag, String productSign, int displayOrder, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.reorderScene(homeId, overlayTag, productSign, displayOrder, l);
        }
    }

    /**
     * 场景内设备离线检查(sceneDeviceOfflineCheck)
     *
     * @param sceneId 场景Id
     * @param l Callback
     */
    @Override
    public void sceneDeviceOfflineCheck(String sceneId, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.sceneDeviceOfflineCheck(sceneId, l);
        }
    }

    /**
     * 修改场景开关状态（updateScene）
     *
     * @param intelligence scene 对象
     * @param l            Callback
     */
    @Override
    public void updateAutoSceneSwitch(Intelligence intelligence, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.updateAutoSceneSwitch(intelligence, l);
        }
    }

    /**
     * 更新场景（updateScene）
     *
     * @param intelligenceInfo the scene info
     * @param l                Callback
     */
    @Override
    public void updateScene(IntelligenceInfo intelligenceInfo, IIntelligenceCallback l) {
        if (remoteDataSource != null) {
            remoteDataSource.updateScene(intelligenceInfo, l);
        }
    }
}
