/*
 * Edits the text of a message action. initView fills the field from any SmsAction passed in. Save
 * trims the text, refuses an empty one with a toast, and otherwise hands a new SmsAction to
 * feedback under TCA_DATA_KEY.
 */
package com.aliyun.iot.ilop.page.scene.action.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * A message pushed to the phone as an automation's action: its text; Save hands it back.
 */
public class SendMessageFragment extends SceneBaseTcaFragment {
    public static final int MAX_LENGTH = 100;
    public EditText mContentEt;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_send_message;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(R.string.scene_send_message);
        mContentEt = view.findViewById(R.id.scene_send_message_et);
        // A passed-in action means an existing message is being edited, so its text is shown for
        // changing. With none, the field starts empty.
        SmsAction saved = getTransferredTcaData(SmsAction.class);
        if (saved != null) {
            mContentEt.setText(saved.getSmsContent());
        }
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                // Trimming first means text of only spaces counts as empty, and the trimmed text
                // is what gets saved.
                String text = mContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.scene_input_cannot_be_empty));
                    return;
                }
                SmsAction action = new SmsAction();
                action.setSmsContent(text);
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
    }
}
