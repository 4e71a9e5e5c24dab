package com.aliyun.alink.linksdk.rhythm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.rhythm.utils.ActivityHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;

/** Helper Activity for visual start RN Activity. */
public class DummyRNActivity extends AppCompatActivity {
    public static final String ARGS_PK = ".rhythm.DummyRNActivity.pk";
    public static final String ARGS_IOT_ID = ".DummyRNActivity.iot_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String pk = getIntent().getStringExtra(ARGS_PK);
            String iot_id = getIntent().getStringExtra(ARGS_IOT_ID);
            // Both extras must be non-empty; a missing one is logged and nothing is opened.
            if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(iot_id)) {
                boolean isActivityAtTop = ActivityHelper.isRNActivityAtTop(iot_id);
                if (isActivityAtTop) {
                    ALog.w(RhythmBusiness.DEBUG_TAG, "之前打开的面板还在栈顶,把应用带到前台");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("iotId", iot_id);
                    Router.getInstance().toUrl(this, "link://router/" + pk, bundle);
                }
            } else {
                ALog.w(RhythmBusiness.DEBUG_TAG, "iotId or pk shouldn't be null");
            }
        }
        // Finishing with a zero transition keeps this activity from ever being visibly shown.
        finish();
        overridePendingTransition(0, 0);
    }
}
