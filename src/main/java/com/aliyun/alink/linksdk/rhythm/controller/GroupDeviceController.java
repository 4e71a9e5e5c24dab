/*
 * Turns one FrequencyEvent into a "Rhythm" service request for a device group. The event's colour
 * and mode fields are wrapped as typed int values, and an optional ModeParam struct is added. The
 * request is serialized to JSON with GsonUtils and handed to the DeviceModelBusiness singleton,
 * together with the event's channelStrategy. The play string chooses which group dispatch method
 * receives it.
 */
package com.aliyun.alink.linksdk.rhythm.controller;

import com.aliyun.alink.linksdk.rhythm.bean.InvokeServiceData;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceGroupController;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;

import java.util.HashMap;

public class GroupDeviceController implements IDeviceGroupController {
    @Override
    public void invokeRhythmService(FrequencyEvent dto, String play){
        InvokeServiceData invokeServiceInput = new InvokeServiceData();
        invokeServiceInput.identifier = "Rhythm";
        invokeServiceInput.iotId = dto.iotId;
        invokeServiceInput.args = new HashMap<>();
        invokeServiceInput.args.put("Hue", new ValueWrapper.IntValueWrapper(dto.Hue));
        invokeServiceInput.args.put("Saturation", new ValueWrapper.IntValueWrapper(dto.Saturation));
        invokeServiceInput.args.put("Value", new ValueWrapper.IntValueWrapper(dto.Value));
        invokeServiceInput.args.put("LightDuration", new ValueWrapper.IntValueWrapper(dto.LightDuration));
        invokeServiceInput.args.put("Mode", new ValueWrapper.IntValueWrapper(dto.Mode));

        // FrequencyEvent creates ModeParam when it is constructed, so this branch is skipped only
        // if a caller has set the field to null.
        if (dto.ModeParam != null) {
            HashMap<String, ValueWrapper> modeParam = new HashMap<>();
            modeParam.put("ModeDuration", new ValueWrapper.IntValueWrapper(dto.ModeParam.ModeDuration));
            invokeServiceInput.args.put("ModeParam", new ValueWrapper.StructValueWrapper(modeParam));
        }

        // play is the receiver of equals, so a null play throws NullPointerException. Any value
        // other than "sequence" or "random" falls through to the plain group call.
        if (play.equals("sequence")) {//sequence
            DeviceModelBusiness.getInstance().invokeGroupSequenceService(dto.channelStrategy, GsonUtils.toJson(invokeServiceInput));
        }else if (play.equals("random")){
            DeviceModelBusiness.getInstance().invokeGroupRandomService(dto.channelStrategy, GsonUtils.toJson(invokeServiceInput));
        }else {
            DeviceModelBusiness.getInstance().invokeGroupService(dto.channelStrategy, GsonUtils.toJson(invokeServiceInput));
        }

    }
}
