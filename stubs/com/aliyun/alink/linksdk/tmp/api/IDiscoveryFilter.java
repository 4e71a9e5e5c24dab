// Stand-in for the thing-model SDK's discovery filter: true keeps a found device.
package com.aliyun.alink.linksdk.tmp.api;

public interface IDiscoveryFilter {
    boolean doFilter(DeviceBasicData deviceBasicData);
}
