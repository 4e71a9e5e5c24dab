// Stand-in for the SDK's region record (service endpoints of the user's region), a plain bean.
package com.aliyun.iot.aep.sdk.framework.region;

public class RegionInfo2 {
    public String apiGatewayEndpoint;
    public String mqttEndpoint;
    public String oaApiGatewayEndpoint;
    public String pushChannelEndpoint;
    public String regionEnglishName;
    public String regionId;
    public String shortRegionId;
}
