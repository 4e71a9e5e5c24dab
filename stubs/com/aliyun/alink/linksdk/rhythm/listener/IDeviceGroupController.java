// Stand-in for the rhythm SDK's group controller contract: sends one beat to a group in a play mode.
package com.aliyun.alink.linksdk.rhythm.listener;

import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;

public interface IDeviceGroupController {
    void invokeRhythmService(FrequencyEvent event, String playMode);
}
