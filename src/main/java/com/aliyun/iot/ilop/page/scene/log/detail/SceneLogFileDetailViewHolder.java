/*
 * For a SceneLogFailDetail, this fills on top of what the base holder's update sets. The divider
 * is hidden on the first row only, the action's detail text goes into name, and the failure reason
 * goes into desc in a fixed colour. Other detail types keep only the base filling.
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import android.view.View;

import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetail;

/**
 * A failed action of a scene run: what it was and why it failed.
 */
public class SceneLogFileDetailViewHolder extends SceneLogDetailViewHolder {

    public SceneLogFileDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(SceneLogDetail sceneLogDetail, boolean first) {
        super.update(sceneLogDetail, first);
        if (sceneLogDetail instanceof SceneLogFailDetail) {
            cutline.setVisibility(first ? View.GONE : View.VISIBLE);
            name.setText(sceneLogDetail.detail);
            desc.setTextColor(0xffff3838);
            desc.setText(sceneLogDetail.failedReason);
        }
    }
}
