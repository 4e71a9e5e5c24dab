// Stand-in for the React Native JS bridge package that plugin pages load; React Native is not rebuilt, so it is only
// handed to RNGlobalConfig.
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

public class BonePackage {
}
