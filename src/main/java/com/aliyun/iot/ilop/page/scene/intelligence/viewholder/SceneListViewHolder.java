/*
 * Binds one Intelligence entry to a list row, choosing its controls by the page's group. Taps are
 * sent to the page's presenter or open the editor activity. Because rows are recycled, each update
 * resets every listener and the switch state for the new entry. Running, switching and editing all
 * check the page's canOperate flag first.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.RefreshRecycleFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.aliyun.iot.widget.SceneExecutionView;

import java.io.Serializable;

/**
 * A row of the scenes tab. A manual scene runs on a tap (with its running look) and opens its
 * editor from the arrow; an automation opens its editor on a tap and is switched on or off with
 * its switch. A row that is not valid any more (its devices gone) is dimmed.
 */
public class SceneListViewHolder extends BaseViewHolder {
    /**
     * Asked at each tap for the group id, the presenter and the canOperate flag, so later changes
     * on the page are seen.
     */
    public final RefreshRecycleFragment page;
    public ImageView icon;
    public TextView name;
    public SceneExecutionView execute;
    public ImageView edit;
    public Switch automationSwitch;

    public SceneListViewHolder(View itemView, RefreshRecycleFragment page) {
        super(itemView);
        this.page = page;
        icon = itemView.findViewById(R.id.scene_list_item_icon);
        name = itemView.findViewById(R.id.scene_list_item_name);
        execute = itemView.findViewById(R.id.scene_list_item_execute);
        edit = itemView.findViewById(R.id.scene_list_item_edit);
        automationSwitch = itemView.findViewById(R.id.scene_list_item_switch);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_list_item;
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);
        final Intelligence scene = (Intelligence) data;
        name.setText(scene.name);
        SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), icon, scene.icon, scene.iconColor);
        // Invalid entries are drawn at 40% opacity but can still be opened in the editor.
        itemView.setAlpha(scene.valid ? 1f : 0.4f);
        // Group "1" shows only the switch; every other group shows the run control and the edit
        // arrow.
        boolean automation = "1".equals(page.getGroupId());
        execute.setVisibility(automation ? View.GONE : View.VISIBLE);
        edit.setVisibility(automation ? View.GONE : View.VISIBLE);
        automationSwitch.setVisibility(automation ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so setting the checked state for a recycled row does
        // not switch the previous entry.
        automationSwitch.setOnCheckedChangeListener(null);
        automationSwitch.setChecked(scene.enable);
        automationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (page.canOperate()) {
                    page.getPresenter().switchAutomation(scene, isChecked);
                } else {
                    // With cached data the switch is flipped back and nothing is sent.
                    buttonView.setChecked(!isChecked);
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(scene);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Automation rows open the editor. Manual rows run only when the data is live and
                // the entry is valid; otherwise the tap does nothing.
                if ("1".equals(page.getGroupId())) {
                    openEditor(scene);
                } else if (page.canOperate() && scene.valid) {
                    page.getPresenter().executeScene(scene.id);
                }
            }
        });
    }

    private void openEditor(Intelligence scene) {
        if (!page.canOperate()) {
            return;
        }
        SceneExtraData extra = new SceneExtraData();
        // Row 0 is the top spacer.
        extra.position = getAdapterPosition() - 1;
        // The entry and its index travel as extras under two fixed key strings.
        Intent intent = new Intent(itemView.getContext(), EditSceneActivityScene.class);
        intent.putExtra("CREATE_SCENE_DATA_KEY", scene);
        intent.putExtra("CREATE_SCENE_DATA_EXTRA_KEY", extra);
        itemView.getContext().startActivity(intent);
    }
}
