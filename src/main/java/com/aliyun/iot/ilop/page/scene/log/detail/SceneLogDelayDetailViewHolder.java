/*
 * Shows one delayed-action entry on the log detail page. It runs the base top-spacer logic first,
 * then fills the name, an outcome line and an hour:minute time, but only when the item is a
 * SceneLogDelayedDetail.
 */
package com.aliyun.iot.ilop.page.scene.log.detail;

import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 情景日志详情页 Holder
 */
public class SceneLogDelayDetailViewHolder extends SceneLogDetailViewHolder {
    public TextView timeTv;

    public SceneLogDelayDetailViewHolder(View itemView) {
        super(itemView);
        timeTv = (TextView) itemView.findViewById(R.id.scene_log_time_tv);
        // The adapter inflates the same row layout for both holder types, so only this holder
        // turns the time view on.
        timeTv.setVisibility(View.VISIBLE);
    }

    private String getTimeStr(SceneLogDelayedDetail sceneLogDetail) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(sceneLogDetail.time));


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(cal.getTime());
    }

    @Override
    public void update(SceneLogDetail sceneLogDetail, boolean first) {
        super.update(sceneLogDetail, first);
        // Any other detail type gets only the base spacer handling from super.
        if (sceneLogDetail instanceof SceneLogDelayedDetail){
            if (first) {
                cutline.setVisibility(View.GONE);
            } else {
                cutline.setVisibility(View.VISIBLE);
            }

            name.setText(sceneLogDetail.detail);
            SceneLogDelayedDetail s = (SceneLogDelayedDetail) sceneLogDetail;
            // On success the fixed success string is shown. On failure the server's failedReason
            // text is shown in the failure color.
            if (s.success) {
                desc.setTextColor(0xff333333);
                desc.setText(AApplication.getInstance().getString(R.string.scene_execute_success));
            } else {
                desc.setTextColor(0xffff3838);
                desc.setText(sceneLogDetail.failedReason);
            }

            timeTv.setText(getTimeStr(s));
        }

    }

}
