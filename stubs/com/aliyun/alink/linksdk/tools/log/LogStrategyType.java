// Stand-in for the link SDK log's upload strategies: REALTIME_STRATEGY uploads each line as it is logged.
package com.aliyun.alink.linksdk.tools.log;

public enum LogStrategyType {
    NONE_STRATEGY,
    REALTIME_STRATEGY
}
