package com.aliyun.iot.aep.page.debug.scan;

import com.aliyun.iot.aep.page.debug.UnavailableToolActivity;

/** Debug tool whose page is not part of this app (see UnavailableToolActivity). */
public class ScanTestActivity extends UnavailableToolActivity {}
