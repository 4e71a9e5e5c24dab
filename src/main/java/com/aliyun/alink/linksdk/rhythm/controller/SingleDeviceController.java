/*
 * Builds a "Rhythm" service request for the single device named by the event's iotId. Hue,
 * Saturation, Value, LightDuration and Mode go in as int wrappers, and ModeDuration goes in as a
 * nested struct when ModeParam is present. The JSON string is sent to
 * DeviceModelBusiness.invokeService with the event's channelStrategy.
 */
package com.aliyun.alink.linksdk.rhythm.controller;

import com.aliyun.alink.linksdk.rhythm.bean.InvokeServiceData;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceController;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;

import java.util.HashMap;

public class SingleDeviceController implements IDeviceController {
    @Override
    public void invokeRhythmService(FrequencyEvent dto) {
        InvokeServiceData invokeServiceInput = new InvokeServiceData();
        invokeServiceInput.identifier = "Rhythm";
        invokeServiceInput.iotId = dto.iotId;
        invokeServiceInput.args = new HashMap<>();
        invokeServiceInput.args.put("Hue", new ValueWrapper.IntValueWrapper(dto.Hue));
        invokeServiceInput.args.put("Saturation", new ValueWrapper.IntValueWrapper(dto.Saturation));
        invokeServiceInput.args.put("Value", new ValueWrapper.IntValueWrapper(dto.Value));
        invokeServiceInput.args.put("LightDuration", new ValueWrapper.IntValueWrapper(dto.LightDuration));
        // If the event was prepared with setMode, LightDuration and ModeDuration already match the
        // mode. For example, mode 1 with value 500 sends LightDuration 0 and ModeDuration 500.
        invokeServiceInput.args.put("Mode", new ValueWrapper.IntValueWrapper(dto.Mode));

        if (dto.ModeParam != null) {
            HashMap<String, ValueWrapper> modeParam = new HashMap<>();
            modeParam.put("ModeDuration", new ValueWrapper.IntValueWrapper(dto.ModeParam.ModeDuration));
            invokeServiceInput.args.put("ModeParam", new ValueWrapper.StructValueWrapper(modeParam));
        }
        DeviceModelBusiness.getInstance().invokeService(dto.channelStrategy, GsonUtils.toJson(invokeServiceInput));
    }
}
