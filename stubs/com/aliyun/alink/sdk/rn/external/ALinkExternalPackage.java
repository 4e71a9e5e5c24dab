// Stand-in for the React Native device SDK bridge package that plugin pages load; React Native is not rebuilt, so it is only
// handed to RNGlobalConfig.
package com.aliyun.alink.sdk.rn.external;

public class ALinkExternalPackage {
}
