// Stand-in for the UI kit's alert dialog: a real AlertDialog with the given title, message and buttons. A button
// calls its listener and leaves closing to it (no listener: the button closes the dialog). Type 2 (or a set
// input) adds a text field; type 1 shows the message in a text view the caller may style.
package com.aliyun.iot.link.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LinkAlertDialog extends AlertDialog {

    public interface OnClickListener {
        void onClick(LinkAlertDialog dialog);
    }

    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_INPUT = 2;

    private final Builder builder;
    private EditText inputEt;
    private TextView messageView;

    LinkAlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        if (builder.type == TYPE_INPUT || builder.input != null || builder.inputHint != null) {
            inputEt = new EditText(builder.context);
            inputEt.setText(builder.input);
            inputEt.setHint(builder.inputHint);
            inputEt.setSingleLine(true);
            if (builder.inputMaxLength > 0) {
                inputEt.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            setView(inputEt, 48, 16, 48, 0);
            setMessage(builder.message);
        } else if (builder.type == TYPE_MESSAGE) {
            messageView = new TextView(builder.context);
            messageView.setText(builder.message);
            messageView.setGravity(Gravity.CENTER);
            setView(messageView, 48, 16, 48, 0);
        } else {
            setMessage(builder.message);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(getButton(BUTTON_POSITIVE), builder.positiveColor, builder.positiveListener);
        bind(getButton(BUTTON_NEGATIVE), builder.negativeColor, builder.negativeListener);
    }

    /** The text field of an input dialog (null for other types). */
    public EditText getInputEt() {
        return inputEt;
    }

    /** What the user typed, "" for a dialog without a text field. */
    public String getInputText() {
        return inputEt == null ? "" : inputEt.getText().toString();
    }

    /** The message view of a type-1 dialog (null for other types). */
    public TextView getMessageView() {
        if (messageView == null) {
            // A plain message lives in the alert's own layout, made once the dialog is created.
            create();
            return (TextView) findViewById(android.R.id.message);
        }
        return messageView;
    }

    private void bind(Button button, Integer color, final OnClickListener listener) {
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        CharSequence input;
        CharSequence inputHint;
        int inputMaxLength;
        int type;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** TYPE_MESSAGE or TYPE_INPUT. */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** Text the input field starts with. */
        public Builder setInput(CharSequence input) {
            this.input = input;
            return this;
        }

        /** The most characters the text field takes. */
        public Builder setInputMaxLength(int maxLength) {
            this.inputMaxLength = maxLength;
            return this;
        }

        public Builder setInputHint(CharSequence inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, int color, OnClickListener listener) {
            positiveColor = color;
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, int color, OnClickListener listener) {
            negativeColor = color;
            return setNegativeButton(text, listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LinkAlertDialog create() {
            return new LinkAlertDialog(this);
        }
    }
}
