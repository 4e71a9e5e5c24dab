/*
 * Shows the guide's help: the top bar gets the AwssInfo help title and text from the intent, and
 * Glide loads the help icon into the image view.
 */
package com.aliyun.iot.ilop.page.ota.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.ota.R;
import com.aliyun.iot.utils.view.TopBarView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class OTAGuideHelperActivity extends BaseActivity {

    public TopBarView mTopBar;
    public AwssInfo mAwssInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otaguide_helper);
        mTopBar = findViewById(R.id.top_bar);

        // A failed read gives an empty AwssInfo; a missing extra leaves it null, which keeps the
        // default title, an empty description and skips the image load.
        try {
            mAwssInfo = (AwssInfo) getIntent().getSerializableExtra("OTA_KEY_DEVICEGUIDE_INFO");
        } catch (Exception e) {
            mAwssInfo = new AwssInfo();
            e.printStackTrace();
        }

        String title = getString(R.string.native_device_title_help);
        String desc = "";

        if (null != mAwssInfo) {
            if (null != mAwssInfo.helpCopywriting) {
                desc = mAwssInfo.helpCopywriting;
            }

            // helpTitle replaces the default only when non-empty, whereas any non-null
            // helpCopywriting, even empty, becomes the description.
            if (!TextUtils.isEmpty(mAwssInfo.helpTitle)) {
                title = mAwssInfo.helpTitle;
            }

            // The local guide image shows until helpIcon loads.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ota_update_guide);

            Glide.with(this).load(mAwssInfo.helpIcon).apply(requestOptions).into((ImageView) findViewById(R.id.add_device_sample));
        }

        mTopBar.setTopBar(this, title, desc);

    }

}
