package com.aliyun.iot.aep.page.debug.distribution;

import com.aliyun.iot.aep.page.debug.UnavailableToolActivity;

/** Debug tool whose page is not part of this app (see UnavailableToolActivity). */
public class DistributionDebugActivity extends UnavailableToolActivity {}
