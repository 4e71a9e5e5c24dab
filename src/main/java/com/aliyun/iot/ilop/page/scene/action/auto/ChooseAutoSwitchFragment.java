/*
 * Lets the user choose the switch state for a picked automation, writing the choice into the
 * SceneAction received under TCA_DATA_KEY. A switch type of -1 on arrival means a new choice:
 * tapping a row sets the type and returns the action through feedback straight away. Any other
 * type means editing: the current value is pre-checked, tapping only records the choice, and a
 * save button in the top bar sends it back. Type 1 stands for the open-status row and 0 for the
 * close-status row.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseAutoSwitchFragment extends SceneBaseTcaFragment {


    public RecyclerView mRecyclerView;
    public TextWithChoiceRvAdapter<String> mAdapter;
    public List<String> itemDatas;
    public SceneAction sceneAction;
    /**
     * True when the action arrived with a switch type other than -1; it stops row taps from
     * sending feedback straight away.
     */
    public boolean isEdit = false;

    private void feedback() {
        // The action goes back under the same TCA_DATA_KEY it was read from.
        Bundle data = getOrCreateArguments();
        data.putParcelable("TCA_DATA_KEY", sceneAction);
        feedback(data);
    }

    private void initData() {
        itemDatas = new ArrayList<>();
        itemDatas.add(AApplication.getInstance().getString(R.string.device_open_status));
        itemDatas.add(AApplication.getInstance().getString(R.string.device_close_status));
        if (getArguments() != null) {
            sceneAction = getArguments().getParcelable("TCA_DATA_KEY");
            if (sceneAction != null) {
                ILog.d(TAG, "switch -> " + sceneAction.getSwtichType() + "  sceneID=" + sceneAction.getSceneId());
                getTopBar().setTitle(sceneAction.getName());
                // Edit mode adds a save button. The button reads mAdapter only when tapped, so it
                // works even though the adapter is created after initData.
                if (sceneAction.getSwtichType() != -1) {
                    isEdit = true;
                    getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
                        @Override
                        public void onClick(View view) {
                            if (mAdapter != null) {
                                int pos = mAdapter.getCheckedItemPosition();
                                // No row is checked yet, so a toast asks for a choice and nothing
                                // is sent.
                                if (pos < 0) {
                                    showToast(AApplication.getInstance().getString(R.string.device_timer_add_action));
                                } else {
                                    if (sceneAction != null) {
                                        // Rows are matched by their label text, while the
                                        // pre-check in initView uses indexes 0 and 1, so both
                                        // depend on the open-status string being added to
                                        // itemDatas first.
                                        if (itemDatas.get(pos).equals(AApplication.getInstance().getString(R.string.device_open_status))) {
                                            sceneAction.setSwtichType(1);
                                        } else {
                                            sceneAction.setSwtichType(0);
                                        }
                                        feedback();
                                    }
                                }
                            }
                        }
                    }));
                }
            } else {
                ILog.e(TAG, "sceneAction = null ");
            }

        } else {
            ILog.e(TAG, "getArguments = null ");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_choose_auto_swtich_layout;
    }

    @Override
    public void initView(View view) {
        TAG = ChooseAutoSwitchFragment.class.getSimpleName();
        // Runs before the adapter is built because it creates itemDatas, which the adapter is
        // given.
        initData();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.select_property_value_rv);
        mAdapter = new TextWithChoiceRvAdapter<String>(itemDatas) {
            @Override
            public void convert(String item, TextView titleTextView, ImageView tipIv) {
                titleTextView.setText(item);
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets type 1 for the open-status label and 0 for anything else.
                if (itemDatas.get(position).equals(AApplication.getInstance().getString(R.string.device_open_status))) {
                    sceneAction.setSwtichType(1);
                } else {
                    sceneAction.setSwtichType(0);
                }
                // In edit mode the choice stays local until the save button is pressed.
                if (!isEdit) {
                    feedback();
                }
            }
        });

        // Pre-checks the row for an existing type: 1 checks row 0, and any other value except -1
        // checks row 1.
        if (sceneAction != null && sceneAction.getSwtichType() != -1) {
            if (sceneAction.getSwtichType() == 1) {
                mAdapter.setChecked(0, true);
            } else {
                mAdapter.setChecked(1, true);
            }
        }

    }


}
