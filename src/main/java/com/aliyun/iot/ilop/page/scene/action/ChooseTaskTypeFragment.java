/*
 * Shows the kinds of task a user can add to a scene or an automation, and opens the matching
 * chooser fragment when a row is tapped. initView reads the create type from the fragment
 * arguments, builds the adapter over mTaskList, and then initData fills that list. The click
 * handler maps a row position back to a fragment class, so the order of strings in initData and
 * the cases in the click switch must stay in step. The chosen fragment gets the bundle from
 * getOrCreateArguments, with extra keys added where needed.
 */
package com.aliyun.iot.ilop.page.scene.action;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment;
import com.aliyun.iot.ilop.page.scene.action.sms.SendMessageFragment;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDeviceFragment;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseTaskTypeFragment extends SceneBaseTcaFragment {

    public RecyclerView mRecyclerView;
    public TextWithArrowRvAdapter<String> mAdapter;
    public List<String> mTaskList = new ArrayList<>();
    /**
     * Stays -1 when no CREATE_TYPE_KEY argument is given, and -1 selects the scene branch in both
     * initData and the click handler.
     */
    public int createType = -1;


    private void initData() {
        // 创建类型 1 和 3 为自动化
        if (createType == 1
                || createType == 3) {
            mTaskList.addAll(Arrays.asList(
                    getString(R.string.device_action),
                    getString(R.string.intelligence_auto_scene)));
        } else {
            mTaskList.addAll(Arrays.asList(
                    getString(R.string.scene_execute_device_action),
                    getString(R.string.scene_execute_scene),
                    getString(R.string.scene_send_message)));
        }
    // Uses mAdapter, so initData can only run after initView has created the adapter.
    mAdapter.notifyDataSetChanged();
}


@Override
public int getLayoutId() {
    return R.layout.scene_choose_task_type;
}

@Override
public void initView(View view) {
    if (getArguments() != null) {
        createType = getArguments().getInt("CREATE_TYPE_KEY", -1);
    }
    mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_choose_task_rv);
    mAdapter = new TextWithArrowRvAdapter<String>(mTaskList) {
        @Override
        public void convert(BaseViewHolder helper, String item, TextView titleTextView, ImageView tipIv) {
            titleTextView.setText(item);
        }
    };
    mAdapter.bindToRecyclerView(mRecyclerView);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Class target = null;
            // This bundle goes to the next fragment; for the device chooser, chooseMode 1 is added
            // to it.
            Bundle param = getOrCreateArguments();
            // Positions 0 and 1 match the two strings that initData adds for types 1 and 3; any
            // other position only shows a toast.
            if (createType == 1 || createType == 3) {
                //自动化
                switch (position) {
                    case 0:
                        target = ChooseDeviceFragment.class;
                        param.putInt("chooseMode", 1);
                        break;
                    case 1:
                        target = ChooseAutoFragment.class;
                        break;
                    default:
                        showToast("unable to handle click. index:" + position);
                        return;
                }
            } else {
                //场景
                switch (position) {
                    // Positions 0 to 2 match device action, scene execution and send message, in
                    // the order initData adds them.
                    case 0:
                        target = ChooseDeviceFragment.class;
                        param.putInt("chooseMode", 1);
                        break;
                    case 1:
                        target = ChooseSceneFragment.class;
                        break;
                    case 2:
                        target = SendMessageFragment.class;
                        break;
                    default:
                        showToast("unable to handle click. index:" + position);
                        return;
                }
            }
            getAFManager().addFragment(target, param);
        }
    });

    // Runs last because it fills mTaskList and notifies the adapter created above.
    initData();
}
}
