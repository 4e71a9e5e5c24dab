package com.aliyun.iot.aep.page.debug.bone;

import com.aliyun.iot.aep.page.debug.UnavailableToolActivity;

/** Debug tool whose page is not part of this app (see UnavailableToolActivity). */
public class BoneActivity extends UnavailableToolActivity {}
