// Stand-in for the sign-in SDK's input box: a row (icon, optional country code, the field with its clear button,
// optional buttons) laid out in XML. With an "open_eye" button it is a password box whose button shows/hides the text.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

public class InputBox extends LinearLayout {
    private InputBoxWithClear inputBoxWithClear;

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputBoxWithClear = (InputBoxWithClear) findViewById("input_box_with_clear");
        View eye = findViewById("open_eye");
        if (eye != null) {
            final EditText edit = getEditText();
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eye.setOnClickListener(v -> {
                boolean hidden = edit.getTransformationMethod() instanceof PasswordTransformationMethod;
                edit.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
                edit.setSelection(edit.getText().length());
            });
        }
    }

    /** The child view with the given id name, or null. */
    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(getContext(), name));
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBoxWithClear;
    }

    public EditText getEditText() {
        return inputBoxWithClear.getEditText();
    }

    public TextView getClearTextView() {
        return inputBoxWithClear.getClearTextView();
    }

    public String getEditTextContent() {
        return getEditText().getText().toString();
    }
}
