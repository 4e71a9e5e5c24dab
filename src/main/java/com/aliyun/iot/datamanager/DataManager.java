/*
 * Fetches data for a serialized request under one of four cache strategies, combining remote calls
 * through NewDataApiClient with the DataStore cache, keyed by the MD5 digest of the request. get
 * first works out the target type from the callback's generic superclass. The strategy then
 * decides whether to send remotely, read the cache, or do both and in which order. Remote replies
 * that parse to a NewDataReponse are cached by NewDataApiClient, so later local reads find them
 * under the same digest.
 */
package com.aliyun.iot.datamanager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;
import unnamed.SerializableMappable;

public class DataManager<T> {

    /**
     * Strategy codes accepted by get; any other value makes get report failure with "wrong
     * strategy".
     */
    public final static int STRATEGY_REMOTE_PREFER = 0;  //与老接口兼容，优先取远程数据
    public final static int STRATEGY_REMOTE_ONLY = 1;    //只取远程数据
    public final static int STRATEGY_LOCAL_PREFER = 2;   //优先取本地数据，本地没有再取远程
    public final static int STRATEGY_LOCAL_ONLY = 3;     //只读本地
    public final static int STRATEGY_DEFALUT = STRATEGY_REMOTE_PREFER;

    /**
     * Puts a response into DataStore without any remote call.
     */
    public static void store(NewDataReponse dataReponse) {
        DataStore.put(dataReponse);
    }

    /**
     * A null request returns at once without ever calling the callback. The mapping is computed
     * before the switch, so the reflection runs for local-only reads too.
     */
    public static void get(final SerializableMappable request, final ApiCallback callBack, final int strategy) {
        if (request == null) {
            return;
        }
        //  获取泛型类型
        final RequestDispatcher.MappingClazz mapping = getMappingClazz(callBack);
        switch (strategy) {
            case STRATEGY_REMOTE_PREFER:
            case STRATEGY_REMOTE_ONLY:
                NewDataApiClient.getInstance().send(request, mapping, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if(callBack != null){
                            callBack.onSuccess(result);
                        }
                    }

                    // Under REMOTE_PREFER a failed remote call falls back to the cached reply for
                    // the same request digest. The original code and message reach the caller only
                    // when no cache entry exists. REMOTE_ONLY goes straight to onFail.
                    @Override public void onFail(int code, String message) {
                        if(strategy == STRATEGY_REMOTE_PREFER && request != null && callBack != null){
                            NewDataReponse result = (NewDataReponse)DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                            if(result == null){
                                callBack.onFail(code,message);
                            }else{
                                callBack.onSuccess(result);
                            }
                        }else if(callBack != null){
                            callBack.onFail(code,message);
                        }
                    }

                });
                break;
            // LOCAL_PREFER answers from the cache when an entry exists. Otherwise it hands the
            // caller's own callback to send, so a remote failure is passed through with no cache
            // fallback.
            case STRATEGY_LOCAL_PREFER:
                if (request != null) {
                    NewDataReponse newDataReponse = (NewDataReponse)DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                    if(newDataReponse != null){
                        if(callBack != null){
                            callBack.onSuccess(newDataReponse);
                        }
                    }else{
                        //查询远程
                        NewDataApiClient.getInstance().send(request, mapping, callBack);
                    }
                } else {
                    //查询远程
                    NewDataApiClient.getInstance().send(request, mapping, callBack);
                }
                break;
            // LOCAL_ONLY never touches the network; a cache miss is reported with code 0.
            case STRATEGY_LOCAL_ONLY:
                if (request != null) {
                    NewDataReponse newDataReponse = (NewDataReponse)DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                    if(newDataReponse != null){ //如果成功，返回
                        if(callBack != null){
                            callBack.onSuccess(newDataReponse);
                        }
                    }else if(callBack != null){
                        callBack.onFail(0,"no cache in DataManager");
                    }
                } else {
                    callBack.onFail(0,"no cache in DataManager");
                }
                break;
            default:
                if (callBack != null) {
                    callBack.onFail(0,"wrong strategy");
                }
                break;
        }

    }

    public static void clear(){
        DataStore.clear();
    }

    /**
     * Reads the first type argument of the callback class's parameterized superclass. If that
     * argument is List<Foo>, the result is isList true with Foo. If it is a plain class Foo, the
     * ParameterizedType cast on the next step throws and is swallowed, leaving isList false and
     * clazz Foo. A null callback gives isList false and a null class.
     */
    public static RequestDispatcher.MappingClazz getMappingClazz(ApiCallback callback) {
        boolean isList = false;
        Type mtype = null;
        try {
            if (callback != null) {
                mtype = ((ParameterizedType)callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                Class<?> rawType = (Class<?>)((ParameterizedType)mtype).getRawType();
                if (rawType == List.class) {
                    isList = true;
                    mtype = ((ParameterizedType)mtype).getActualTypeArguments()[0];
                }
            }
        } catch (Exception e) {
        }
        return new RequestDispatcher.MappingClazz(isList, (Class)mtype);
    }
}
