/*
 * Builds a device message action from the device passed in the fragment arguments under "device".
 * initView shows the device's display name and adds a Save button. Save copies the device's ids,
 * name, nickname and image into a DeviceMessageAction with status "1" and passes it to feedback
 * under TCA_DATA_KEY.
 */
package com.aliyun.iot.ilop.page.scene.action.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;

/**
 * Pushes the chosen device's messages to the phone as an action; Save hands the action back.
 */
public class DeviceMessageFragment extends SceneBaseTcaFragment {

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_device_message;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(R.string.scene_device_message);
        // The "device" argument must be present, because the name lookup below and the Save click
        // both read it.
        final DeviceSnippet device = getArguments().getParcelable("device");
        TextView name = view.findViewById(R.id.scene_device_message_name_tv);
        // Util.getDisplayName receives the nickname first and the device name second to pick the
        // label shown.
        name.setText(Util.getDisplayName(device.getNickName(), device.getDeviceName()));
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                DeviceMessageAction action = new DeviceMessageAction();
                action.setIotId(device.getIotId());
                action.setProductKey(device.getProductKey());
                action.setDeviceName(device.getDeviceName());
                action.setNickName(device.getNickName());
                action.setImage(device.getImage());
                // Status "1" is set the same way ChooseSceneFragment sets it on its SceneAction.
                action.setStatus("1");
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
    }
}
