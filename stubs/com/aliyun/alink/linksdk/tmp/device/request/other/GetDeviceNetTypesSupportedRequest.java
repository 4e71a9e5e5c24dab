// Stand-in for the thing-model SDK's "supported net types" query; its answer's data is the list of net type names.
package com.aliyun.alink.linksdk.tmp.device.request.other;

import com.aliyun.alink.linksdk.tmp.device.request.GateWayResponse;

import java.util.List;

public class GetDeviceNetTypesSupportedRequest {
    public static class GetDeviceNetTypesSupportedResponse extends GateWayResponse<List<String>> {
    }
}
