// Stand-in for the React Native web page bridge package that plugin pages load; React Native is not rebuilt, so it is only
// handed to RNGlobalConfig.
package com.aliyun.alink.sdk.h5.external;

public class BoneH5Package {
}
