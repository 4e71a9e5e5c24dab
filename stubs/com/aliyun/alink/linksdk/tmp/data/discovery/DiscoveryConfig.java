// Stand-in for the thing-model SDK's discovery options: the discovery strategy.
package com.aliyun.alink.linksdk.tmp.data.discovery;

public class DiscoveryConfig {
    public DiscoveryParams discoveryParams;

    public static class DiscoveryParams {
        public DiscoveryStrategy discoveryStrategy;
    }

    public enum DiscoveryStrategy {
        LOW_LATENCY
    }
}
