// Stand-in for the sign-in SDK's text field with a clear button (children "input" and "clear" from the layout):
// the clear button shows while the focused field has text and empties it.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

public class InputBoxWithClear extends LinearLayout {
    private EditText editText;
    private TextView clearTextView;

    public InputBoxWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(ResourceUtils.getRId(getContext(), "input"));
        clearTextView = findViewById(ResourceUtils.getRId(getContext(), "clear"));
        clearTextView.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearTextView.setVisibility(s.length() > 0 && editText.hasFocus() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getClearTextView() {
        return clearTextView;
    }
}
