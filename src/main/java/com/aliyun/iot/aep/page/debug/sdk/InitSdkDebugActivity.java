package com.aliyun.iot.aep.page.debug.sdk;

import com.aliyun.iot.aep.page.debug.UnavailableToolActivity;

/** Debug tool whose page is not part of this app (see UnavailableToolActivity). */
public class InitSdkDebugActivity extends UnavailableToolActivity {}
