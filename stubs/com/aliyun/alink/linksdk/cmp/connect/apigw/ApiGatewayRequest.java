// Stand-in for the connection SDK's API gateway request: path, version, parameters and scheme of one cloud call.
package com.aliyun.alink.linksdk.cmp.connect.apigw;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

public class ApiGatewayRequest extends ARequest {
    public String path;
    public String apiVersion;
    public JSONObject params;
    public Scheme scheme;

    public static ApiGatewayRequest build(String path, String apiVersion, JSONObject params) {
        ApiGatewayRequest request = new ApiGatewayRequest();
        request.path = path;
        request.apiVersion = apiVersion;
        request.params = params;
        return request;
    }
}
