/*
 * Sends request beans to the cloud API and hands typed results to an ApiCallback. dispatch() reads
 * the target path and version from public config fields and turns the other instance fields into
 * parameters with toMap(). It uses mappingOf() to work out, from the callback's generic
 * superclass, which type the reply data becomes, and parse() applies that type when the answer
 * arrives. The static enabled and debug switches are shared by all callers and read on every
 * dispatch.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.ILog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's API request layer. A request bean (SerializableMappable) names its API in the fields
 * API_PATH and API_VERSION; its other fields are the parameters. The request goes out through the
 * IoT API client with "iotAuth", and the answer comes back on the main thread: code 200 gives
 * onSuccess with the data parsed into the callback's type (raw data for a raw callback), anything
 * else onFail(code, message); a transport failure is code 0, unparsable data code -1.
 */
public class RequestDispatcher {
    public static final String TAG = "RequestDispatcher";
    public static final String AUTH_TYPE = "iotAuth";
    /** Fields of the request beans that configure the call instead of being parameters. */
    public static final Set<String> CONFIG_FIELDS = new HashSet<>(Arrays.asList("REQUEST_METHOD", "MTOP_API_NAME",
            "MTOP_VERSION", "MTOP_NEED_ECODE", "MTOP_NEED_SESSION", "API_HOST", "API_PATH", "API_VERSION"));

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile RequestDispatcher instance;
    private static volatile boolean debug;

    private static volatile boolean enabled = true;

    /** While disabled, requests fail at once with code 0 instead of going out. */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** With debug on, each request's path and parameters and each answer's code are logged. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    public void send(SerializableMappable request, ApiCallback callback) {
        dispatch(request, callback);
    }

    public void dispatch(SerializableMappable request, final ApiCallback callback) {
        if (!enabled) {
            if (callback != null) {
                callback.onFail(0, "request dispatcher disabled");
            }
            return;
        }
        // Computed once per request on the calling thread. A callback whose class fixes no type
        // argument gets clazz null and receives the raw data.
        final MappingClazz mapping = mappingOf(callback);
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath(configValue(request, "API_PATH"))
                .setApiVersion(configValue(request, "API_VERSION"))
                .setAuthType(AUTH_TYPE)
                .setParams(toMap(request))
                .build();
        if (debug) {
            ILog.d(TAG, "send " + ioTRequest.getPath() + " " + ioTRequest.getParams());
        }
        // A new factory is created for every request, and IoTUIThreadCallback delivers both
        // outcomes on the main thread.
        new IoTAPIClientFactory().getClient().send(ioTRequest, new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest req, Exception e) {
                ILog.e(TAG, "request failed: " + req.getPath(), e);
                if (callback != null) {
                    // A null exception gives an empty message.
                    callback.onFail(0, e == null ? "" : e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(IoTRequest req, IoTResponse response) {
                if (debug) {
                    ILog.d(TAG, req.getPath() + " -> " + response);
                }
                // With no callback, the answer is only logged.
                if (callback == null) {
                    return;
                }
                // A missing response is reported as code 0 with an empty message; any other code,
                // such as 401, is passed on with the response's localized message.
                if (response == null || response.getCode() != 200) {
                    callback.onFail(response == null ? 0 : response.getCode(),
                            response == null ? "" : response.getLocalizedMsg());
                    return;
                }
                Object result;
                try {
                    result = parse(response.getData(), mapping);
                } catch (Exception e) {
                    ILog.e(TAG, "cannot parse the answer of " + req.getPath(), e);
                    callback.onFail(-1, e.getLocalizedMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        }));
    }

    /** The request's parameters: every non-static field below SerializableMappable except CONFIG_FIELDS. */
    public static Map<String, Object> toMap(Object request) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Walks from the bean's class up to, but not including, SerializableMappable or Object, so
        // fields declared by those two classes are never parameters.
        for (Class<?> c = request.getClass(); c != null && c != SerializableMappable.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Subclasses are visited first, so skipping names already in the map keeps the
                // subclass field when a superclass declares a field of the same name.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || CONFIG_FIELDS.contains(field.getName()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(request);
                    // Null fields are left out rather than sent as null.
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    ILog.e(TAG, "cannot read " + field, e);
                }
            }
        }
        return map;
    }

    /** A public String field of the request such as API_PATH, or "" when it has none. */
    public static String configValue(Object request, String name) {
        try {
            // getField finds public fields only, whether declared or inherited, static or not. A
            // missing field, a null request or any other exception gives "".
            Object value = request.getClass().getField(name).get(request);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads T of the ApiCallback<T> the callback's class extends, directly or further up. */
    public static MappingClazz mappingOf(ApiCallback callback) {
        // For example, a callback extending ApiCallback<List<Device>> yields isList true with
        // Device, ApiCallback<Device> yields false with Device, and ApiCallback<Map<String,
        // Object>> yields false with Map. Anonymous subclasses work because their generic
        // superclass keeps the type argument.
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != ApiCallback.class;
                c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ApiCallback.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return new MappingClazz(false, (Class) arg);
                }
                if (arg instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) arg;
                    if (p.getRawType() == List.class && p.getActualTypeArguments()[0] instanceof Class) {
                        return new MappingClazz(true, (Class) p.getActualTypeArguments()[0]);
                    }
                    // Any other parameterized argument, including a List whose element type is
                    // itself parameterized, is reduced to its raw type and parsed as one object.
                    return new MappingClazz(false, (Class) p.getRawType());
                }
                // A type variable, as in a generic subclass declared with ApiCallback<T>, stops
                // the search, so the raw data is delivered.
                break;
            }
        }
        return new MappingClazz(false, null);
    }

    private static Object parse(Object data, MappingClazz mapping) {
        // The data is returned unchanged for a null reply or for an untyped or Object callback; a
        // String callback gets the data's toString() with no JSON parsing.
        if (data == null || mapping.clazz == null || mapping.clazz == Object.class) {
            return data;
        }
        if (mapping.clazz == String.class) {
            return data.toString();
        }
        if (mapping.isList) {
            // Both fastjson branches parse the data's toString() text.
            return JSON.parseArray(data.toString(), mapping.clazz);
        }
        return JSON.parseObject(data.toString(), mapping.clazz);
    }

    /** The type a reply is parsed into: a list of clazz or one clazz; clazz null keeps the raw data. */
    public static class MappingClazz {
        public boolean isList;
        public Class clazz;

        public MappingClazz(boolean isList, Class clazz) {
            this.isList = isList;
            this.clazz = clazz;
        }
    }
}
