/*
 * Turns an IoT API response into a result through RequestDispatcher. Request failures and non-200
 * codes go to notifyFailure. A 200 response's data is parsed with fastjson into typeRef.dataClass,
 * as a list when typeRef.isList is set, and then passed to notifySuccess. If parsing throws, the
 * raw data object is passed on unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class RequestCallback4 implements IoTCallback {
    public final RequestDispatcher owner;
    public final ApiCallback callback;
    public final RequestDispatcher.ResponseType typeRef;

    public RequestCallback4(RequestDispatcher owner, ApiCallback callback, RequestDispatcher.ResponseType typeRef) {
        this.owner = owner;
        this.callback = callback;
        this.typeRef = typeRef;
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
        RequestDispatcher.notifyFailure(this.owner, callback, 0, e.getLocalizedMessage());
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        if (null == callback) {
            return;
        }
        if (null == ioTResponse || 200 != ioTResponse.getCode()) {
            // A null response is reported with code 0 and an empty message.
            RequestDispatcher.notifyFailure(this.owner, callback,
                null == ioTResponse ? 0 : ioTResponse.getCode(), null == ioTResponse ? ""
                    : ioTResponse.getLocalizedMsg());
            return;
        }
        Object model = null;
        if (null != ioTResponse.getData()) {
            Object data = ioTResponse.getData();
            try {
                String jsonString = ioTResponse.getData().toString();
                if (typeRef.isList) {
                    model = JSON.parseArray(jsonString, typeRef.dataClass);
                } else {
                    model = JSON.parseObject(jsonString, typeRef.dataClass);
                }
                // Reached only when parsing succeeds, so an exception leaves data as the original
                // response object.
                data = model;
            } catch (Exception e) {

            }
            // The value is logged as JSON before delivery, whether it is the parsed model or the
            // raw data.
            RequestDispatcher.log("response data : " + new JsonMapper().toJson(data));
            RequestDispatcher.notifySuccess(this.owner, callback, data);
        } else {
            // A 200 response without data still counts as success, with a null result.
            RequestDispatcher.notifySuccess(this.owner, callback, null);
        }
    }
}
