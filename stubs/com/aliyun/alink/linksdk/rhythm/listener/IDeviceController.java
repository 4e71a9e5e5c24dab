// Stand-in for the rhythm SDK's single-light controller contract: sends one beat to the light.
package com.aliyun.alink.linksdk.rhythm.listener;

import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;

public interface IDeviceController {
    void invokeRhythmService(FrequencyEvent event);
}
